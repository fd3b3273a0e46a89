package net.alleza.core.simple;

import net.alleza.api.simple.Todo;

public interface ServiceTodo extends ServiceLabel<Todo, OrderTodo> {
}
