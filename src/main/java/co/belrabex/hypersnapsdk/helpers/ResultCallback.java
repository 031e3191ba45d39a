package co.belrabex.hypersnapsdk.helpers;

import co.belrabex.hypersnapsdk.objects.SdkError;

import org.json.JSONObject;

/**
 * Delivers the success flag, result and image JSON, and an SdkError in one call.
 */
public interface ResultCallback {
    void onResult2(boolean success, String braceletStatus, String braceletMessage,
                   JSONObject result, JSONObject imageUri, SdkError error);
}
