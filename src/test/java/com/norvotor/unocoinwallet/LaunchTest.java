/*
 * Starts the app the way the home screen would. launch() resolves the manifest's launcher intent,
 * builds SplashActivity with it, runs the main looper and returns the activity the splash started.
 * With no "is_first_time" preference stored, the splash goes to VisualStory. Once that preference
 * is "1", it goes to DashboardActivity, whose first tab fragment must exist and have a view.
 */
package com.norvotor.unocoinwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceStore;

/** The program's start from the manifest's launcher: the splash, then the first run's story or the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends WithServer {

    /**
     * getNextStartedActivity yields null when nothing was started, so a splash that never moves on
     * shows up as a NullPointerException in the callers rather than as an assertion.
     */
    static Intent launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Runs the tasks queued on the main looper, so a hand-off the splash posted rather than
        // made directly is recorded before it is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensTheStory() {
        assertEquals(VisualStory.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void laterRunsReachTheDashboardsFirstTab() {
        // Marks the first run as done; this stored flag is the only difference from the first test
        // and switches the splash's target from the story to the dashboard.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("is_first_time", "1");
        Intent next = launch();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        // Lets the dashboard's queued fragment work run, so the first tab's fragment, tagged "f0",
        // is added and has built its view before the lookup.
        ShadowLooper.idleMainLooper();
        Fragment first = dashboard.getSupportFragmentManager().findFragmentByTag("f0");
        assertNotNull(first);
        assertNotNull(first.getView());
    }
}
