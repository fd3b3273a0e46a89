/*
 * Exception built from a BackendMsg key, optionally with parameters and a cause; ServiceIot's pull
 * and control declare it.
 */
package net.alleza.core.api.iot;

import net.alleza.core.api.ex.UserException;

public class BackendEx extends UserException {

	private static final long serialVersionUID = 1L;

	public BackendEx(BackendMsg key) {
		super(key);
	}

	public BackendEx(BackendMsg key, Object[] params, Throwable ex) {
		super(key, params, ex);
	}

	/**
	 * Supplies e.backend. as the key prefix to the UserException base.
	 */
	@Override
	protected String getKeyPrefix() {
		return "e.backend.";
	}
	
}
