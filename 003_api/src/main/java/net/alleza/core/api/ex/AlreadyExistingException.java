package net.alleza.core.api.ex;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;

public class AlreadyExistingException extends UserException {

    private static final long serialVersionUID = 8245105734296071725L;

    public AlreadyExistingException(Item item, Property property, String value) {
        super(item, new Object[] { property, value });
    }

    @Override
    protected String getKeyPrefix() {
        return "e.exists.";
    }
}
