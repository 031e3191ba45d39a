/*
 * Drives the shake reward from start to end. A user and token are seeded in the server's store,
 * and the token, the user id and the profile fetched from the server are written to preferences. A
 * fake accelerometer is registered, LoginHistory is started and three accelerometer peaks are
 * sent. The test then waits for a dialog, compares its amount and currency with the balance the
 * server credited, and checks the shake flag saved in preferences. The nested shadow lets GIF
 * views inflate without their native decoder.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.math.BigDecimal;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Three strong shakes on a signed-in screen; the server credits the reward and the dialog shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShakeEarnFlowTest.ShadowGifInfoHandle.class)
public class ShakeEarnFlowTest extends WithServer {

    /** The GIF library's native decoder is not loaded under Robolectric: a 1x1 GIF that never renders a frame. */
    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class ShadowGifInfoHandle {
        /**
         * Empty bodies for the static initializer and the constructor keep the native library from
         * being loaded or called when a GIF view is created.
         */
        @Implementation protected static void __staticInitializer__() {}
        @Implementation protected void __constructor__(AssetFileDescriptor afd) {}
        @Implementation protected int getWidth() { return 1; }
        @Implementation protected int getHeight() { return 1; }
        @Implementation protected long renderFrame(Bitmap bitmap) { return -1; }
    }

    @Test
    public void shakeCreditsTheServerRewardAndShowsIt() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000074", "secret123", "IN");
        String token = store.newToken(user);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", token);
        prefs.putString("user_id", String.valueOf(user.id));
        // The profile is fetched with the new token and saved as JSON under "user_profile", so
        // preferences hold the same user record that the server later credits.
        UiUtils.INSTANCE.saveAsJson(ApiClient.create(null).getUserDetails("Bearer " + token).execute().body(), prefs, "user_profile");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without a registered accelerometer, getDefaultSensor below would return no sensor to put
        // on the events.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // An empty MediaInfo lets the media player accept any data source without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the bell

        Robolectric.buildActivity(LoginHistory.class, // any signed-in screen listens for shakes
                new Intent(RuntimeEnvironment.getApplication(), LoginHistory.class)).setup();
        for (int peak = 0; peak < 3; peak++) {
            Thread.sleep(250); // peaks at least 200 ms apart (the detector reads the wall clock)
            // Each event carries 40 on the x axis, far above the pull of gravity, so each one is a
            // strong shake.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {40f, 0f, 0f}).build());
        }
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        // The balance is read from the same Store.User object the server updated, after the dialog
        // has appeared, and it must be positive.
        BigDecimal credited = user.balance("INR");
        assertTrue(credited.signum() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // toPlainString gives the amount without an exponent, so the dialog must show exactly
        // those decimal digits.
        assertEquals(credited.toPlainString(), ((TextView) dialog.findViewById(R.id.rd_sat_value)).getText().toString());
        assertEquals("INR", ((TextView) dialog.findViewById(R.id.rd_sat_text)).getText().toString());
        assertEquals("1", prefs.getString("shake_detection_const"));
    }
}
