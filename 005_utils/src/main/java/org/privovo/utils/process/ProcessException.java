package org.privovo.utils.process;

import java.io.IOException;

/**
 * A process failed to run or returned an error. An IOException, so it passes through IO callbacks.
 */
public class ProcessException extends IOException {

	private static final long serialVersionUID = 1L;

	public ProcessException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProcessException(String message) {
		super(message);
	}

}
