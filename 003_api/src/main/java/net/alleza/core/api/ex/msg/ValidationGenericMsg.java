package net.alleza.core.api.ex.msg;

public enum ValidationGenericMsg implements ValidationMsg {
    CONTENT_EMPTY(0), CRON_INVALID(1), NAME_EMPTY(0), NAME_TO_LONG(0), URL_EMPTY(0), URL_INVALID(0);

    private int params;

    private ValidationGenericMsg(int params) {
        this.params = params;
    }

    @Override
    public int getParams() {
        return params;
    }
}
