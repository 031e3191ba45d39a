package f;

import ab.ApiRequest;
import ab.ApiResult;

/**
 * Stand-in for the push SDK's network client, which calls the vendor's servers (push
 * amplification, events). There is no vendor server here: no call is made and every request
 * fails.
 */
public final class NetworkClient {
    public final ApiRequest request;

    public NetworkClient(ApiRequest request) {
        this.request = request;
    }

    public ApiResult execute() {
        ApiResult result = new ApiResult();
        result.success = false;
        result.errorMessage = "The push SDK's servers are not reachable from this build.";
        return result;
    }
}
