package net.alleza.api.file;

public class FolderCreate {

    private long parent;
    private String name;
    private String path;

    public FolderCreate() {
    }

    /** @param path folder in the server's file system, for createFS; else null */
    public FolderCreate(long parent, String name, String path) {
        this.parent = parent;
        this.name = name;
        this.path = path;
    }

    public long getParent() {
        return parent;
    }

    public void setParent(long parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
