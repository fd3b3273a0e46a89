package net.alleza.core.api.ex.msg;

public enum SystemMsg implements UserMsg {
    BAD_CREDENTIALS(0), CHANGE_SYSTEM_ACCOUNT(0), FILE_ACCESS(1), LAN_ACCESS_DISABLED(0), MEDIA_PROCESSING_FAILED(1),
    QUEUE_LIMIT_REACHED(0), TEMPLATING(1);

    private int params;

    private SystemMsg(int params) {
        this.params = params;
    }

    @Override
    public int getParams() {
        return params;
    }
}
