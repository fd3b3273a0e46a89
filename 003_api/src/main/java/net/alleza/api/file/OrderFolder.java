package net.alleza.api.file;

import net.alleza.api.common.Order;

public enum OrderFolder implements Order {
    NAME("name");

    private String field;

    private OrderFolder(String field) {
        this.field = field;
    }

    @Override
    public String getField() {
        return field;
    }
}
