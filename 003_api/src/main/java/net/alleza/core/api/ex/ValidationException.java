package net.alleza.core.api.ex;

import net.alleza.core.api.ex.msg.ValidationMsg;

public class ValidationException extends UserException {

    private static final long serialVersionUID = 3385939262870036148L;

    public ValidationException(ValidationMsg msg) {
        super(msg);
    }

    public ValidationException(ValidationMsg msg, Object[] params) {
        super(msg, params);
    }

    @Override
    protected String getKeyPrefix() {
        return "e.validation.";
    }
}
