/*
 * Dispatches events to registered listeners by calling each one in turn, in the order they were
 * registered.
 */
package net.alleza.core.event;

import java.util.ArrayList;
import java.util.Collection;

import net.alleza.core.Loggy;
import net.alleza.core.api.event.Event;
import net.alleza.core.api.event.EventListener;
import net.alleza.core.api.event.ServiceEvent;

public class ServiceEventImpl implements ServiceEvent {
	
	private Collection<EventListener> listeners = new ArrayList<EventListener>();

	@Override
	public void registerListener(EventListener eventListener) {
		this.listeners.add(eventListener);
	}

	@Override
	public void fireEvent(Event event) {
		// The guard skips building the debug string when debug logging is off.
		if (Loggy.SYSTEM.isDebugEnabled()) {
			Loggy.SYSTEM.debug("Event fired: " + event);
		}
		// Listeners run synchronously on the caller's thread. An exception from one listener stops
		// the remaining listeners and reaches the caller.
		listeners.forEach(l -> l.handleEvent(event));
	}

}
