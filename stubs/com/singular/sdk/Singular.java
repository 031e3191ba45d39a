// Stand-in for the Singular attribution SDK (com.singular:singular_sdk), which the registry does
// not serve. An analytics call records nothing.
package com.singular.sdk;

import org.json.JSONObject;

public final class Singular {
    private Singular() {
    }

    public static void setCustomUserId(String customUserId) {
    }

    public static void setFCMDeviceToken(String token) {
    }

    public static boolean eventJSON(String name, JSONObject args) {
        return name != null;
    }

    public static boolean event(String name) {
        return name != null;
    }
}
