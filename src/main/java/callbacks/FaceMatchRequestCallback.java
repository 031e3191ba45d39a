/*
 * A Retrofit callback for a face-match request. onResponse copies the response headers into JSON
 * and parses the body as JSON. It uses the error body when the status is unsuccessful. A success
 * stores the parsed result in FaceMatchHelper.lastResult and passes an HVResponse to
 * chipCheckListener. Any other outcome passes an HVError to the same listener. The caller must set
 * chipCheckListener before the call completes.
 */
package callbacks;

import android.app.Activity;
import android.util.Log;

import app.core.FaceMatchHelper;
import co.belrabex.hypersnapsdk.helpers.ApiCallTimer;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;
import co.belrabex.hypersnapsdk.objects.FaceMatchType;
import listeners.VerificationCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Outcome of a face-match request (selfie against the document photo): the listener is told the
 * match result with the response headers, or the error the server or the network gave.
 */
public final class FaceMatchRequestCallback implements Callback<ResponseBody> {
    public FaceMatchHelper faceMatchHelper;
    public String signature;
    /** The files sent, by form field. */
    public HashMap<String, String> files;
    public JSONObject optionsJson;
    public Map headers;
    public ArrayList uriList;
    public Activity activity;
    public FaceMatchType matchType;
    /** Told the result. */
    public VerificationCallback chipCheckListener;
    /** Time since the request was sent. */
    public ApiCallTimer timer;

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            JSONObject headerJson = new JSONObject();
            // OkHttp's get returns the last value of a repeated header, so each name keeps only
            // one value.
            for (String name : response.headers().names()) {
                headerJson.put(name, response.headers().get(name));
            }
            ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
            // An absent body parses as an empty object. A body that is not JSON throws and is
            // handled by the catch below.
            JSONObject result = new JSONObject(body == null ? "{}" : body.string());
            if (response.isSuccessful()) {
                FaceMatchHelper.lastResult = result;
                // The selfie path comes from files under the "selfie" key. It is null when files
                // is null or holds no such entry.
                HVResponse matchResponse = new HVResponse(result, headerJson, files == null ? null : files.get("selfie"), "pass");
                chipCheckListener.onVerificationResult(null, matchResponse);
            } else {
                // For example, a 401 whose body is {"error":{"message":"expired"}} gives
                // HVError(401, "expired"). A body without an error object falls back to the HTTP
                // reason phrase.
                String message = result.optJSONObject("error") != null ? result.getJSONObject("error").optString("message", response.message()) : response.message();
                chipCheckListener.onVerificationResult(new HVError(response.code(), message), null);
            }
        } catch (Exception e) {
            // Failures while reading or parsing the response are reported with code 2, the same
            // code onFailure uses.
            FaceMatchHelper.logError(e);
            chipCheckListener.onVerificationResult(new HVError(2, "Error while reading the face match response: " + e.getMessage()), null);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A timer that was never set logs 0 ms.
        Log.e("FaceMatchRequest", "face match failed after " + (timer == null ? 0 : timer.elapsedMillis()) + " ms", t);
        chipCheckListener.onVerificationResult(new HVError(2, t.getMessage()), null);
    }
}
