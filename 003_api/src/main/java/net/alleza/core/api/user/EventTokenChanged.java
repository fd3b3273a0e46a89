package net.alleza.core.api.user;

import net.alleza.core.api.event.Event;

public class EventTokenChanged implements Event {

    private String id;

    public EventTokenChanged(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "EventTokenChanged [id=" + id + "]";
    }
}
