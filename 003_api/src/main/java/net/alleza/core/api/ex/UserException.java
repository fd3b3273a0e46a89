package net.alleza.core.api.ex;

import java.util.Arrays;

import net.alleza.core.api.ex.msg.UserMsg;

/**
 * Error the user can act on. Its key (prefix + lower case message code) and parameters go to the client.
 */
public abstract class UserException extends RuntimeException {

    private static final long serialVersionUID = -2386016465434539513L;

    private final UserMsg msg;
    private final Object[] params;

    public UserException(UserMsg msg) {
        this(msg, new Object[0]);
    }

    public UserException(UserMsg msg, Object[] params) {
        this(msg, params, null);
    }

    public UserException(UserMsg msg, Object[] params, Throwable cause) {
        super(cause);
        this.msg = msg;
        this.params = params == null ? new Object[0] : params;
    }

    protected abstract String getKeyPrefix();

    public String getKey() {
        return getKeyPrefix() + msg.name().toLowerCase();
    }

    public Object[] getParams() {
        return params;
    }

    @Override
    public String getMessage() {
        return getKey() + (params.length == 0 ? "" : " " + Arrays.toString(params));
    }
}
