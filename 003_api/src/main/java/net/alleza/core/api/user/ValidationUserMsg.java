/*
 * Enumerates user-related validation messages as ValidationMsg values, each carrying a parameter
 * count that getParams returns.
 */
package net.alleza.core.api.user;

import net.alleza.core.api.ex.msg.ValidationMsg;

public enum ValidationUserMsg implements ValidationMsg {
	
	/**
	 * Every constant passes 0, so getParams returns 0 for each message in this enum.
	 */
	AUTHS_FILESYSTEM_REQ_READ_WRITE(0),
	AUTHS_ADMIN_REQ_ALL(0),
	LANGUAGE_INVALID(0),
	PASSWORD_WEAK(0),
	PASSWORD_WRONG(0),
	RIGHT_EMPTY(0),
	SHARE_WITH_OWNER(0),
	TOKEN_EXPIRES(0),
	TOKEN_ID(0),
	TOKEN_TYPE(0),
	TOKEN_NAME(0),
	USER_DUPLICATE(0),
	USER_EMPTY(0);
	
	private int params;
	
    private ValidationUserMsg(int params) {
		this.params = params;
	}

	@Override
	public int getParams() {
		return params;
	}

	
}
