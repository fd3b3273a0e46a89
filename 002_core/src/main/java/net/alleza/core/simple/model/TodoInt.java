package net.alleza.core.simple.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity(name = "Todo")
@Table(name = "todo")
public class TodoInt extends LabeledInt<LabelTodoInt> {

    private static final long serialVersionUID = 4573208830172606513L;

    @Column(name = "done", nullable = false)
    private boolean done;

    public boolean isDone() {
        return done;
    }
}
