package net.alleza.core.api.ex;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;

public class NotFoundException extends UserException {

    private static final long serialVersionUID = -1468473493520869637L;

    public NotFoundException(Item item, Property property, String value) {
        super(item, new Object[] { property, value });
    }

    @Override
    protected String getKeyPrefix() {
        return "e.notfound.";
    }
}
