package net.alleza.api.simple;

public class Todo extends Labeled {

    private boolean done;

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
