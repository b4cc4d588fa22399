/*
 * Tests the third registration step, where opening hours, days, delivery charge, distance and
 * category are chosen and forwarded to step four. pickTime drives a time field through its
 * TimePickerDialog. The main test fills everything in and checks the extras. The second test
 * points the category URL at a missing page and checks that next is refused when no category list
 * has loaded.
 */
package com.velroto.partner.Vender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ldb.partner.R;
import com.velroto.partner.TestBackend;
import com.velroto.partner.api.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VenderThreeTest {
    /**
     * Clicking the field opens a TimePickerDialog, taken here as the latest dialog. updateTime
     * followed by the positive button hands the chosen time to the activity's listener.
     */
    private static void pickTime(VenderThreeActivity three, int field, int hour, int minute) {
        three.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void stepThreeSendsHoursDaysCategoryAndDelivery() {
        TestBackend.start();
        Intent fromStepTwo = new Intent().putExtra("Contact", "9876500031").putExtra("state_id", "29").putExtra("Lat", "12.97");
        VenderThreeActivity three = Robolectric.buildActivity(VenderThreeActivity.class, fromStepTwo).setup().get();
        Spinner categories = three.findViewById(R.id.et_city);
        // Categories load over the network, so the adapter is null until the reply comes.
        TestBackend.await(() -> categories.getAdapter() != null);

        ((CheckBox) three.findViewById(R.id.check_monday)).setChecked(true);
        ((CheckBox) three.findViewById(R.id.btnSat)).setChecked(true);
        pickTime(three, R.id.timepiker, 9, 30);
        pickTime(three, R.id.selecttime, 21, 0);
        // The delivery charge field opens a dialog. Choosing the enter-charge option, typing 30
        // and pressing Done writes "30" back into the field.
        three.findViewById(R.id.et_minDeliveryCharge).performClick();
        Dialog charges = ShadowDialog.getLatestDialog();
        ((RadioButton) charges.findViewById(R.id.rb_enter_dl_charges)).setChecked(true);
        ((EditText) charges.findViewById(R.id.etText)).setText("30");
        charges.findViewById(R.id.btnDone).performClick();
        assertEquals("30", ((TextView) three.findViewById(R.id.et_minDeliveryCharge)).getText().toString());
        ((EditText) three.findViewById(R.id.km_vender_three)).setText("5");
        VenderTwoTest.choose(categories, "Bakery");
        three.findViewById(R.id.next_btn_step3).performClick();

        Intent toStepFour = shadowOf(three).getNextStartedActivity();
        assertEquals(VenderFourActivity.class.getName(), toStepFour.getComponent().getClassName());
        assertEquals("9876500031", toStepFour.getStringExtra("Contact"));
        assertEquals("12.97", toStepFour.getStringExtra("Lat"));
        assertEquals("9:30", toStepFour.getStringExtra("StartTime"));
        // Times are sent as hour:minute with no zero padding, so 21:00 goes as "21:0", while 9:30
        // stays "9:30".
        assertEquals("21:0", toStepFour.getStringExtra("EndTime"));
        assertEquals("1", toStepFour.getStringExtra("Monday"));
        // Unticked days are sent as "0".
        assertEquals("0", toStepFour.getStringExtra("Tuesday"));
        assertEquals("1", toStepFour.getStringExtra("Sat"));
        assertEquals("30", toStepFour.getStringExtra("MinimumCharge"));
        assertEquals("5", toStepFour.getStringExtra("km"));
        // The category is sent by its id, so Bakery arrives as "12" rather than its name.
        assertEquals("12", toStepFour.getStringExtra("Category"));
    }

    @Test
    public void nextWithoutTheCategoryListAsksForACategory() {
        TestBackend.start();
        String url = ApiUrls.allCategoryUrl;
        // A missing page makes the category request fail. The finally block restores the shared
        // static URL for the other tests.
        ApiUrls.allCategoryUrl = "https://www.partnerhub.example/app/partner/missing.php";
        try {
            VenderThreeActivity three = Robolectric.buildActivity(VenderThreeActivity.class, new Intent()).setup().get();
            // The wait ends once the activity has logged under the "response" tag, the sign here
            // that the request has finished.
            TestBackend.await(() -> !ShadowLog.getLogsForTag("response").isEmpty());
            three.findViewById(R.id.next_btn_step3).performClick();
            assertEquals("Select Category", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(three).getNextStartedActivity());
        } finally {
            ApiUrls.allCategoryUrl = url;
        }
    }
}
