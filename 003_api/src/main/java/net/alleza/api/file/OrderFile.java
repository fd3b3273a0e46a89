package net.alleza.api.file;

import net.alleza.api.common.Order;

public enum OrderFile implements Order {
    NAME("name");

    private String field;

    private OrderFile(String field) {
        this.field = field;
    }

    @Override
    public String getField() {
        return field;
    }
}
