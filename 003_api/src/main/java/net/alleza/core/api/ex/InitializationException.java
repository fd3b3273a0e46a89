package net.alleza.core.api.ex;

public class InitializationException extends RuntimeException {

    private static final long serialVersionUID = -5710436716432930424L;

    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
