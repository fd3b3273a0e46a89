package net.alleza.core.api.cert;

import net.alleza.core.api.ex.UserException;

public class CertException extends UserException {

    private static final long serialVersionUID = -4183405236781437460L;

    public CertException(CertMsg msg) {
        super(msg);
    }

    public CertException(CertMsg msg, Object[] params) {
        super(msg, params);
    }

    public CertException(CertMsg msg, Object[] params, Throwable cause) {
        super(msg, params, cause);
    }

    @Override
    protected String getKeyPrefix() {
        return "e.cert.";
    }
}
