package com.pritanor.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Smartech (Netcore) marketing SDK's entry point. The real SDK sends user
 * identity, profile and events to the vendor's servers; this one keeps them on the device only:
 * the identity and a device id in SharedPreferences, tracked events in memory (see
 * {@link #getTrackedEvents()}). Members are the ones the app calls.
 */
public final class Smartech {

    private static volatile Smartech instance;
    private static volatile boolean appInitialized;

    private final Context context;
    private final List<Map<String, Object>> trackedEvents = new ArrayList<>();
    private Object widgetListener;

    private Smartech(Context context) {
        this.context = context;
    }

    public static Smartech getInstance(WeakReference<Context> contextRef) {
        if (instance == null) {
            synchronized (Smartech.class) {
                if (instance == null) {
                    Context ctx = contextRef == null ? null : contextRef.get();
                    instance = new Smartech(ctx == null ? null : ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("smartech_stand_in", Context.MODE_PRIVATE);
    }

    /** Starts the SDK for the application (the vendor call is not made). */
    public void initializeSdk(Application application) {
        if (!appInitialized && application != null) {
            application.registerActivityLifecycleCallbacks(SMTActivityLifecycleCallback.getInstance());
        }
        appInitialized = true;
    }

    public static boolean isAppInitialized() {
        return appInitialized;
    }

    public static boolean isListAndSegmentApiFinished() {
        return appInitialized;
    }

    public static boolean isUserAttributesApiFinished() {
        return appInitialized;
    }

    public String getAppID() {
        return prefs().getString("app_id", "");
    }

    /** The device id, kept where the push SDK's workers read it ("smt_identity" / "smt_guid"). */
    public String getDeviceUniqueId() {
        SharedPreferences identity = context.getSharedPreferences("smt_identity", Context.MODE_PRIVATE);
        String id = identity.getString("smt_guid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            identity.edit().putString("smt_guid", id).apply();
        }
        return id;
    }

    public String getUserIdentity() {
        return prefs().getString("identity", "");
    }

    public void setUserIdentity(String identity) {
        prefs().edit().putString("identity", identity).apply();
    }

    public void login(String identity) {
        setUserIdentity(identity);
        prefs().edit().putBoolean("logged_in", true).apply();
    }

    public void logoutAndClearUserIdentity(boolean clearIdentity) {
        SharedPreferences.Editor editor = prefs().edit().putBoolean("logged_in", false);
        if (clearIdentity) {
            editor.remove("identity");
        }
        editor.apply();
    }

    public void updateUserProfile(HashMap<String, Object> profile) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Object> e : profile.entrySet()) {
            editor.putString("profile." + e.getKey(), String.valueOf(e.getValue()));
        }
        editor.apply();
    }

    public void trackEvent(String eventName, HashMap<String, Object> payload) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", eventName);
        event.put("payload", payload == null ? new HashMap<>() : new HashMap<>(payload));
        synchronized (trackedEvents) {
            trackedEvents.add(event);
        }
    }

    /** The events tracked so far, oldest first. */
    public List<Map<String, Object>> getTrackedEvents() {
        synchronized (trackedEvents) {
            return new ArrayList<>(trackedEvents);
        }
    }

    public Object getWidgetListener() {
        return widgetListener;
    }

    public void setWidgetListener(Object listener) {
        this.widgetListener = listener;
    }

    /** Body of the SDK's deferred start-up task for the given context (a lambda in the SDK). */
    public static void h(Smartech smartech, Context context) {
        appInitialized = true;
    }

    /** Body of the SDK's deferred initialise task (a lambda in the SDK): records the app id. */
    public static void i(Smartech smartech, Application application, String appId, String unused) {
        if (smartech == null) {
            return;
        }
        if (appId != null) {
            smartech.prefs().edit().putString("app_id", appId).apply();
        }
        smartech.initializeSdk(application);
    }
}
