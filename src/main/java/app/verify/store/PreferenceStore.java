package app.verify.store;

import android.os.Handler;
import android.os.Looper;

/** The KYC capture screens' handler of the main thread, where their UI updates are posted. */
public final class PreferenceStore {
    private static PreferenceStore instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
