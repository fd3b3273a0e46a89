/*
 * Holds the single validation message JOB_UNSTOPPABLE, which takes no parameters.
 */
package net.alleza.core.api.job;

import net.alleza.core.api.ex.msg.ValidationMsg;

public enum ValidationJobMsg implements ValidationMsg {
    JOB_UNSTOPPABLE(0);

    private int params;

    private ValidationJobMsg(int params) {
        this.params = params;
    }

    @Override
    public int getParams() {
        return params;
    }
}
