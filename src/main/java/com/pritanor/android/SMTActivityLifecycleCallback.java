package com.pritanor.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity in the foreground for the SDK (toasts, widgets); registered on the
 * Application when the SDK starts.
 */
public final class SMTActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private static SMTActivityLifecycleCallback instance;

    /** The activity last resumed; null before any. */
    public WeakReference<Activity> activity;

    public static synchronized SMTActivityLifecycleCallback getInstance() {
        if (instance == null) {
            instance = new SMTActivityLifecycleCallback();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
        activity = new WeakReference<>(a);
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (activity != null && activity.get() == a) {
            activity = null;
        }
    }
}
