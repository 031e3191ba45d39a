package com.pritanor.android.appinfo;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the application context for the SDK's helpers; the first call's context is kept.
 */
public final class ContextHolder {

    private static ContextHolder instance;

    public final WeakReference<Context> context;

    private ContextHolder(WeakReference<Context> context) {
        this.context = context;
    }

    public static synchronized ContextHolder getInstance(WeakReference<Context> context) {
        if (instance == null) {
            instance = new ContextHolder(context);
        }
        return instance;
    }
}
