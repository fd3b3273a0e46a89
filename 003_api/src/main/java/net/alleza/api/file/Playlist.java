package net.alleza.api.file;

import java.util.ArrayList;
import java.util.List;

public class Playlist {

    private long id;
    private String name;
    private List<File> items = new ArrayList<>();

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

    public List<File> getItems() {
        return items;
    }

    public void setItems(List<File> items) {
        this.items = items;
    }

    public void addItem(File item) {
        items.add(item);
    }
}
