package net.alleza.core.simple.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Implementation of Label for Todos.
 */
@Entity(name = "LabelTodo")
@DiscriminatorValue("todo")
public class LabelTodoInt extends LabelInt<TodoInt> {
    
    /**
     * Fixed serialization version; change it only when older serialized labels must stop
     * deserializing.
     */
    private static final long serialVersionUID = -6443067334352054010L;
    
    
}
