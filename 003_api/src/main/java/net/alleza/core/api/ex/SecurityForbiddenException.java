package net.alleza.core.api.ex;

/**
 * The logged in user may not do this.
 */
public class SecurityForbiddenException extends RuntimeException {

    private static final long serialVersionUID = 1780335624566315170L;

    public SecurityForbiddenException() {
        super("e.security.forbidden");
    }
}
