package net.alleza.api.file;

/**
 * The folder to move or copy to.
 */
public class Target {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
