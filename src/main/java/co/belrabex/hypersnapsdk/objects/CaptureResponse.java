package co.belrabex.hypersnapsdk.objects;

import org.json.JSONObject;

/** {@link HVResponse} under the name one build of the app uses. */
public class CaptureResponse extends HVResponse {
    public CaptureResponse() {
    }

    public CaptureResponse(JSONObject apiResult, JSONObject apiHeaders, String imageURI, String action) {
        super(apiResult, apiHeaders, imageURI, action);
    }
}
