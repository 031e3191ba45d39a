package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.snackbar.Snackbar2;
import app.snackbar.SnackbarHolder;
import app.snackbar.WeakSnackbarRef;

/**
 * The queue of the bundled top snackbar (Snackbar2): at most one snackbar is shown (c) and one
 * waits (d), both as WeakSnackbarRef records whose id is the duration. All fields are read and
 * changed under the lock a. A shown snackbar with a timed duration is dismissed with event 2
 * (timeout) when its message on b fires.
 */
public final class x_2 {
    private static x_2 instance;

    public final Object a = new Object();
    public final Handler b = new Handler(Looper.getMainLooper(), message -> {
        // Returning false lets the Handler fall through to its own handleMessage.
        if (message.what != 0) {
            return false;
        }
        WeakSnackbarRef record = (WeakSnackbarRef) message.obj;
        synchronized (a) {
            // Identity comparison under the lock, so a stale message for a record no longer held
            // in c or d does nothing.
            if (((WeakSnackbarRef) this.c) == record || ((WeakSnackbarRef) this.d) == record) {
                e(record, 2);
            }
        }
        return true;
    });
    /** The record of the snackbar on screen, or null. */
    public Object c;
    /** The record of the snackbar waiting to be shown, or null. */
    public Object d;

    public static x_2 m() {
        synchronized (x_2.class) {
            if (instance == null) {
                instance = new x_2();
            }
            return instance;
        }
    }

    /** Whether the holder is the one on screen. */
    public final boolean r(SnackbarHolder holder) {
        WeakSnackbarRef current = (WeakSnackbarRef) c;
        return current != null && holder != null && current.ref.get() == holder;
    }

    /**
     * Schedules the timeout of the record: -2 never times out, -1 is short (1500 ms), 0 long
     * (2750 ms) and a positive id is the duration in ms.
     */
    public final void u(WeakSnackbarRef record) {
        int id = record.id;
        if (id == -2) {
            return;
        }
        int millis = id > 0 ? id : (id == -1 ? 1500 : 2750);
        b.removeCallbacksAndMessages(record);
        b.sendMessageDelayed(Message.obtain(b, 0, record), millis);
    }

    /** Moves the waiting record on screen and shows its snackbar; a collected one is dropped. */
    public final void v() {
        WeakSnackbarRef next = (WeakSnackbarRef) d;
        if (next != null) {
            c = next;
            d = null;
            SnackbarHolder holder = (SnackbarHolder) next.ref.get();
            if (holder != null) {
                Snackbar2.handler.sendMessage(Snackbar2.handler.obtainMessage(0, holder.snackbar));
            } else {
                c = null;
            }
        }
    }

    /** Stops the timeout of the holder while it is on screen (for example while it is dragged). */
    public final void h(SnackbarHolder holder) {
        synchronized (a) {
            if (r(holder)) {
                b.removeCallbacksAndMessages(c);
            }
        }
    }

    /**
     * Dismisses the record's snackbar with the event; false when the snackbar was already
     * collected.
     */
    public static boolean e(WeakSnackbarRef record, int event) {
        SnackbarHolder holder = (SnackbarHolder) record.ref.get();
        if (holder == null) {
            return false;
        }
        m().b.removeCallbacksAndMessages(record);
        Snackbar2.handler.sendMessage(Snackbar2.handler.obtainMessage(1, event, 0, holder.snackbar));
        return true;
    }
}
