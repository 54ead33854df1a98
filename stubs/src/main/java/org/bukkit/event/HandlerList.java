// Stand-in for the Bukkit API's HandlerList: the handlers registered for one kind of event.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HandlerList {
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    public void register(Listener listener, Method method) {
        handlers.add(Map.entry(listener, method));
    }

    public void unregister(Listener listener) {
        handlers.removeIf(handler -> handler.getKey() == listener);
    }

    /** Hands the event to the handlers registered when it started, so a handler may change the list. */
    public void call(Object event) {
        for (Map.Entry<Listener, Method> handler : new ArrayList<>(handlers)) {
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Handler failed: " + e.getCause(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
