package co.belrabex.hypersnapsdk.helpers;

import android.content.Context;

import java.util.HashMap;

import analytics.SdkAnalytics;
import app.verify.sensors.SensorTracker;

/**
 * Stand-in for the KYC capture SDK's shared state of its vendor services: analytics (event
 * tracker {@link #j}, loggers from {@link #b}/{@link #c}), error reporting ({@link #i}), the
 * feature config {@link #m} and the sensor biometrics tracker {@link #l}. No vendor service is
 * here: analytics and error reporting are off ({@link #i()} is false) and no remote setting is on.
 */
public final class p_2 {
    private static p_2 instance;

    /** The analytics event tracker; none here. */
    public SdkAnalytics j;
    /** The error reporter; none here. */
    public Logger i;
    /** Sensor biometrics of the capture screens. */
    public SensorTracker l = new SensorTracker();
    /** True once sensor biometrics were set up. */
    public boolean n;
    /** The feature config by feature id (see {@link FeatureMapBuilder#build}); empty until the app sets it. */
    public HashMap<String, Object> m = new HashMap<>();

    private final RemoteSettings settings = new RemoteSettings();

    public static synchronized p_2 e() {
        if (instance == null) {
            instance = new p_2();
        }
        return instance;
    }

    /** Whether analytics is on. */
    public boolean i() {
        return j != null;
    }

    /** The analytics logger for the context. */
    public Logger b(Context context) {
        return new Logger();
    }

    /** The analytics logger for the context. */
    public Logger c(Context context) {
        return new Logger();
    }

    /** The feature config by feature name. */
    public HashMap<String, Object> d() {
        return m;
    }

    public RemoteSettings f() {
        return settings;
    }

    /** Logs analytics events or reports errors; with no vendor nothing is sent. */
    public static final class Logger {
        public void c() {
        }
    }

    /** Remote switches of the SDK: d() shows the vendor branding, f() uses the upload service. */
    public static final class RemoteSettings {
        public boolean d() {
            return false;
        }

        public boolean f() {
            return false;
        }
    }
}
