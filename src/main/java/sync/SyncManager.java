/*
 * Keeps the periodic pull of pending pushes scheduled as one unique WorkManager job named
 * WORK_NAME, or cancels it. scheduleSync reads the "paEnabled" flag and the "paInterval" setting
 * from the SDK preferences before it enqueues the job. disable clears the flag first and then
 * cancels the job, so later calls to scheduleSync return early.
 */
package sync;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.pritanor.android.preference.SMTPreferenceHelper;
import com.pritanor.android.workmgr.SMTPushAmpWorker;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the push SDK's periodic pull of pending pushes ({@link SMTPushAmpWorker}). Enabled
 * unless the server turned it off ("paEnabled"); the interval is "paInterval" minutes (at least
 * 15, WorkManager's minimum).
 */
public final class SyncManager {
    public static volatile SyncManager instance;

    public static final String WORK_NAME = "smt_push_amp";

    public SyncManager() {
    }

    public SyncManager(Object unused) {
    }

    /**
     * A flag that was never written reads as true.
     */
    public boolean isEnabled(Context context) {
        return SMTPreferenceHelper.getInstance(context, null).getBoolean("paEnabled", true);
    }

    public void disable(Context context) {
        SMTPreferenceHelper.getInstance(context, null).setBoolean("paEnabled", false);
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME);
    }

    public void scheduleSync(Context context) {
        if (!isEnabled(context)) {
            return;
        }
        // A stored 5 becomes 15, and a stored 30 stays 30.
        int interval = Math.max(15, SMTPreferenceHelper.getInstance(context, null).getInt("paInterval", 15));
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(SMTPushAmpWorker.class, interval, TimeUnit.MINUTES).build();
        // KEEP leaves an existing schedule unchanged, so a new interval applies only after the
        // work is cancelled.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
