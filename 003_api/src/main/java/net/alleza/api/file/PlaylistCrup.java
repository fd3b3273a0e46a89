package net.alleza.api.file;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates or, if the user has one by that name, updates a playlist; items are file ids.
 */
public class PlaylistCrup {

    private String name;
    private List<Long> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getItems() {
        return items;
    }

    public void setItems(List<Long> items) {
        this.items = items;
    }
}
