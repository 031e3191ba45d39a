package app.core;

import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Helpers of the KYC capture SDK's face-match and document requests: the device details sent with
 * a request, and the request options as multipart form fields.
 */
public final class FaceMatchHelper {
    private static final String TAG = "FaceMatchHelper";

    /** The last face-match result, until the next request starts. */
    public static JSONObject lastResult;

    /** Adds the device's model, brand and Android version to the request details. */
    public static void addDeviceInfo(JSONObject details) {
        try {
            details.put("deviceModel", Build.MODEL);
            details.put("deviceBrand", Build.BRAND);
            details.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        } catch (JSONException e) {
            logError(e);
        }
    }

    /** {@link #addDeviceInfo} under the name another build of the SDK calls. */
    public static void prepareParams(JSONObject details) {
        addDeviceInfo(details);
    }

    /** Forgets the result of the previous face match before a new one is requested. */
    public static void resetState() {
        lastResult = null;
    }

    /** The options as multipart form fields, each value as text; none for null options. */
    public static HashMap<String, RequestBody> toFormMap(JSONObject options) {
        HashMap<String, RequestBody> fields = new HashMap<>();
        if (options == null) {
            return fields;
        }
        Iterator<String> keys = options.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            fields.put(key, RequestBody.create(MediaType.get("text/plain"), options.opt(key).toString()));
        }
        return fields;
    }

    /** {@link #toFormMap} under the name another build of the SDK calls. */
    public static HashMap<String, RequestBody> buildPartMap(JSONObject options) {
        return toFormMap(options);
    }

    public static void logError(Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
