package com.norvotor.unocoinwallet;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.core.app.JobIntentService;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import com.norvotor.unocoinwallet.app.ApplicationNorvotor;
import com.pritanor.android.smartechpush.SmartPush;

import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import crashreport.SentryCrashReporter;
import notifier.SmartechNotifier;
import storage.CrashEventStore;

/**
 * The program as Android starts it, for the start command and the tests that use its start-up parts
 * (WorkManager, crash reports, the push SDK), on a phone that is online (its network validated, as
 * WorkManager's network constraint asks; Robolectric's network has no capabilities): a new process,
 * named after the package (Robolectric leaves ApplicationInfo.processName empty, and WorkManager runs
 * work only in the default process) and without the process-wide state an earlier start left in this
 * JVM; then the manifest's content providers, which Robolectric does not create (Picasso's keeps its
 * context, androidx.startup's starts WorkManager with the library's default configuration); then the
 * Application's own onCreate. Tests take it with {@code @Config(application = AndroidStart.class)};
 * calling onCreate() again starts the program again.
 */
public class AndroidStart extends ApplicationNorvotor {

    @Override
    public void onCreate() {
        ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);

        getApplicationInfo().processName = getPackageName();
        Thread.setDefaultUncaughtExceptionHandler(null);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(Trackers.class, "sInstance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        ReflectionHelpers.setStaticField(SentryCrashReporter.class, "instance", null);
        ReflectionHelpers.setStaticField(CrashEventStore.class, "instance", null);
        ReflectionHelpers.setStaticField(SmartPush.class, "instance", null);
        SmartechNotifier.instance = null;

        try {
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ((ContentProvider) Class.forName(provider.name).getDeclaredConstructor().newInstance()).attachInfo(this, provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
