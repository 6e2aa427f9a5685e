// Stand-in for Minecraft/Forge: the event bus implementation, written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Dispatches an event to every listener whose parameter type is assignable from the event's class
 * (generic parameters such as {@code RenderLivingEvent.Post<?, ?>} count by their raw class), in
 * priority order and, within one priority, in registration order.
 */
public class EventBus implements IEventBus {
    private record Listener(Object target, Method method, Class<?> eventType, EventPriority priority, boolean receiveCanceled) {
    }

    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());
    private volatile List<Listener> listeners = List.of();

    @Override
    public synchronized void register(Object target) {
        if (!registered.add(target)) {
            return;
        }
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        List<Listener> next = new ArrayList<>(listeners);
        for (Method method : type.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method must take exactly one Event: " + method);
            }
            method.setAccessible(true);
            next.add(new Listener(statics ? null : target, method, params[0], subscribe.priority(), subscribe.receiveCanceled()));
        }
        next.sort(Comparator.comparing(Listener::priority));
        listeners = List.copyOf(next);
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (!listener.eventType().isInstance(event) || (event.isCanceled() && !listener.receiveCanceled())) {
                continue;
            }
            try {
                listener.method().invoke(listener.target(), event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException runtime) {
                    throw runtime;
                }
                if (cause instanceof Error error) {
                    throw error;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }

    /**
     * Clears every listener and forgets every registered target at once, so the same objects can
     * later be registered again; Forge's own bus has no such call and instead removes one target
     * at a time with unregister(Object).
     */
    @Override
    public synchronized void unregisterAll() {
        registered.clear();
        listeners = List.of();
    }
}
