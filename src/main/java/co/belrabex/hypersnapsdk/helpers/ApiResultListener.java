package co.belrabex.hypersnapsdk.helpers;

import co.belrabex.hypersnapsdk.objects.HVError;

import org.json.JSONObject;

/**
 * Told the outcome of a call to a verification API of the KYC capture SDK (OCR, liveness, face
 * match): whether to retry, the message and action for the user, the API's result and headers,
 * and the error, if any.
 */
public interface ApiResultListener {
    void onApiResult(boolean shouldRetry, String message, String action, JSONObject apiResult, JSONObject apiHeaders, HVError error);
}
