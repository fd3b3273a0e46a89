/*
 * Validation messages for a title and its content; none of the three expects parameters.
 */
package net.alleza.core.api.file;

import net.alleza.core.api.ex.msg.ValidationMsg;

public enum ValidationFileLimboMsg implements ValidationMsg {
    TITLE_EMPTY(0), TITLE_INVALID(0), CONTENT_INVALID(0);

    private int params;

    private ValidationFileLimboMsg(int params) {
        this.params = params;
    }

    @Override
    public int getParams() {
        return params;
    }
}
