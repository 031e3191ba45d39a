// Stand-in for the Places SDK for Android (com.google.android.libraries.places:places 2.x), which the registry does not serve in a compatible version.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    static final String EXTRA_PLACE_ID = "places/place_id";
    static final String EXTRA_PLACE_NAME = "places/place_name";
    static final String EXTRA_PLACE_ADDRESS = "places/place_address";
    static final String EXTRA_PLACE_LAT = "places/place_lat";
    static final String EXTRA_PLACE_LNG = "places/place_lng";
    static final String EXTRA_STATUS_MESSAGE = "places/status_message";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        // The local activity sets only the name, so id, address and position come back null here.
        LatLng latLng = intent.hasExtra(EXTRA_PLACE_LAT)
                ? new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LAT, 0d), intent.getDoubleExtra(EXTRA_PLACE_LNG, 0d))
                : null;
        return new Place(intent.getStringExtra(EXTRA_PLACE_ID), intent.getStringExtra(EXTRA_PLACE_NAME),
                intent.getStringExtra(EXTRA_PLACE_ADDRESS), latLng);
    }

    public static Status getStatusFromIntent(Intent intent) {
        String message = intent == null ? null : intent.getStringExtra(EXTRA_STATUS_MESSAGE);
        return message == null ? new Status(CommonStatusCodes.SUCCESS) : new Status(CommonStatusCodes.ERROR, message);
    }

    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public Intent build(Context context) {
            // Mode and fields are ignored here; the real builder puts both into the intent.
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
