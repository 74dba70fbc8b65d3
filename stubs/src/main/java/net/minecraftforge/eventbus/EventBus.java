// Stand-in for Forge's EventBus, written for this project.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Calls handlers by priority (then registration order); canceled events skip handlers without receiveCanceled. */
public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus() {
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        Object receiver = statics ? null : target;
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            // A static/instance mismatch is skipped silently here, unlike Forge, which throws an
            // IllegalArgumentException telling you to make the method static or register an
            // instance.
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            method.setAccessible(true);
            Class<?> eventType = method.getParameterTypes()[0];
            add(new Listener(subscribe.priority(), subscribe.receiveCanceled(), event -> {
                if (eventType.isInstance(event)) {
                    invoke(method, receiver, event);
                }
            }));
        }
    }

    /**
     * The event type of a lambda or method reference is not visible by reflection, so each event class is tried
     * once: a ClassCastException thrown by the lambda's own cast (its frame is hidden, so the top frame is
     * {@link #deliver}) means "not this listener's type"; the answer is kept per event class.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();
        add(new Listener(EventPriority.NORMAL, false, event -> {
            Boolean known = accepts.get(event.getClass());
            if (known == null) {
                accepts.put(event.getClass(), deliver((Consumer<Event>) listener, event));
            } else if (known) {
                ((Consumer<Event>) listener).accept(event);
            }
        }));
    }

    private static boolean deliver(Consumer<Event> listener, Event event) {
        try {
            listener.accept(event);
            return true;
        } catch (ClassCastException exception) {
            StackTraceElement top = exception.getStackTrace()[0];
            if (top.getClassName().contains("$$Lambda")
                    || top.getClassName().equals(EventBus.class.getName()) && top.getMethodName().equals("deliver")) {
                return false;
            }
            throw exception;
        }
    }

    private void add(Listener listener) {
        int index = 0;
        while (index < listeners.size() && listeners.get(index).priority().compareTo(listener.priority()) <= 0) {
            index++;
        }
        listeners.add(index, listener);
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (!event.isCanceled() || listener.receiveCanceled()) {
                listener.call().accept(event);
            }
        }
        return event.isCanceled();
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException exception) {
            if (exception.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (exception.getCause() instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(exception.getCause());
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
