/*
 * A UserException raised for media problems, built from a MediaMsg with optional parameters and
 * cause.
 */
package net.alleza.core.api.file;

import net.alleza.core.api.ex.UserException;

public class MediaException extends UserException {

    private static final long serialVersionUID = 6313462795110345764L;

    public MediaException(MediaMsg msg) {
        super(msg);
    }

    public MediaException(MediaMsg msg, Object... params) {
        super(msg, params);
    }

    public MediaException(MediaMsg msg, Object[] params, Throwable cause) {
        super(msg, params, cause);
    }

    /**
     * Every MediaException reports its message keys under this prefix.
     */
    @Override
    public String getKeyPrefix() {
        return "e.media.";
    }

}
