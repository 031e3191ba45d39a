/*
 * Dispatches Handler messages for one of three targets chosen at construction. Mode 0 dismisses a
 * queued snackbar entry, matched by identity under the queue's lock. Mode 1 completes a pending
 * IPC request keyed by arg1: it removes the request under the connection's lock and completes it
 * after the lock is released. Other modes pass snackbar records to a dispatcher. A false return
 * lets the Handler run its own handleMessage.
 */
package app.snackbar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.cloudmessaging.zzp;
import com.google.android.gms.cloudmessaging.zzs;
import app.record.RecordDispatcher;
import app.record.SnackbarRecord;

import com.google.android.gms.cloudmessaging.zzt;
import com.google.firebase.messaging.TopSnackbarQueue;

/**
 * Handler callback serving three targets by mode: mode 0 casts target to TopSnackbarQueue, mode 1
 * to zzp (MessengerIpcClient connection), others to RecordDispatcher.
 */
public final class IpcMessageCallback implements Handler.Callback {
    /**
     * Decides both how target is cast and which message fields matter, so target must have the
     * matching type or handleMessage throws ClassCastException.
     */
    public final int mode;
    public final Object target;

    public IpcMessageCallback(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.mode) {
            case 0:
                boolean handled = true;
                // Only what 0 is handled here; false passes any other message on to the Handler.
                if (message.what != 0) {
                    return false;
                }
                TopSnackbarQueue queue = (TopSnackbarQueue) this.target;
                // message.obj must be the WeakSnackbarRef entry that was queued.
                WeakSnackbarRef weakSnackbarRef = (WeakSnackbarRef) message.obj;
                synchronized (queue.lock) {
                    // Identity comparison under queue.lock, so a stale message for a reference no
                    // longer held in queue.currentRecord or queue.nextRecord does nothing.
                    if (queue.currentRecord == weakSnackbarRef || queue.nextRecord == weakSnackbarRef) {
                        TopSnackbarQueue.dismiss(weakSnackbarRef, 2);
                    }
                }
                return handled;
            case 1:
                // arg1 carries the request id used as the key in zze, the pending requests.
                int i = message.arg1;
                if (Log.isLoggable("MessengerIpcClient", 3)) {
                    Log.d("MessengerIpcClient", "Received response to request: " + i);
                }
                zzp connection = (zzp) this.target;
                zzs request;
                // Lookup and removal happen together under the connection's monitor, so each
                // request id is completed at most once; zzf is called after each removal while
                // still locked.
                synchronized (connection) {
                    request = (zzs) connection.zze.get(i);
                    if (request == null) {
                        Log.w("MessengerIpcClient", "Received response for unknown request: " + i);
                        // An unknown id still returns true, so a late or duplicate reply is
                        // consumed and only logged.
                        return true;
                    }
                    connection.zze.remove(i);
                    connection.zzf();
                }
                // zzc and zzd below run after the synchronized block ends, outside the
                // connection's lock.
                Bundle data = message.getData();
                // The unsupported flag is checked first and fails the request with code 4,
                // whatever the request type.
                if (data.getBoolean("unsupported", false)) {
                    request.zzc(new zzt(4, "Not supported by GmsCore", null));
                } else {
                    // Type 0 needs only an ack and completes with null; any other type completes
                    // with the data bundle, or Bundle.EMPTY when it is absent, so the result is
                    // never null.
                    switch (request.type) {
                        case 0:
                            if (!data.getBoolean("ack", false)) {
                                request.zzc(new zzt(4, "Invalid response to one way request", null));
                                break;
                            } else {
                                request.zzd(null);
                                break;
                            }
                        default:
                            Bundle bundle = data.getBundle("data");
                            if (bundle == null) {
                                bundle = Bundle.EMPTY;
                            }
                            request.zzd(bundle);
                            break;
                    }
                }
                return true;
            default:
                RecordDispatcher dispatcher = (RecordDispatcher) this.target;
                // what 1 processes the record and consumes the message; what 2 notifies the
                // listener but returns false, so the Handler's own handleMessage still runs; any
                // other value goes unhandled.
                switch (message.what) {
                    case 1:
                        dispatcher.process((SnackbarRecord) message.obj);
                        return true;
                    case 2:
                        SnackbarRecord snackbarRecord = (SnackbarRecord) message.obj;
                        dispatcher.listener.onRecord(snackbarRecord);
                        return false;
                    default:
                        return false;
                }
        }
    }
}
