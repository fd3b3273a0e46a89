package net.alleza.api.file;

import com.fasterxml.jackson.annotation.JsonIgnore;
import net.alleza.api.common.X;
import net.alleza.api.user.User;

public class Folder {

    private long id;
    private String name;
    private long dateCreate;
    private String fspath;
    private boolean fssync;
    private X x;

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

    public long getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(long dateCreate) {
        this.dateCreate = dateCreate;
    }

    public String getFspath() {
        return fspath;
    }

    public void setFspath(String fspath) {
        this.fspath = fspath;
    }

    public boolean isFssync() {
        return fssync;
    }

    public void setFssync(boolean fssync) {
        this.fssync = fssync;
    }

    public X getX() {
        return x;
    }

    public void setX(X x) {
        this.x = x;
    }

    /** The owner. */
    @JsonIgnore
    public User getUser() {
        return x == null ? null : x.getUser();
    }
}
