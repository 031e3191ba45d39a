/*
 * Shows a map of stores around the user's last GPS fix or around a place picked through Places
 * autocomplete. onCreate reads the last known GPS location and asks for the map asynchronously.
 * onMapReady centres the camera and calls fetchStores, which sends the chosen coordinates to the
 * stores API; a successful reply is drawn by addStoreMarkers. The fields selectedPlace and
 * lastLocation are shared by these methods: selectedPlace wins whenever it is set, and
 * lastLocation is the fallback. Leaving the screen, by back press or on a logout or quit message,
 * returns result code 745 to the caller.
 */
package com.norvotor.unocoinwallet;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.stores_response.Store;
import com.norvotor.unocoinwallet.responsemodel.stores_response.Stores;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class MapActivity extends BundleActivity implements OnMapReadyCallback {

    SupportMapFragment mapFragment;
    GoogleMap googleMap;
    /**
     * Request code matched in onActivityResult to recognise a result from the Places autocomplete
     * screen.
     */
    int autocompleteRequestCode = 1;
    /**
     * Set only by a successful autocomplete result; once non-null, it replaces lastLocation for
     * both the store query and the camera position.
     */
    Place selectedPlace;
    Location lastLocation;
    PlacesClient placesClient;
    EditTextViewWithDinFont searchField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        searchField = (EditTextViewWithDinFont) findViewById(R.id.searchText);
        Places.initialize(getApplicationContext(), "***YOUR API KEY***");
        placesClient = Places.createClient(this);
        searchField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The map is set up only when fine or coarse location permission is granted; if neither
        // is, the method returns early, and onMapReady and fetchStores never run.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (lm == null) {
            return;
        }

        // Can be null when GPS has no cached fix; onMapReady checks for this before anything reads
        // it.
        lastLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Builds the store query from selectedPlace when set, otherwise from lastLocation, and draws
     * the result; with neither available it would throw on the dereference.
     */
    private void fetchStores() {
        ApiService apiService = ApiClient.create(this, ApiService.class);

        String latitude = "", longitude = "";

        // Formats to at most six decimals and drops trailing zeros, rounding toward positive
        // infinity, e.g. 12.9715987 gives "12.971599" and -77.0365298 gives "-77.036529"; the
        // symbols come from the default locale.
        DecimalFormat df2 = new DecimalFormat("###.######");
        df2.setRoundingMode(RoundingMode.CEILING);

        String authToken = "";

        if (selectedPlace == null) {
            authToken = "Bearer " + prefs.getString("authorized_oauth_token");
            longitude = df2.format(lastLocation.getLongitude());
            latitude = df2.format(lastLocation.getLatitude());
        } else {
            authToken = "Bearer " + prefs.getString("authorized_oauth_token");
            longitude = df2.format(selectedPlace.getLatLng().longitude);
            latitude = df2.format(selectedPlace.getLatLng().latitude);
        }

        // Longitude is passed before latitude, matching the parameter order of getStores.
        final Call<Stores> call = apiService.getStores(authToken, longitude, latitude);
        call.enqueue(new Callback<Stores>() {
            @Override
            public void onResponse(Call<Stores> call, Response<Stores> response) {

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // handleErrorCode from the base activity decides first; markers are drawn only
                // when it succeeds, the code is 200 or 201 and the store list is present.
                boolean success = handleErrorCode(response.code());
                if (success) {

                    if (response.code() == 200 || response.code() == 201) {

                        if (response.body().getStores() != null) {
                            addStoreMarkers(googleMap, response.body().getStores());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Stores> call, Throwable t) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Log.e("MAP ACTIVITY", "Could not load stores", t);
                Toast.makeText(MapActivity.this, "Could not load stores", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces every marker on the map with one per store and recentres the camera at zoom 10 on
     * the selected place or the last fix. The coordinates arrive as strings, and
     * Double.parseDouble throws on text that is not a number.
     */
    public void addStoreMarkers(GoogleMap googleMap, List<Store> stores) {
        // Clearing first keeps markers from an earlier search off the map when a new place is
        // picked.
        googleMap.clear();

        for (int i = 0; i < stores.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions();

            double latitude = Double.parseDouble(stores.get(i).getLatitude());
            double longitude = Double.parseDouble(stores.get(i).getLongitude());
            googleMap
                    .addMarker(markerOptions.position(new LatLng(latitude, longitude)).title(stores.get(i).getName())
                            .icon(BitmapDescriptorFactory.defaultMarker(0)));
        }
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedPlace == null ? new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()) : new LatLng(selectedPlace.getLatLng().latitude, selectedPlace.getLatLng().longitude), 10));
    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        googleMap = mMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Starts the camera on the last GPS fix, when there is one, at zoom 10, the same zoom
        // addStoreMarkers uses, and then fetches the stores around it.
        if (lastLocation != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 10));
            fetchStores();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 999 carries a "MESSAGE" extra from a child screen; "logout" and "quit" are
        // passed up with result code 745 and close this screen, and any other message is ignored.
        if (requestCode == 999) {
            String message = data.getStringExtra("MESSAGE");
            Intent sendIntent;
            switch (message) {

                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    sendIntent = new Intent();

                    sendIntent.putExtra("MESSAGE", "logout");
                    setResult(745, sendIntent);
                    finish();
                    break;

                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    sendIntent = new Intent();
                    sendIntent.putExtra("MESSAGE", "quit");
                    setResult(745, sendIntent);
                    finish();
                    break;
            }
        }

        // A successful pick stores the place, shows its name in the search field and refetches, so
        // markers and camera move to the new place.
        if (requestCode == autocompleteRequestCode) {
            if (resultCode == RESULT_OK) {
                selectedPlace = Autocomplete.getPlaceFromIntent(data);
                Log.i("MAP ACTIVITY", "Place: " + selectedPlace.getName() + ", " + selectedPlace.getId());
                searchField.setText(selectedPlace.getName());
                fetchStores();
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("MAP ACTIVITY", status.getStatusMessage());
            } else if (resultCode == RESULT_CANCELED) {
                Log.i("MAP ACTIVITY", "cancelled");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns result code 745 with an empty message, which tells the caller that neither
        // logout nor quit was asked for.
        prefs.putString("goingToOtherActivity", "true");
        Intent sendIntent = new Intent();
        sendIntent.putExtra("MESSAGE", "");
        setResult(745, sendIntent);
        finish();
    }
}
