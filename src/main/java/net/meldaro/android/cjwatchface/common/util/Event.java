/*
 * Keeps callbacks in a map keyed by tag and passes each raised value to every one. Registering
 * under an equal tag replaces the earlier callback, and unregistering needs that same tag.
 */
package net.meldaro.android.cjwatchface.common.util;

import java.util.HashMap;
import java.util.Map;

public class Event<T> {
	private Map<Object, Consumer<T>> consumers = new HashMap<Object, Consumer<T>>();

	public void register(Consumer<T> operation) {
		register(operation, operation);
	}

	public synchronized void register(Consumer<T> operation, Object tag) {
		consumers.put(tag, operation);
	}

	public synchronized void unregister(Object tag) {
		consumers.remove(tag);
	}

	public synchronized void raiseEvent(T t) {
		for (Consumer<T> operation : consumers.values()) {
			operation.accept(t);
		}
	}

	public synchronized void clear() {
		consumers.clear();
	}

	public synchronized boolean isNonEmpty() {
		return consumers.size() > 0;
	}

	public synchronized int size() {
		return consumers.size();
	}

	public void set(Consumer<T> operation) {
		// Uses the event itself as the tag, so each call replaces only the previous set callback.
		register(operation, this);
	}

}
