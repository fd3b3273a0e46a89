package net.alleza.core.api.event;

public interface EventListener {

    void handleEvent(Event event);
}
