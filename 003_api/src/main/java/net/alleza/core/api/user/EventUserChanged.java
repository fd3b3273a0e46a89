package net.alleza.core.api.user;

import net.alleza.core.api.event.Event;

public class EventUserChanged implements Event {

    private long id;
    private String name;

    public EventUserChanged(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "EventUserChanged [id=" + id + ", name=" + name + "]";
    }
}
