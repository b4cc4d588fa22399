package com.velroto.partner.Vender;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ldb.partner.R;
import com.velroto.partner.MapsActivity;
import com.velroto.partner.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** No map or location callback comes under Robolectric: the address is typed into the picker. */
@RunWith(RobolectricTestRunner.class)
public class MapPickerTest {
    @Test
    public void chosenAddressReturnsToStepTwo() {
        TestBackend.start();
        VenderTwoActivity two = Robolectric.buildActivity(VenderTwoActivity.class).setup().get();
        two.findViewById(R.id.et_map).performClick();
        Intent toPicker = shadowOf(two).getNextStartedActivity();

        Map1Activity picker = Robolectric.buildActivity(Map1Activity.class, toPicker).setup().get();
        ((EditText) picker.findViewById(R.id.edtLocation)).setText("12 MG Road, Bengaluru");
        picker.findViewById(R.id.tvSkipLoc).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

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
}
