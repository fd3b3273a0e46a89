package net.alleza.api.file;

public class FolderUpdate {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
