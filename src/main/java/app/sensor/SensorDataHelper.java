/*
 * Serves several roles, picked by mode: a Glide ModelLoaderFactory and raw-resource opener, a
 * Retrofit callback for the request that posts sensor data files, and a hook that starts a sensor
 * tracker when the configuration asks for it. Both upload callbacks delete the local hv/sensorData
 * folder whatever the outcome. Failures are logged. The one-argument constructor gives mode 0,
 * keeps the application context and makes sure the shared TaskHolder exists.
 */
package app.sensor;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import co.belrabex.hypersnapsdk.helpers.SdkUtils;
import co.belrabex.hypersnapsdk.helpers.SdkHelper;

import app.tasks.TaskHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.camera.CameraUtils;

import app.loader.AssetFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import app.loader.ResourceFetcher;
import com.bumptech.glide.load.model.DirectResourceLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.sdk.SdkHolder;

public final class SensorDataHelper implements PredictionLogger, DirectResourceLoader.ResourceOpener, ModelLoaderFactory, Callback {
    /**
     * 0 from the one-argument constructor, otherwise as given; build is the only method that reads
     * it.
     */
    public final int mode;
    public final Context context;
    public SensorDataHelper(Context context) {
        this.mode = 0;
        String abi;
        // Holds the application context, so this helper does not keep an activity alive.
        this.context = context.getApplicationContext();
        int cameraUtilsValue = CameraUtils.apiLevel;
        abi = Build.SUPPORTED_ABIS[0];
        SdkHolder.getInstance().getClass();
        String appId = SdkHolder.config.getAppId();
        String packageName = this.context.getPackageName();
        // Creates the shared TaskHolder lazily, the first time a helper is built through this
        // constructor.
        if (TaskHolder.instance == null) {
            TaskHolder.instance = new TaskHolder(23);
        }
    }

    /**
     * Stores the context as given, without switching to the application context.
     */
    public SensorDataHelper(Context context, int i) {
        this.mode = i;
        this.context = context;
    }

    @Override
    public final Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public final Object open(Resources.Theme theme, Resources resources, int i) {
        // Opens the raw resource with id i as an InputStream, matching getDataClass; theme is not
        // used.
        return resources.openRawResource(i);
    }

    @Override
    public final void close(Object i) throws IOException {
        ((InputStream) i).close();
    }

    /**
     * Mode 2 uses this helper as the loader, so streams come from open and are closed
     * by close. Mode 3 asks the registry for an Integer-to-AssetFileDescriptor loader. Any
     * other mode gets a ResourceFetcher.
     */
    @Override
    public final ModelLoader build(MultiModelLoaderFactory registry) {
        switch (this.mode) {
            case 2:
                return new AssetFetcher(this.context, this);
            case 3:
                return new AssetFetcher(this.context, registry.build(Integer.class, AssetFileDescriptor.class));
            default:
                return new ResourceFetcher(this.context, 1);
        }
    }

    @Override
    public final void onResponse(Call call, Response result) {
        // Deletion comes before the status check and runs for any HTTP reply, so the files are
        // gone whether or not the server accepted them.
        SdkUtils.deleteRecursively(new File(this.context.getFilesDir(), "hv/sensorData"));
        // isSuccessful is true only for status codes 200 to 299; every other code takes the else
        // branch.
        if (result.isSuccessful()) {
            SdkHelper e = SdkHelper.getInstance();
            if (e.analytics != null) {
                SdkHelper.getInstance().analytics.getClass();
            }
        } else {
            SdkHelper e2 = SdkHelper.getInstance();
            if (e2.analytics != null) {
                new co.belrabex.hypersnapsdk.objects.SdkError(2, "response.isSuccessful() is false");
                SdkHelper.getInstance().analytics.getClass();
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        // Retrofit calls this when no response was received, for example on a network error; the
        // folder is deleted here as well.
        Log.e("y4.g", "onFailure postSensorDataFiles : ".concat(CameraUtils.getErrorMessage(th)));
        SdkUtils.deleteRecursively(new File(this.context.getFilesDir(), "hv/sensorData"));
        SdkHelper e = SdkHelper.getInstance();
        if (e.analytics != null) {
            new co.belrabex.hypersnapsdk.objects.SdkError(2, CameraUtils.getErrorMessage(th));
            SdkHelper.getInstance().analytics.getClass();
        }
    }

    @Override
    public final void checkSensorBiometrics() {
        try {
            SdkHolder.getInstance().getClass();
            // The tracker starts only when the configuration flag is set and a tracker exists.
            if (SdkHolder.config.isShouldUseSensorBiometrics()) {
                if (SdkHelper.getInstance().sensorTracker != null) {
                    SdkHelper.getInstance().sensorTracker.e();
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so a failure here never reaches the caller.
            Log.e("HVErrorMonitor", String.valueOf(e.getLocalizedMessage()));
        }
        int i = this.context.getApplicationInfo().flags;
    }
}
