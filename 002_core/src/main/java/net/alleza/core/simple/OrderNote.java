/*
 * Sort choices for note queries; each constant maps to the field name that getField returns.
 */
package net.alleza.core.simple;

import net.alleza.api.common.Order;

public enum OrderNote implements Order {
	NAME("name"),
	DATECREATE("dateCreate");

	private String field;

	OrderNote(String field) {
		this.field = field;
	}

	@Override
	public String getField() {
		return field;
	}

}
