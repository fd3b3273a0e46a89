package net.alleza.core.simple;

public interface ServiceTodo extends ServiceLabel<Todo, OrderTodo> {
}
