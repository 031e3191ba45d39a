package ab;

import java.util.ArrayList;

/**
 * Stand-in for a successful push SDK response; for push amplification it carries the config
 * (enabled, interval in minutes, payloads to show now and payloads to keep).
 */
public class ApiResponse extends ApiResult {
    public PushAmpConfig config;

    public static final class PushAmpConfig {
        public boolean enabled = true;
        public int interval = 15;
        public ArrayList<String> notificationStrings;
        public ArrayList<String> notifications;

        @Override
        public String toString() {
            return "PushAmpConfig(enabled=" + enabled + ", interval=" + interval + ")";
        }
    }
}
