/*
 * Runs the visiting-card purchase from start to finish. Partners.payVisitingCard drives the
 * payment screen and the checksum screen, and each test then opens the result screen that call
 * returned and checks both the text shown and the payment row the backend stored. The failure and
 * success cases reopen the marketing menu to see whether the tool's lock followed the outcome. The
 * last case checks that a stale session stops the order before any screen opens.
 */
package com.velroto.partner.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ldb.partner.R;
import com.paytm.pgsdk.PaytmPGService;
import com.velroto.partner.PaymentFailureActivity;
import com.velroto.partner.PaymentSuccessActivity;
import com.velroto.partner.TestBackend;
import com.velroto.partner.VisitingCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MarketingPaymentTest {
    @Test
    public void anUnpaidTransactionShowsTheFailureAndKeepsTheToolLocked() {
        Map<String, Object> partner = Partners.signIn();
        // Nothing marks this transaction as paid, so it comes back with status TXN_FAILURE, as
        // asserted below.
        Intent result = Partners.payVisitingCard(partner);
        assertEquals(PaymentFailureActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("TXN_FAILURE", result.getStringExtra("TXNSTATUS"));
        Activity failure = Robolectric.buildActivity(PaymentFailureActivity.class, result).setup().get();
        assertEquals("User has not completed transaction.", Partners.text(failure, R.id.txt_responce));
        assertEquals("99", Partners.text(failure, R.id.txtAmount));
        // get(0) is this partner's only payment, because signIn made a new partner for this test.
        assertEquals("failed", Partners.payments(partner).get(0).get("orderSuccessFailed"));

        MarketingList[] menu = new MarketingList[1];
        // A menu opened after the failure must still show the lock on the tool.
        View row = MarketingListTest.row(MarketingListTest.openMenu(menu), "Share Visiting Card");
        assertEquals(View.VISIBLE, row.findViewById(R.id.marketing_lock).getVisibility());
    }

    @Test
    public void aPaidTransactionShowsTheSuccessAndOpensTheTool() {
        Map<String, Object> partner = Partners.signIn();
        // This is called before payVisitingCard, so the transaction that call starts is reported
        // paid and opens the success screen asserted below.
        PaytmPGService.payNextTransaction();
        Intent result = Partners.payVisitingCard(partner);
        assertEquals(PaymentSuccessActivity.class.getName(), result.getComponent().getClassName());
        Activity success = Robolectric.buildActivity(PaymentSuccessActivity.class, result).setup().get();
        assertEquals("Txn Success", Partners.text(success, R.id.txt_responce));
        // The order shown on the success screen must be the txnORDERID extra that the result
        // intent carried.
        assertEquals(result.getStringExtra("txnORDERID"), Partners.text(success, R.id.txtOrder));
        assertEquals("success", Partners.payments(partner).get(0).get("orderSuccessFailed"));
        // The unlock is read from the feature_unlocks table and can arrive after the result
        // screen. The test waits for a row with this user_id, because a menu opened earlier would
        // still show the tool locked.
        TestBackend.await(() -> !((java.util.List<?>) TestBackend.store("select", "feature_unlocks", (java.util.function.Predicate<Map<String, Object>>)
                row -> partner.get("user_id").equals(row.get("user_id")))).isEmpty());

        MarketingList[] menu = new MarketingList[1];
        View row = MarketingListTest.row(MarketingListTest.openMenu(menu), "Share Visiting Card");
        assertEquals(View.GONE, row.findViewById(R.id.marketing_lock).getVisibility());
        row.performClick();
        Intent toCard = shadowOf(menu[0]).getNextStartedActivity();
        assertEquals(VisitingCardActivity.class.getName(), toCard.getComponent().getClassName());
        Activity card = Robolectric.buildActivity(VisitingCardActivity.class, toCard).setup().get();
        // The card joins, with newlines, the shop name and website that Partners.signIn gave the
        // partner and the partner's mobile.
        assertEquals("Asha Stores\n" + partner.get("mobile") + "\nhttps://asha.example/shop", Partners.text(card, R.id.txt_card));
    }

    @Test
    public void anExpiredSessionGetsNoOrder() {
        Map<String, Object> partner = Partners.signIn();
        // The real user_id is kept and only the token is stale, so the refusal can come only from
        // the token.
        Partners.saveSession((String) partner.get("user_id"), "stale-token");
        // Only userId and Subcription are passed; no mobile or amount extras are needed to reach
        // the refusal.
        MarketingPayment payment = Robolectric.buildActivity(MarketingPayment.class, new Intent()
                .putExtra("userId", (String) partner.get("user_id")).putExtra("Subcription", "visiting_card")).setup().get();
        payment.findViewById(R.id.btn_pay_now).performClick();
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error Occurred", ShadowToast.getTextOfLatestToast());
        // No started screen and an empty payments table together show that the order was refused
        // before the Paytm step.
        assertNull(shadowOf(payment).getNextStartedActivity());
        assertTrue(Partners.payments(partner).isEmpty());
    }
}
