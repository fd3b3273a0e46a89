package net.alleza.core.api.ex;

import java.util.Arrays;

import net.alleza.core.api.ex.msg.SystemMsg;

/**
 * Failure of the system (files, tools, accounts) rather than of the user's input.
 */
public class SystemException extends RuntimeException {

    private static final long serialVersionUID = 2745218620167286391L;

    private final SystemMsg msg;
    private final Object[] params;

    public SystemException(SystemMsg msg) {
        this(msg, new Object[0]);
    }

    public SystemException(SystemMsg msg, String detail) {
        this(msg, new Object[] { detail });
    }

    public SystemException(SystemMsg msg, Object[] params) {
        this(msg, params, null);
    }

    public SystemException(SystemMsg msg, Object[] params, Throwable cause) {
        super(cause);
        this.msg = msg;
        this.params = params == null ? new Object[0] : params;
    }

    public String getKey() {
        return "e.system." + msg.name().toLowerCase();
    }

    public Object[] getParams() {
        return params;
    }

    @Override
    public String getMessage() {
        return getKey() + (params.length == 0 ? "" : " " + Arrays.toString(params));
    }
}
