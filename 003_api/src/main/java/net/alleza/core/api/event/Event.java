package net.alleza.core.api.event;

public interface Event {
}
