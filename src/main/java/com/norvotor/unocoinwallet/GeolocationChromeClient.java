/*
 * Answers every web page's geolocation prompt by granting access to that origin.
 */
package com.norvotor.unocoinwallet;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

public final class GeolocationChromeClient extends WebChromeClient {
    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // The last argument asks the WebView to keep the grant, so the prompt is not raised again
        // for that origin.
        callback.invoke(origin, true, true);
    }
}
