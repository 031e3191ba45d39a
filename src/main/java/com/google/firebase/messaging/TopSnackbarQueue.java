package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.snackbar.TopSnackbar;
import app.snackbar.SnackbarHolder;
import app.snackbar.WeakSnackbarRef;

/**
 * The queue of the bundled top snackbar (TopSnackbar): at most one snackbar is shown
 * (currentRecord) and one waits (nextRecord), both as WeakSnackbarRef records with their
 * duration. All fields are read and changed under the lock. A shown snackbar with a timed
 * duration is dismissed with event 2 (timeout) when its message on handler fires.
 */
public final class TopSnackbarQueue {
    private static TopSnackbarQueue instance;

    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        // Returning false lets the Handler fall through to its own handleMessage.
        if (message.what != 0) {
            return false;
        }
        WeakSnackbarRef record = (WeakSnackbarRef) message.obj;
        synchronized (lock) {
            // Identity comparison under the lock, so a stale message for a record no longer held
            // in currentRecord or nextRecord does nothing.
            if (this.currentRecord == record || this.nextRecord == record) {
                dismiss(record, 2);
            }
        }
        return true;
    });
    /** The record of the snackbar on screen, or null. */
    public WeakSnackbarRef currentRecord;
    /** The record of the snackbar waiting to be shown, or null. */
    public WeakSnackbarRef nextRecord;

    public static TopSnackbarQueue getInstance() {
        synchronized (TopSnackbarQueue.class) {
            if (instance == null) {
                instance = new TopSnackbarQueue();
            }
            return instance;
        }
    }

    /** Whether the holder is the one on screen. */
    public final boolean isCurrent(SnackbarHolder holder) {
        WeakSnackbarRef current = currentRecord;
        return current != null && holder != null && current.ref.get() == holder;
    }

    /**
     * Schedules the timeout of the record: -2 never times out, -1 is short (1500 ms), 0 long
     * (2750 ms) and a positive duration is in ms.
     */
    public final void scheduleTimeout(WeakSnackbarRef record) {
        int duration = record.duration;
        if (duration == -2) {
            return;
        }
        int millis = duration > 0 ? duration : (duration == -1 ? 1500 : 2750);
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), millis);
    }

    /** Moves the waiting record on screen and shows its snackbar; a collected one is dropped. */
    public final void showNext() {
        WeakSnackbarRef next = nextRecord;
        if (next != null) {
            currentRecord = next;
            nextRecord = null;
            SnackbarHolder holder = (SnackbarHolder) next.ref.get();
            if (holder != null) {
                TopSnackbar.handler.sendMessage(TopSnackbar.handler.obtainMessage(0, holder.snackbar));
            } else {
                currentRecord = null;
            }
        }
    }

    /** Stops the timeout of the holder while it is on screen (for example while it is dragged). */
    public final void pauseTimeout(SnackbarHolder holder) {
        synchronized (lock) {
            if (isCurrent(holder)) {
                handler.removeCallbacksAndMessages(currentRecord);
            }
        }
    }

    /**
     * Dismisses the record's snackbar with the event; false when the snackbar was already
     * collected.
     */
    public static boolean dismiss(WeakSnackbarRef record, int event) {
        SnackbarHolder holder = (SnackbarHolder) record.ref.get();
        if (holder == null) {
            return false;
        }
        getInstance().handler.removeCallbacksAndMessages(record);
        TopSnackbar.handler.sendMessage(TopSnackbar.handler.obtainMessage(1, event, 0, holder.snackbar));
        return true;
    }
}
