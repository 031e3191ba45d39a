package com.norvotor.unocoinwallet.events;

import android.os.Handler;
import android.os.Looper;

import com.norvotor.unocoinwallet.responsemodel.PriceModal;
import com.norvotor.unocoinwallet.responses.ticker.GraphPlotsResponse;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide bus of the price services: FetchPriceLog posts each price reply, the GraphPlotsLog
 * services post each graph reply, and the screens registered at that moment get them on the main
 * thread in their {@link Subscribe} methods whose parameter type fits the event.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final List<Object> subscribers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void postPrices(PriceModal prices) {
        post(prices);
    }

    public void postGraph(GraphPlotsResponse graph) {
        post(graph);
    }

    private void post(final Object event) {
        if (event == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) deliver(event);
        else mainHandler.post(() -> deliver(event));
    }

    private void deliver(Object event) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            for (Method method : target.getClass().getDeclaredMethods()) {
                if (!method.isAnnotationPresent(Subscribe.class)) continue;
                Class<?>[] types = method.getParameterTypes();
                if (types.length != 1 || !types[0].isInstance(event)) continue;
                try {
                    method.setAccessible(true);
                    method.invoke(target, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
    }
}
