package sdk;

import co.belrabex.hypersnapsdk.helpers.SdkUtils;

/**
 * The KYC capture SDK's singleton: whether it was initialised, its credentials and switches
 * ({@link #config}), and the user session, which is the "transactionId" kept in the SDK's
 * preferences ({@link SdkUtils#preferences}).
 */
public final class SdkHolder {
    private static SdkHolder instance;

    /** The SDK's credentials and switches. */
    public static final Config config = new Config();

    /** True once the SDK was initialised with its credentials. */
    public boolean initialized;

    private SdkHolder() {
    }

    public static synchronized SdkHolder getInstance() {
        if (instance == null) {
            instance = new SdkHolder();
        }
        return instance;
    }

    public static SdkHolder get() {
        return getInstance();
    }

    /** Whether a user session was started and not yet ended. */
    public static boolean hasActiveSession() {
        return SdkUtils.preferences != null && SdkUtils.preferences.contains("transactionId");
    }

    /** Called once a user session was started; the session itself is the stored transaction id. */
    public static void onUserSessionStarted() {
    }

    /** Credentials of the verification API and the SDK's switches; none is set by the app. */
    public static final class Config {
        private String appId;
        private String appKey;
        private String accessToken;
        private boolean shouldUseSensorBiometrics;
        private boolean shouldUseSHA256Signature;

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public boolean isShouldUseSensorBiometrics() {
            return shouldUseSensorBiometrics;
        }

        public boolean isShouldUseSHA256Signature() {
            return shouldUseSHA256Signature;
        }
    }
}
