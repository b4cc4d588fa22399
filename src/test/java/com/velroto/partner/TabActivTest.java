/*
 * Robolectric tests for the give-cashback form in TabActiv. They cover sending cashback with an
 * expiry date, failed or refused sends that must leave the form filled, on-screen checks of the
 * number and amount, and the hint video. type fills one EditText by its id, and each test seeds
 * data through CustomerFixtures or TestBackend before building the screen.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;


import com.ldb.partner.R;
import com.youtube.YoutubePlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TabActivTest {

    /**
     * Casts without checking, so only ids of EditText views may be passed.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void givesCashbackToOneNumberWithAnExpiryDate() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000301");
        TabActiv tabs = Robolectric.buildActivity(TabActiv.class).setup().get();
        type(tabs, R.id.number_et, "9876500021");
        type(tabs, R.id.cust_amount, "50");
        type(tabs, R.id.et_redeem, "500");
        tabs.findViewById(R.id.layout_giveCashBack_send).performClick();
        // Sending without an expiry date is stopped by a toast before anything is stored.
        assertEquals("Please select expiry date", ShadowToast.getTextOfLatestToast());

        tabs.findViewById(R.id.cardCashBackDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The expiry is set ten days from today, so the expected stored date can be computed the
        // same way below.
        Calendar till = Calendar.getInstance();
        till.add(Calendar.DAY_OF_MONTH, 10);
        picker.updateDate(till.get(Calendar.YEAR), till.get(Calendar.MONTH), till.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the picker to close makes sure the date is taken before the send.
        TestBackend.await(() -> !picker.isShowing());
        tabs.findViewById(R.id.layout_giveCashBack_send).performClick();

        TestBackend.await(() -> CustomerFixtures.rows("cashback", partner).size() == 1);
        Map<String, Object> cashback = CustomerFixtures.rows("cashback", partner).get(0);
        assertEquals("9876500021", cashback.get("contact_no"));
        assertEquals(50, cashback.get("amount"));
        assertEquals(500, cashback.get("redeem_amount"));
        // valid_till is stored as day/month/year without zero padding. Calendar.MONTH counts from
        // zero, so one is added: day 5 with month index 2 in year Y is stored as "5/3/Y".
        assertEquals(till.get(Calendar.DAY_OF_MONTH) + "/" + (till.get(Calendar.MONTH) + 1) + "/"
                + till.get(Calendar.YEAR), cashback.get("valid_till"));
    }

    @Test
    public void aFailedOrRefusedSendSaysSoAndPutsTheFormBack() {
        // TestBackend.start is called without a sign-in, so the partner stays signed out, which
        // the second half of this test relies on.
        TestBackend.start();
        TabActiv tabs = Robolectric.buildActivity(TabActiv.class).setup().get();
        type(tabs, R.id.number_et, "9876500026");
        type(tabs, R.id.cust_amount, "50");
        type(tabs, R.id.et_redeem, "500");
        tabs.findViewById(R.id.cardCashBackDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker's default date fills in the expiry.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> !picker.isShowing());
        // While offline, the send fails with a toast and the number stays in the form.
        CustomerFixtures.offline(() -> {
            tabs.findViewById(R.id.layout_giveCashBack_send).performClick();
            TestBackend.await(() -> "Cashback not sent, please try again".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals("9876500026", ((EditText) tabs.findViewById(R.id.number_et)).getText().toString());
        // Resetting the toasts makes the next await see only the toast from the next send.
        ShadowToast.reset();
        // signed out: the backend refuses the send
        tabs.findViewById(R.id.layout_giveCashBack_send).performClick();
        TestBackend.await(() -> "Cashback not sent, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50", ((EditText) tabs.findViewById(R.id.cust_amount)).getText().toString());
    }

    @Test
    public void refusesAnEmptyNumberOrAmountOnScreen() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000302");
        TabActiv tabs = Robolectric.buildActivity(TabActiv.class).setup().get();
        tabs.findViewById(R.id.layout_giveCashBack_send).performClick();
        assertEquals("Enter customer contact number", ((EditText) tabs.findViewById(R.id.number_et)).getError().toString());

        type(tabs, R.id.number_et, "9876500022");
        tabs.findViewById(R.id.layout_giveCashBack_send).performClick();
        // The test checks only that the amount field has some error, not its wording.
        assertTrue(((EditText) tabs.findViewById(R.id.cust_amount)).getError() != null);
        // Neither refused send stored a cashback row.
        assertEquals(0, CustomerFixtures.rows("cashback", partner).size());
    }

    @Test
    public void hintVideoOpensThePlayer() {
        CustomerFixtures.insert("hint_video", "name", "give_cashback", "video_id", "cashbackHowTo");
        TabActiv tabs = Robolectric.buildActivity(TabActiv.class).setup().get();
        // The hint video id may arrive after setup, so the click is retried until the started
        // intent targets the player with the expected id.
        TestBackend.await(() -> {
            tabs.findViewById(R.id.imgHintVideo).performClick();
            Intent video = shadowOf(tabs).getNextStartedActivity();
            return video != null && "cashbackHowTo".equals(video.getStringExtra("VideoId"))
                    && YoutubePlayActivity.class.getName().equals(video.getComponent().getClassName());
        });
    }
}
