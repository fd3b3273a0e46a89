/*
 * Validation message keys for the simple services; the single constant URL_EMPTY declares zero
 * parameters.
 */
package net.alleza.core.api.simple;

import net.alleza.core.api.ex.msg.ValidationMsg;

public enum ValidationSimpleMsg implements ValidationMsg {

	URL_EMPTY(0);
	
	private int params;
	
	private ValidationSimpleMsg(int params) {
		this.params = params;
	}
	
	@Override
	public int getParams() {
		return params;
	}
	
}
