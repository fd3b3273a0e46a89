package net.alleza.api.file.own;

import net.alleza.api.file.File;

public class Task extends File {

    private String title;
    private boolean done;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
