package net.alleza.tools;

/**
 * Thrown when an external tool cannot be initialized (not found or not runnable).
 */
public class ToolException extends Exception {

	private static final long serialVersionUID = 1L;

	public ToolException(String message) {
		super(message);
	}

	public ToolException(String message, Throwable cause) {
		super(message, cause);
	}
}
