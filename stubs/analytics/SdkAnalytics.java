package analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the KYC capture SDK's analytics (events sent to the vendor's analytics service).
 * No vendor service is here: events are written to nothing.
 */
public class SdkAnalytics {
    /** The one instance the SDK's handlers share. */
    public static SdkAnalytics instance;

    public SdkAnalytics(Context context) {
    }

    /** Whether events are taken: an instance exists only when the app set analytics up. */
    public boolean isEnabled() {
        return true;
    }

    /** Sends an event with its category and attributes; no vendor service receives it here. */
    public void logEvent(String event, String category, Map<String, Object> attributes) {
    }
}
