// Stand-in for the Hansel SDK (io.hansel:hansel-android-sdk), which the registry does not serve:
// the user-attribute and action-listener entry points. Analytics calls record nothing; registered
// action listeners are kept so that an action delivered by fireAction(...) reaches them.
package io.hansel.hanselsdk;

import java.util.HashMap;
import java.util.Map;

public final class Hansel {
    private static final HanselUser USER = new HanselUser();
    private static final Map<String, HanselActionListener> LISTENERS = new HashMap<>();

    private Hansel() {
    }

    public static HanselUser getUser() {
        return USER;
    }

    public static synchronized void registerHanselActionListener(String action, HanselActionListener listener) {
        LISTENERS.put(action, listener);
    }

    public static synchronized void removeHanselActionListener(String action) {
        LISTENERS.remove(action);
    }

    /** Delivers an action to the listener registered for it, as the SDK does for a nudge. */
    public static void fireAction(String action) {
        HanselActionListener listener;
        synchronized (Hansel.class) {
            listener = LISTENERS.get(action);
        }
        if (listener != null) {
            listener.onActionPerformed(action);
        }
    }
}
