package com.pritanor.android.m;

import android.app.Activity;
import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Stand-in for a click helper of the Smartech (Netcore) SDK, kept under the short name the app's
 * click handlers call (no library jar is served). b runs the click action it is given; c is the
 * click on an inbox message, which this stand-in has no inbox for.
 */
public final class f_2 {

    private f_2() {
    }

    public static void b(Function0<?> action, View view) {
        action.invoke();
    }

    public static void c(com.pritanor.android.h.b_2 listener, com.pritanor.android.g.g_2 message, Activity activity, View view) {
    }
}
