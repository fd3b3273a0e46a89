package net.alleza.core.simple;

import net.alleza.api.common.Order;

public enum OrderTodo implements Order {
	NAME("name"),
	DONE("done"),
	DATECREATE("dateCreate");

	private String field;

	OrderTodo(String field) {
		this.field = field;
	}

	@Override
	public String getField() {
		return field;
	}

}
