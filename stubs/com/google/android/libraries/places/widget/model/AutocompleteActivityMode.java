// Stand-in for the Places SDK for Android (com.google.android.libraries.places:places 2.x), which the registry does not serve in a compatible version.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
