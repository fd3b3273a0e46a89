package net.alleza.api.file;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates (id 0) or updates a playlist; items are file ids.
 */
public class PlaylistCrup {

    private long id;
    private String name;
    private List<Long> items = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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
