/*
 * A Runnable that calls its work's execute on whichever thread runs it. postResult then hands a
 * result to the main thread by posting a DispatchRunnable to a Handler on the main Looper. Every
 * instance shares one static Handler, created on first use.
 */
package async.task;

import android.os.Handler;
import android.os.Looper;

import tasks.ClickListener5;

import java.util.concurrent.atomic.AtomicBoolean;

import callback.ResponseCallback2;

import api.ApiCallback;

import dispatch.DispatchRunnable;

/**
 * A {@link Runnable} that runs its work and posts results to the main thread.
 */
public final class MainThreadTask implements Runnable {

    public static Handler handler;

    public final ResponseCallback2 work;
    public final ApiCallback callbacks;

    public volatile TaskState state;
    
    public final AtomicBoolean started, completed;


    public MainThreadTask(final ResponseCallback2 work) {
        this.work = work;
        // A new task starts PENDING, with both atomic flags false.
        this.state = TaskState.PENDING;
        this.started = new AtomicBoolean();
        this.completed = new AtomicBoolean();

        callbacks = new ApiCallback(this, new ClickListener5(this, 6), 1);
    }

    public void postResult(final Object result) {
        final Handler mainHandler;
        // Locking on the class makes all instances share one Handler, created lazily. The local
        // copy lets the post happen outside the lock.
        synchronized(MainThreadTask.class) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            mainHandler = handler;
        }
        mainHandler.post(new DispatchRunnable(4, this, result));
    }

    @Override
    public void run() {
        // Runs on the caller's thread, which need not be the main thread.
        this.work.execute();
    }
}
