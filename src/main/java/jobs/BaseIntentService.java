package jobs;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * Base of the push SDK's background services: work enqueued with
 * {@link JobIntentService#enqueueWork} is handed to {@link #onHandleIntent(Intent)} on a worker
 * thread.
 */
public abstract class BaseIntentService extends JobIntentService {

    public abstract void onHandleIntent(@NonNull Intent intent);

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onHandleIntent(intent);
    }
}
