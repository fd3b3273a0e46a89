/*
 * Validation message keys for IoT input; every constant declares zero parameters, returned by
 * getParams.
 */
package net.alleza.core.api.iot;

import net.alleza.core.api.ex.msg.ValidationMsg;

public enum ValidationIotMsg implements ValidationMsg {

	AGR_MODE_EMPTY(0),
	AGR_MODE_NUMBER_ONLY(0),
	FORMAT_WRONG(0),
	NO_ACTION(0),
	UNIT_EMPTY(0),
	UID_EMPTY(0),
	UID_INVALID(0),
	VALUE_EMPTY(0),
	TIMEUNIT_EMPTY(0),
	TYPE_EMPTY(0);
	
	private int params;
	
	private ValidationIotMsg(int params) {
		this.params = params;
	}
	
	@Override
	public int getParams() {
		return params;
	}
	
}
