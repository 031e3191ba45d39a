package co.belrabex.hypersnapsdk.helpers;

import co.belrabex.hypersnapsdk.objects.HVError;

import org.json.JSONObject;

/**
 * Delivers the success flag, result and image JSON, and an HVError in one call.
 */
public interface ResultCallback {
    void onResult2(boolean success, String braceletStatus, String braceletMessage,
                   JSONObject result, JSONObject imageUri, HVError error);
}
