/*
 * Drives the SMS payment request page of TabActivity under Robolectric against the backend that
 * TestBackend starts, reading stored rows back through the shop object each test builds. Each test
 * builds the activity, then waits on the main looper with TestBackend.await until the page's
 * background requests have answered. Only after that does it act on views and check both the
 * screen and the backend's rows. The first test builds a second activity after sending, so the
 * stats it checks come from a fresh load rather than from the first screen's state.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ldb.partner.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** TabActivity's first tab is the SMS payment request page (SmsPayFragment). */
@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

    @Test
    public void paymentRequestIsSentAndCountedInTheStats() {
        // The shop has the sms_pay field set to "1" and is created before the activity, since the
        // activity's requests start as soon as setup() returns.
        OfferPartner shop = new OfferPartner("9160000011", Map.of("sms_pay", "1"));
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        TextView invoices = activity.findViewById(R.id.granetd_inovice);
        // Waiting for the invoice count to read "0" shows that the stats request has answered
        // before any input is typed.
        TestBackend.await(() -> "0".contentEquals(invoices.getText()));

        ((EditText) activity.findViewById(R.id.et_sms_contact)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.et_sms_name)).setText("Ravi");
        ((EditText) activity.findViewById(R.id.et_sms_payment)).setText("500");
        ((EditText) activity.findViewById(R.id.et_sms_purpose)).setText("Groceries");
        activity.findViewById(R.id.layout_sms_send).performClick();
        // Sending is asynchronous, so the test polls the backend until exactly one sms_pay row has
        // appeared.
        TestBackend.await(() -> shop.rows("sms_pay").size() == 1);
        Map<String, Object> sent = shop.rows("sms_pay").get(0);
        assertEquals("9876543210", sent.get("number"));
        assertEquals("500", sent.get("payment"));
        assertEquals("Groceries", sent.get("purpose"));

        // A fresh activity fetches the stats again: after one request of 500 the total reads
        // "500", the invoice count "1" and received payments "0", since nothing has been paid.
        TabActivity again = Robolectric.buildActivity(TabActivity.class).setup().get();
        TextView total = again.findViewById(R.id.total_sms_pay);
        TestBackend.await(() -> "500".contentEquals(total.getText()));
        assertEquals("1", ((TextView) again.findViewById(R.id.granetd_inovice)).getText().toString());
        assertEquals("0", ((TextView) again.findViewById(R.id.recive_payment)).getText().toString());
    }

    @Test
    public void aRefusedRequestClosesTheDialogAndSaysWhy() {
        OfferPartner shop = new OfferPartner("9160000013", Map.of("sms_pay", "1"));
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Waits out the dialog shown while the first requests run, so that the later wait sees the
        // dialog the send opens.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) activity.findViewById(R.id.et_sms_name)).setText("Ravi");
        // Only the name is filled, leaving the mobile number and the payment empty.
        activity.findViewById(R.id.layout_sms_send).performClick();
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Enter the mobile number and the payment", ShadowToast.getTextOfLatestToast());
        // The typed name survives the refusal, and no row reaches the backend.
        assertEquals("Ravi", ((EditText) activity.findViewById(R.id.et_sms_name)).getText().toString());
        assertTrue(shop.rows("sms_pay").isEmpty());
    }

    @Test
    public void inactiveShopGetsTheHelplineAndCancelLeadsToTheDashboard() {
        // An empty field map leaves sms_pay unset, and the page answers with a helpline dialog.
        OfferPartner shop = new OfferPartner("9160000012", Map.of());
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Both checks are needed: an earlier dialog can be the latest one until the dialog holding
        // the contact number view appears.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtContactNumber) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.txtContactNumber).performClick();
        // getNextStartedActivity also removes the intent, so the cancel check below sees only the
        // intent that cancel starts.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:1800000000", call.getDataString());

        // Cancel opens the dashboard and passes the shop's user_id along.
        dialog.findViewById(R.id.tvCancle).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(shop.userId, home.getStringExtra("user_id"));
    }
}
