/*
 * Enumerates media error messages, each constant carrying how many parameters its text expects.
 */
package net.alleza.core.api.file;

import net.alleza.core.api.ex.msg.UserMsg;

public enum MediaMsg implements UserMsg {
    /**
     * CONTAINER_INVALID and CODEC_INVALID expect two parameters, the others one or none.
     */
    AUDIO_WITH_VIDEO(0), AUDIO_MULTIPLE(1), CONTAINER_INVALID(2), CODEC_INVALID(2), STANDARD_INVALID(1), PARSE(1),
    NO_DATA(0);

    private int params;

    private MediaMsg(int params) {
        this.params = params;
    }

    @Override
    public int getParams() {
        return params;
    }
}
