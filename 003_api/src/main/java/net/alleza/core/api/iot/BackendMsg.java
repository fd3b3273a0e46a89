/*
 * Message keys for BackendEx; each of the four constants declares one parameter, reported by
 * getParams.
 */
package net.alleza.core.api.iot;

import net.alleza.core.api.ex.msg.UserMsg;

public enum BackendMsg implements UserMsg {

	CONNECTION(1),
	TIMEOUT(1),
	FAILED(1),
	INVALID(1);

	private int params;
	
	private BackendMsg(int params) {
		this.params = params;
	}
	
	@Override
	public int getParams() {
		return params;
	}
	
}
