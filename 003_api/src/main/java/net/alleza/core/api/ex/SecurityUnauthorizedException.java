package net.alleza.core.api.ex;

/**
 * Nobody is logged in.
 */
public class SecurityUnauthorizedException extends RuntimeException {

    private static final long serialVersionUID = -3318707441880313958L;

    public SecurityUnauthorizedException() {
        super("e.security.unauthorized");
    }
}
