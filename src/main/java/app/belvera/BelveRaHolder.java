/*
 * Returns one shared PredictionLogger, creating and initialising it with the given context on the
 * first call.
 */
package app.belvera;

import android.content.Context;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class BelveRaHolder {

    public static PredictionLogger getInstance(Context context) {
        PredictionLogger predictionLogger = PredictionLogger.instance;
        if (predictionLogger == null) {
            Reference<Context> reference = new WeakReference<>(context);
            predictionLogger = new PredictionLogger();
            // The weak reference is read back at once, while context is still a live parameter, so
            // init receives that same context.
            predictionLogger.init(reference.get());
            PredictionLogger.instance = predictionLogger;
        }
        return predictionLogger;
    }
}
