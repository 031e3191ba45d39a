package co.belrabex.hypersnapsdk.helpers;

import android.content.Context;

import java.util.HashMap;

import analytics.SdkAnalytics;
import app.verify.sensors.SensorTracker;

/**
 * Stand-in for the KYC capture SDK's shared state of its vendor services: analytics (event
 * tracker {@link #analytics}, loggers from {@link #b}/{@link #c}), error reporting ({@link #errorReporter}), the
 * feature config {@link #featureConfig} and the sensor biometrics tracker {@link #sensorTracker}. No vendor service is
 * here: analytics and error reporting are off ({@link #isAnalyticsEnabled()} is false) and no remote setting is on.
 */
public final class SdkHelper {
    private static SdkHelper instance;

    /** The analytics event tracker; none here. */
    public SdkAnalytics analytics;
    /** The error reporter; none here. */
    public Logger errorReporter;
    /** Sensor biometrics of the capture screens. */
    public SensorTracker sensorTracker = new SensorTracker();
    /** True once sensor biometrics were set up. */
    public boolean sensorBiometricsSetUp;
    /** The feature config by feature id (see {@link FeatureMapBuilder#build}); empty until the app sets it. */
    public HashMap<String, Object> featureConfig = new HashMap<>();

    private final RemoteSettings settings = new RemoteSettings();

    public static synchronized SdkHelper getInstance() {
        if (instance == null) {
            instance = new SdkHelper();
        }
        return instance;
    }

    /** Whether analytics is on. */
    public boolean isAnalyticsEnabled() {
        return analytics != null;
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
    public HashMap<String, Object> getFeatureConfig() {
        return featureConfig;
    }

    public RemoteSettings getRemoteSettings() {
        return settings;
    }

    /** Logs analytics events or reports errors; with no vendor nothing is sent. */
    public static final class Logger {
        public void send() {
        }
    }

    /** Remote switches of the SDK: whether the vendor branding shows and whether the upload service is used. */
    public static final class RemoteSettings {
        public boolean showsBranding() {
            return false;
        }

        public boolean usesUploadService() {
            return false;
        }
    }
}
