/*
 * Stand-in for the old Play-services Places autocomplete screen (not served any more): IntentBuilder
 * makes the intent that asks for a place, and getPlace reads the chosen place from the result intent.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlaceAutocomplete {
    public static final String ACTION = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";
    /** The result intent carries the chosen place's LatLng under this extra. */
    public static final String EXTRA_LAT_LNG = "place_lat_lng";

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent data) {
        LatLng latLng = data.getParcelableExtra(EXTRA_LAT_LNG);
        return () -> latLng;
    }

    public static final class IntentBuilder {
        private final int mode;
        private AutocompleteFilter filter;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            this.filter = filter;
            return this;
        }

        /**
         * Ignores the activity and throws nothing, unlike the library's build, which declares the
         * Play-services repairable and not-available exceptions.
         */
        public Intent build(Activity activity) {
            Intent intent = new Intent(ACTION).putExtra("mode", mode);
            if (filter != null) {
                intent.putExtra("type_filter", filter.typeFilter).putExtra("country", filter.country);
            }
            return intent;
        }
    }
}
