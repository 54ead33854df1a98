// Stand-in for the Bukkit API's PluginManager: registers listeners and hands events to them.
package org.bukkit.plugin;

import java.lang.reflect.Method;

import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager {
    /** Registers each @EventHandler method with the handler list of the event it takes. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlerList(method.getParameterTypes()[0]).register(listener, method);
            }
        }
    }

    public void callEvent(Object event) {
        handlerList(event.getClass()).call(event);
    }

    private static HandlerList handlerList(Class<?> eventClass) {
        try {
            return (HandlerList) eventClass.getMethod("getHandlerList").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not an event: " + eventClass.getName(), e);
        }
    }
}
