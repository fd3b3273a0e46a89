package net.alleza.core.api.event;

public interface ServiceEvent {

    void registerListener(EventListener eventListener);

    void fireEvent(Event event);
}
