// Stand-in for the Hansel SDK's HanselTracker (not served by the registry): an analytics call
// that records nothing.
package io.hansel.ujmtracker;

import java.util.HashMap;
import java.util.Map;

public final class HanselTracker {
    private HanselTracker() {
    }

    public static HashMap<String, Object> logEvent(String eventName, String vendor, Map<String, ?> properties) {
        return new HashMap<>();
    }
}
