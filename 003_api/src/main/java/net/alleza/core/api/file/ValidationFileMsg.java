/*
 * Validation messages for file names, paths, extensions, charsets, size, layout and standards.
 */
package net.alleza.core.api.file;

import net.alleza.core.api.ex.msg.ValidationMsg;

public enum ValidationFileMsg implements ValidationMsg {
    /**
     * EXTENSION_INVALID is the only constant that expects parameters, two of them.
     */
    CHARSET_INVALID(0), EDITOR_UNSUPPORTED(0), EXTENSION_INVALID(2), FILENAME_EMPTY(0), FILENAME_ILLEGAL(0), LAYOUT_EMPTY(
            0), MAX_SIZE_EXCEED(0), PATH_INVALID(0), ROOT_LEVEL_ONLY(0), STANDARD_EMPTY(0), STANDARD_ENCODE(0);

    private int params;

    private ValidationFileMsg(int params) {
        this.params = params;
    }

    @Override
    public int getParams() {
        return params;
    }
}
