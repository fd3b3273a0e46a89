package net.alleza.core.api.cert;

import net.alleza.core.api.ex.msg.ValidationMsg;

public enum ValidationCertMsg implements ValidationMsg {

    DOMAIN_EMPTY(0),
    DOMAIN_INVALID(0);
    
    private int params;
    
    private ValidationCertMsg(int params) {
        this.params = params;
    }

    @Override
    public int getParams() {
        return params;
    }
}
