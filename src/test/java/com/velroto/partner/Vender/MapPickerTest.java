package com.velroto.partner.Vender;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapPickerTest {
    @Test
    public void chosenAddressReturnsToCaller() {
        Map1Activity picker = Robolectric.buildActivity(Map1Activity.class).setup().get();
        ((EditText) picker.findViewById(R.id.edtLocation)).setText("12 MG Road, Bengaluru");
        picker.findViewById(R.id.tvSkipLoc).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("12 MG Road, Bengaluru", result.getStringExtra("Location"));
    }
}
