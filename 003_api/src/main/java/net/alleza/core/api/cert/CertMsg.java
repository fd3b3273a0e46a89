package net.alleza.core.api.cert;

import net.alleza.core.api.ex.msg.UserMsg;

public enum CertMsg implements UserMsg {
    ACME(2), GENERAL(1), KEYSTORE_CREATE(1), NO_CERT(0), NO_KEY(0), PEM(1), PEM_UNKNOWN(1);

    private int params;

    private CertMsg(int params) {
        this.params = params;
    }

    @Override
    public int getParams() {
        return params;
    }
}
