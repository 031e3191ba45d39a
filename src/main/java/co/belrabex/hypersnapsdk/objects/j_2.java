package co.belrabex.hypersnapsdk.objects;

import org.json.JSONObject;

/** {@link HVResponse} under the short name one build of the app uses. */
public class j_2 extends HVResponse {
    public j_2() {
    }

    public j_2(JSONObject apiResult, JSONObject apiHeaders, String imageURI, String action) {
        super(apiResult, apiHeaders, imageURI, action);
    }
}
