/*
 * Checks that the dashboard's delayed update check runs on the first resume but not on a second
 * resume within a day. The check is seen through updateListener. After 20 s of looper time the
 * field is set. After a pause, a resume and another 20 s, the same instance must still be there,
 * so no new check registered a listener.
 */
package com.norvotor.unocoinwallet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import prefs.PreferenceStore;

/** 20 s after the dashboard resumes it checks for an app update, at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateCheckTest extends WithServer {

    @Test
    public void aSecondResumeWithinADaySkipsTheCheck() {
        Context app = RuntimeEnvironment.getApplication();
        new PreferenceStore(app).putString("is_first_time", "1");
        ActivityController<DashboardActivity> screen = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup();
        DashboardActivity dashboard = screen.get();
        // Advances main-looper time by 20 s so the check posted on resume runs.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        DashboardActivityHolder checked = dashboard.updateListener; // the check registered its install listener
        assertNotNull(checked);

        screen.pause().resume();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // assertSame compares identity: a second check would install a new listener object, and
        // this assertion would fail.
        assertSame(checked, dashboard.updateListener);
    }
}
