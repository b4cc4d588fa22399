/*
 * Robolectric tests for redeeming a customer's cashback across three screens: TabActiv looks up
 * the number, RedeemCashBackSecond shows and takes the amounts, and RedeemCashBackThird confirms.
 * partnerWithCashback seeds one customer whose balance of 50 needs a bill of at least 200. lookUp
 * drives the first screen and returns the second, or null when none was started, and balance reads
 * the stored balance back. The tests cover a full redemption, a refused number, an amount over the
 * balance, a bill that is too small, and an expired session.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RedeemCashBackFragmentTest {

    /** A partner whose customer Lata (9876500031) holds Rs. 50 cashback, redeemable on a bill of Rs. 200. */
    private static Map<String, Object> partnerWithCashback(String mobile) {
        // The customer_dir row supplies the name shown on later screens; the cashback row starts
        // with amount and balance both at 50.
        Map<String, Object> partner = CustomerFixtures.signIn(mobile);
        CustomerFixtures.insert("customer_dir", "user_id", partner.get("user_id"), "name", "Lata", "contact_no", "9876500031");
        CustomerFixtures.insert("cashback", "user_id", partner.get("user_id"), "contact_no", "9876500031", "amount", 50,
                "redeem_amount", 200, "valid_till", "", "addate", "2026-01-02 10:00:00", "balance", 50);
        return partner;
    }

    private static RedeemCashBackSecond lookUp(String number) {
        // A loading dialog shows after the click. Waiting for it to close means the lookup has
        // answered before the started intent is read.
        TabActiv tabs = Robolectric.buildActivity(TabActiv.class).setup().get();
        ((EditText) tabs.findViewById(R.id.et_sms_contact_first)).setText(number);
        tabs.findViewById(R.id.layout_redeem_next_first).performClick();
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        Intent second = shadowOf(tabs).getNextStartedActivity();
        // null means the lookup started no second screen, which the refused-number test relies on.
        return second == null ? null : Robolectric.buildActivity(RedeemCashBackSecond.class, second).setup().get();
    }

    private static Object balance(Map<String, Object> partner) {
        // Reads the first cashback row of the partner; every test seeds exactly one.
        return CustomerFixtures.rows("cashback", partner).get(0).get("balance");
    }

    @Test
    public void redeemsInItsStepsAndLowersTheBalance() {
        Map<String, Object> partner = partnerWithCashback("9000000401");
        RedeemCashBackSecond second = lookUp("9876500031");
        assertEquals("Lata", ((EditText) second.findViewById(R.id.et_sms_name_second)).getText().toString());
        assertEquals("50", ((EditText) second.findViewById(R.id.et_sms_avilable_second)).getText().toString());
        assertEquals("200", ((EditText) second.findViewById(R.id.et_sms_redeem_second)).getText().toString());

        ((EditText) second.findViewById(R.id.et_sms_avilable_second)).setText("30");
        ((EditText) second.findViewById(R.id.et_sms_redeem_second)).setText("250");
        second.findViewById(R.id.layout_redeem_next_second).performClick();
        // The second screen finishes after a successful redeem, which marks the request as
        // complete.
        TestBackend.await(second::isFinishing);
        assertEquals(20, balance(partner));
        assertEquals("Rs. 30 redeemed, Rs. 20 left", ShadowToast.getTextOfLatestToast());

        // The third screen is built from the intent the second screen started, which carries the
        // customer's name and number.
        RedeemCashBackThird third = Robolectric.buildActivity(RedeemCashBackThird.class,
                shadowOf(second).getNextStartedActivity()).setup().get();
        assertEquals("Lata", ((TextView) third.findViewById(R.id.txt_redeem_name_third)).getText().toString());
        assertEquals("9876500031", ((TextView) third.findViewById(R.id.txt_redeem_contact_third)).getText().toString());
    }

    @Test
    public void anExpiredSessionClosesTheLoadingDialog() {
        CustomerFixtures.signIn("9000000404");
        // An expired token makes the request fail. The loading dialog must still close, and no
        // next screen may open.
        RuntimeEnvironment.getApplication().getSharedPreferences("PartnerPrefs", 0).edit()
                .putString("api_token", "expired").commit();
        // The second screen is built directly from its extras, skipping the lookup step.
        RedeemCashBackSecond second = Robolectric.buildActivity(RedeemCashBackSecond.class, new Intent()
                .putExtra("mobile_no", "9876500031").putExtra("amount", "50").putExtra("redeem_amount", "200")).setup().get();
        second.findViewById(R.id.layout_redeem_next_second).performClick();
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void aNumberWithoutCashbackIsRefused() {
        partnerWithCashback("9000000402");
        // A number with no cashback row starts no second screen and shows a toast instead.
        assertNull(lookUp("9876500039"));
        assertEquals("No cashback for this number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreThanTheBalanceOrTooSmallABillIsNotRedeemed() {
        Map<String, Object> partner = partnerWithCashback("9000000403");
        RedeemCashBackSecond second = lookUp("9876500031");
        ((EditText) second.findViewById(R.id.et_sms_avilable_second)).setText("60");
        second.findViewById(R.id.layout_redeem_next_second).performClick();
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) second.findViewById(R.id.et_sms_avilable_second)).setText("20");
        ((EditText) second.findViewById(R.id.et_sms_redeem_second)).setText("150");
        second.findViewById(R.id.layout_redeem_next_second).performClick();
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(50, balance(partner));
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
