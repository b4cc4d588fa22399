/*
 * Tests the second registration step and provides choose, the spinner helper the other step tests
 * share. The step gathers identity and business type through dialogs, a place from Map1Activity,
 * an address, and a state, city and locality from lists loaded from the backend. It then forwards
 * all of these to step three, with ids in place of names. The other two tests check that next
 * stops at the first field check, both before a city is chosen and when the city list never loads.
 */
package com.velroto.partner.Vender;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.ldb.partner.R;
import com.velroto.partner.TestBackend;
import com.velroto.partner.api.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VenderTwoTest {
    /**
     * Compares item with each adapter entry by equals, so the items must be the label strings
     * themselves. On a match it selects that entry and idles the main looper so the posted
     * selection callback runs before the caller goes on. If nothing matches, it throws
     * AssertionError.
     */
    static void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    @Test
    public void stepTwoSendsIdentityAddressStateAndCityOn() {
        TestBackend.start();
        Intent fromStepOne = new Intent().putExtra("Contact", "9876500021").putExtra("Org", "Rao Optics")
                .putExtra("Wallet", "1");
        VenderTwoActivity two = Robolectric.buildActivity(VenderTwoActivity.class, fromStepOne).setup().get();
        Spinner states = two.findViewById(R.id.spinnerSelectState);
        Spinner cities = two.findViewById(R.id.et_city);
        // Loaded means the state list holds more than one entry and the city adapter exists.
        TestBackend.await(() -> states.getAdapter().getCount() > 1 && cities.getAdapter() != null);
        // The spinner's own count must equal its adapter's, so every loaded state is on offer.
        assertEquals(states.getAdapter().getCount(), states.getCount());

        two.findViewById(R.id.et_identity).performClick();
        Dialog identity = ShadowDialog.getLatestDialog();
        ((RadioButton) identity.findViewById(R.id.rbOwner)).setChecked(true);
        two.findViewById(R.id.et_business_type).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rbMoney)).setChecked(true);

        two.findViewById(R.id.et_map).performClick();
        Intent toPicker = shadowOf(two).getNextStartedActivity();
        assertEquals(Map1Activity.class.getName(), toPicker.getComponent().getClassName());
        // Simulates the picker's reply. Location fills et_map, while latitude and currentCity are
        // passed on to step three.
        shadowOf(two).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra("Location", "4 Brigade Road")
                .putExtra("latitude", "12.97").putExtra("longitude", "77.60").putExtra("currentCity", "Bengaluru Ashok Nagar"));
        assertEquals("4 Brigade Road", ((EditText) two.findViewById(R.id.et_map)).getText().toString());

        ((EditText) two.findViewById(R.id.et_paddress)).setText("Shop 4, Brigade Road");
        choose(states, "Karnataka");
        ((EditText) two.findViewById(R.id.etSelectCity)).setText("Bengaluru");
        choose(cities, "Bengaluru");
        choose(two.findViewById(R.id.et_location), "Koramangala");
        two.findViewById(R.id.next_btn_step2).performClick();

        Intent toStepThree = shadowOf(two).getNextStartedActivity();
        assertEquals(VenderThreeActivity.class.getName(), toStepThree.getComponent().getClassName());
        assertEquals("Rao Optics", toStepThree.getStringExtra("Org"));
        assertEquals("Owner", toStepThree.getStringExtra("Identity"));
        assertEquals("Wholesale", toStepThree.getStringExtra("Business"));
        assertEquals("4 Brigade Road", toStepThree.getStringExtra("Map"));
        // The names chosen above are forwarded as ids: Karnataka as "29", Bengaluru as "3" and
        // Koramangala as "31".
        assertEquals("29", toStepThree.getStringExtra("state_id"));
        assertEquals("3", toStepThree.getStringExtra("City"));
        assertEquals("31", toStepThree.getStringExtra("Location"));
        assertEquals("12.97", toStepThree.getStringExtra("Lat"));
        assertEquals("Bengaluru Ashok Nagar", toStepThree.getStringExtra("currentCity"));
    }

    @Test
    public void nextBeforeACityIsChosenAnswersWithTheStepsChecks() {
        TestBackend.start();
        VenderTwoActivity two = Robolectric.buildActivity(VenderTwoActivity.class, new Intent()).setup().get();
        Spinner cities = two.findViewById(R.id.et_city);
        TestBackend.await(() -> cities.getAdapter() != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Before any city is chosen, the locality list shows only its Select Location prompt.
        assertEquals("Select Location", ((Spinner) two.findViewById(R.id.et_location)).getSelectedItem());
        two.findViewById(R.id.next_btn_step2).performClick();
        // Identity is the first field checked, so its error is the one next reports.
        assertEquals("Please Select Identity", String.valueOf(((EditText) two.findViewById(R.id.et_identity)).getError()));
    }

    @Test
    public void nextWithoutTheCityListAnswersWithTheStepsChecks() {
        TestBackend.start();
        String url = ApiUrls.cityUrl;
        // A missing page makes the city request fail. The finally block restores the shared static
        // URL.
        ApiUrls.cityUrl = "https://www.partnerhub.example/app/partner/missing.php";
        try {
            VenderTwoActivity two = Robolectric.buildActivity(VenderTwoActivity.class, new Intent()).setup().get();
            TestBackend.await(() -> !ShadowLog.getLogsForTag("response").isEmpty());
            two.findViewById(R.id.next_btn_step2).performClick();
            assertEquals("Please Select Identity", String.valueOf(((EditText) two.findViewById(R.id.et_identity)).getError()));
        } finally {
            ApiUrls.cityUrl = url;
        }
    }
}
