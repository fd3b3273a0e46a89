/*
 * A ProcessException subtype carrying a message and optionally a cause, adding no state.
 */
package org.privovo.utils.process;

public class ProcessStartException extends ProcessException {

    private static final long serialVersionUID = 1L;

    public ProcessStartException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProcessStartException(String message) {
        super(message);
    }

}
