// Stand-in for the search screen of the Places compat library's PlaceAutocomplete: a text box whose
// search (the keyboard's search action) is handed to Android's Geocoder. The first address found
// comes back as RESULT_OK with the place; no address, or a Geocoder failure, as
// PlaceAutocomplete.RESULT_ERROR with a Status; back as RESULT_CANCELED.
package com.google.android.libraries.places.compat.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.List;

public class PlaceAutocompleteActivity extends Activity {

    private Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geocoder = new Geocoder(this);
        EditText query = new EditText(this);
        query.setId(android.R.id.edit);
        query.setSingleLine(true);
        query.setHint(android.R.string.search_go);
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The real screen lists suggestions as the user types; here nothing happens until the
        // keyboard's search action, which takes the Geocoder's first match.
        query.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(query, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    /** The Geocoder the search is handed to (a test feeds it through Robolectric's ShadowGeocoder). */
    public Geocoder getGeocoder() {
        return geocoder;
    }

    private void search(String text) {
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(text, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    runOnUiThread(() -> finishWith(text, addresses));
                }

                @Override
                public void onError(String message) {
                    runOnUiThread(() -> finishWithError(new Status(CommonStatusCodes.NETWORK_ERROR, message)));
                }
            });
        } else {
            new Thread(() -> {
                try {
                    List<Address> addresses = geocoder.getFromLocationName(text, 1);
                    runOnUiThread(() -> finishWith(text, addresses));
                } catch (IOException e) {
                    runOnUiThread(() -> finishWithError(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage())));
                }
            }).start();
        }
    }

    private void finishWith(String text, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            finishWithError(new Status(CommonStatusCodes.ERROR, "No place found for \"" + text + "\""));
            return;
        }
        Address address = addresses.get(0);
        String name = address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0);
        // Only the name and coordinates come back; a real Place also carries an id, an address and
        // other fields.
        setResult(RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_NAME, name)
                .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, address.getLatitude())
                .putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, address.getLongitude()));
        finish();
    }

    private void finishWithError(Status status) {
        setResult(PlaceAutocomplete.RESULT_ERROR, new Intent().putExtra(PlaceAutocomplete.EXTRA_STATUS, status));
        finish();
    }
}
