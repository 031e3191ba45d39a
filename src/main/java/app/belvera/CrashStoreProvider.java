/*
 * Returns a single cached PredictionStore, building it on the first call from the
 * AutoSellQrRunnable that LivenessState.storeDelegate yields for the given context.
 */
package app.belvera;

import android.content.Context;

import app.store.AutoSellQrRunnable;

public final class CrashStoreProvider {

    public static PredictionStore getInstance(Context context) {
        PredictionStore predictionStore = PredictionStore.instance;
        if (predictionStore == null) {
            predictionStore = new PredictionStore((AutoSellQrRunnable) LivenessState.storeDelegate.getValue(context, LivenessState.properties[0]));
            PredictionStore.Companion.getClass();
            PredictionStore.instance = predictionStore;
        }
        return predictionStore;
    }

}
