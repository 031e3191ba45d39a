package app.ui;

import formhelpers.InputUtils;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.ScreenRunnable;

import api.ApiClient;
import api.WalletApi;

import app.dispatch.ShakeRewardCallback;
import app.transition.CallbackRunner;

import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.app.BaseActivity;


import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Counts strong accelerometer peaks. From the third peak inside the window on, it acts on the
 * target activity's shake_detection_const preference.
 */
public final class ShakeDetector implements SensorEventListener {
// This constant is the minimum acceleration (in g) required to be considered a shake
private static final float SHAKE_THRESHOLD = 3f;

    // This is the time in milliseconds that must pass before we start recording data again
    private static final long DELAY_TIME = 200;

    // This is the time in milliseconds in which we require the shake to finish
    private static final long SHAKE_TIME_THRESHOLD = 2000;

    public CallbackRunner shakeTarget;

    // Holds the system time in milliseconds of the last counted shake
    public long lastShakeTime;

    // Holds the number of shakes that have been detected so far
    public int shakeCount;

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Nothing is counted while no target is set.
        if (shakeTarget!=null) {
            // Assign values to x, y, z
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];

            // Compute gravitational values
            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // Compute their combined force
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            // Continue only if the force is above the threshold
            if (gForce > SHAKE_THRESHOLD) {
                // Save the system time in curTime
                long curTime = System.currentTimeMillis();

                // If the last shake time + the delay is in the past,
                // assume this force is associated with a shake
                if (lastShakeTime + DELAY_TIME <= curTime) {

                    // If the last shake time + threshold is in the past,
                    // no need to consider older shakes
                    if (lastShakeTime + SHAKE_TIME_THRESHOLD < curTime) {
                        shakeCount = 0;
                    }

                    // Make the current shake the last shake
                    lastShakeTime = curTime;

                    // Increment the shakeCount
                    shakeCount++;

                    // Peaks must be at least 200 ms apart, with gaps under 2 s. Peaks at 0, 300
                    // and 900 ms fire on the third. The count is not reset here, so each later
                    // peak in the window fires again.
                    if (shakeCount > 2) {
                        switch(((BaseActivity)shakeTarget.target).prefs.getString("shake_detection_const"))
                        {
                            case "0":
                                // A reward request is sent only when store is null or reports
                                // finished, so repeated shakes do not stack requests.
                                if ((((BaseActivity)shakeTarget.target).store==null || ((BaseActivity)shakeTarget.target).store.isExecuted())) {
                                    WalletApi walletApi= ApiClient.create(((BaseActivity)shakeTarget.target).getApplicationContext());
                                    Map<String,String> params=InputUtils.hashMapOf("type","shake-earn");
                                    String userId = ((BaseActivity)shakeTarget.target).prefs.getString("user_id");
                                    String token=null;
                                    try {
                                        // A fresh random 16-byte IV for each request travels with
                                        // the ciphertext, since CBC decryption needs it.
                                        byte[] iv = new byte[16];
                                        new SecureRandom().nextBytes(iv);
                                        IvParameterSpec ivspec = new IvParameterSpec(iv);

                                        // AES keys must be 16, 24 or 32 bytes; any other length
                                        // makes init throw, and no request is sent.
                                        SecretKeySpec keyspec = new SecretKeySpec("REPLACE_WITH_32_BYTE_AES_KEY____".getBytes("UTF-8"), "AES");

                                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                                        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

                                        byte[] encrypted = cipher.doFinal(userId.getBytes());
                                        String encodeMsg = "";
                                        String ivString = "";
                                        // java.util.Base64 exists only from API 26. Below that,
                                        // android.util.Base64 with DEFAULT adds line breaks.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            encodeMsg = Base64.getEncoder().encodeToString(encrypted);
                                            ivString = Base64.getEncoder().encodeToString(iv);
                                        } else {
                                            encodeMsg = android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT);
                                            ivString = android.util.Base64.encodeToString(iv, android.util.Base64.DEFAULT);
                                        }
                                        // Format: base64 ciphertext, a colon, then the base64 IV.
                                        token = encodeMsg + ":" + ivString;

                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Any exception above, including a null user_id, leaves token
                                    // null and skips the request. Newlines from the older encoder
                                    // are stripped before sending.
                                    if (token!=null) {
                                        ((BaseActivity)shakeTarget.target).store = walletApi.submitRewards(UiUtils.INSTANCE.appendStoredValue(((BaseActivity) shakeTarget.target).prefs, "authorized_oauth_token", new StringBuilder("Bearer ")), token.replace("\n", ""),(java.util.HashMap<String, String>) params);
                                        ((BaseActivity)shakeTarget.target).store.enqueue(new ShakeRewardCallback((BaseActivity)shakeTarget.target, (BaseActivity)shakeTarget.payload));
                                    }
                                }
                                break;
                            case "1":
                                ((BaseActivity)shakeTarget.target).showErrorSnackbar("Already earned today.");
                                // Runs 500 ms after the snackbar, on the looper of the thread
                                // delivering sensor events.
                                new Handler().postDelayed(new ScreenRunnable(((BaseActivity)shakeTarget.target), 19),500);
                                break;
                        }
                    } else {
                        int none = BaseActivity.NONE;
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
