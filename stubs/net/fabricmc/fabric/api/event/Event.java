// Stand-in for Fabric API's Event: the handlers registered for one event, called in order through its invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> handlers = new ArrayList<>();
    private final T invoker;

    /** {@code invoker} turns the live list of handlers into one handler that calls them. */
    public Event(Function<List<T>, T> invoker) {
        this.invoker = invoker.apply(handlers);
    }

    public void register(T handler) {
        handlers.add(handler);
    }

    public T invoker() {
        return invoker;
    }
}
