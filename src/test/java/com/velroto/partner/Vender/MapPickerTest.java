/*
 * Checks the address pickers of sign-up step two. Map1Activity returns an address to
 * VenderTwoActivity as an activity result, while MapsActivity starts VenderTwoActivity with the
 * address in the intent. The third test feeds Map1Activity a place position through
 * onActivityResult and shadows Geocoder, so the reverse lookup returns a fixed address.
 */
package com.velroto.partner.Vender;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;

import com.ldb.partner.R;
import com.velroto.partner.MapsActivity;
import com.velroto.partner.TestBackend;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** No map or location callback comes under Robolectric: the address is typed into the picker. */
@RunWith(RobolectricTestRunner.class)
public class MapPickerTest {
    @Test
    public void chosenAddressReturnsToStepTwo() {
        // Makes sure the backend is running before the sign-up screens are built.
        TestBackend.start();
        VenderTwoActivity two = Robolectric.buildActivity(VenderTwoActivity.class).setup().get();
        two.findViewById(R.id.et_map).performClick();
        // Tapping the address field starts the picker; its intent is kept both to build the picker
        // and to match the result afterwards.
        Intent toPicker = shadowOf(two).getNextStartedActivity();

        Map1Activity picker = Robolectric.buildActivity(Map1Activity.class, toPicker).setup().get();
        ((EditText) picker.findViewById(R.id.edtLocation)).setText("12 MG Road, Bengaluru");
        picker.findViewById(R.id.tvSkipLoc).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Separately built activities do not pass results to each other, so the picker's code and
        // intent are delivered to step two by hand, against the same request intent.
        shadowOf(two).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("12 MG Road, Bengaluru", ((EditText) two.findViewById(R.id.et_map)).getText().toString());
    }

    @Test
    public void mapsScreenOpensStepTwoWithTheAddress() {
        TestBackend.start();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        ((EditText) maps.findViewById(R.id.edtLocation)).setText("7 Park Street, Kolkata");
        maps.findViewById(R.id.tvSkipLoc).performClick();

        Intent toStepTwo = shadowOf(maps).getNextStartedActivity();
        VenderTwoActivity two = Robolectric.buildActivity(VenderTwoActivity.class, toStepTwo).setup().get();
        assertEquals("7 Park Street, Kolkata", ((EditText) two.findViewById(R.id.et_map)).getText().toString());
    }

    /** Answers every position with one two-line address. */
    @Implements(Geocoder.class)
    public static class TwoLineGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "12 MG Road");
            address.setAddressLine(1, "Bengaluru 560001");
            address.setLocality("Bengaluru");
            address.setSubLocality("Ashok Nagar");
            // The position passed in is echoed back, so the result's latitude and longitude trace
            // back to the place given.
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = TwoLineGeocoder.class)
    public void aPlaceWithATwoLineAddressReturnsItsPositionAndCity() {
        Map1Activity picker = Robolectric.buildActivity(Map1Activity.class).setup().get();
        // Calls the result handler directly with request code 105 and an intent carrying the
        // place's position in the LatLng extra.
        picker.onActivityResult(105, Activity.RESULT_OK,
                new Intent().putExtra(PlaceAutocomplete.EXTRA_LAT_LNG, new LatLng(12.97, 77.6)));
        picker.findViewById(R.id.tvSkipLoc).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        // The two address lines are joined with ", ", and the city is the locality and
        // sub-locality joined by a space. Latitude 12.97 and longitude 77.6 come back as strings.
        assertEquals("12 MG Road, Bengaluru 560001", result.getStringExtra("Location"));
        assertEquals("12.97", result.getStringExtra("latitude"));
        assertEquals("77.6", result.getStringExtra("longitude"));
        assertEquals("Bengaluru Ashok Nagar", result.getStringExtra("currentCity"));
    }
}
