/*
 * Sort choices for bookmark queries; each constant maps to the field name that getField returns.
 */
package net.alleza.core.simple;

import net.alleza.api.common.Order;

public enum OrderBookmark implements Order {
	NAME("name"),
	URL("url"),
	DATECREATE("dateCreate");

	private String field;

	OrderBookmark(String field) {
		this.field = field;
	}

	@Override
	public String getField() {
		return field;
	}

}
