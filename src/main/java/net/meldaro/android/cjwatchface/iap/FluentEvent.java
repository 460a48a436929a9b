/*
 * A single-slot event: set replaces any earlier listener and returns the owner, so several events
 * can be wired in one chain. raiseEvent does nothing when no listener is set.
 */
package net.meldaro.android.cjwatchface.iap;

import net.meldaro.android.cjwatchface.common.util.Consumer;

public class FluentEvent<S, T> {

    private final S owner;
    private Consumer<T> consumer;

    public FluentEvent(S owner) {
        this(owner, null);
    }

    public FluentEvent(S owner, Consumer<T> consumer) {
        this.owner = owner;
        this.consumer = consumer;
    }

    public S set(Consumer<T> consumer) {
        this.consumer = consumer;
        return owner;
    }

    public void raiseEvent(T data) {
        if (consumer != null) {
            consumer.accept(data);
        }
    }

}
