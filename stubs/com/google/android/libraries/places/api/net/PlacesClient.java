// Stand-in for the Places SDK for Android (com.google.android.libraries.places:places 2.x), which the registry does not serve in a compatible version.
// No request of the client is called by the app: it only keeps the client.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
