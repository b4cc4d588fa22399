package com.velroto.partner.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ldb.partner.R;
import com.paytm.pgsdk.PaytmPGService;
import com.velroto.partner.Partners;
import com.velroto.partner.PaymentFailureActivity;
import com.velroto.partner.PaymentSuccessActivity;
import com.velroto.partner.TestBackend;
import com.velroto.partner.checksum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MarketingPaymentTest {
    /** Pays for the visiting card from its payment screen; returns the result screen it opens. */
    static Intent payVisitingCard(Map<String, Object> partner) {
        Intent start = new Intent().putExtra("mobile", (String) partner.get("mobile"))
                .putExtra("userId", (String) partner.get("user_id")).putExtra("totalAmount", "99")
                .putExtra("Subcription", "visiting_card");
        MarketingPayment payment = Robolectric.buildActivity(MarketingPayment.class, start).setup().get();
        payment.findViewById(R.id.btn_pay_now).performClick();
        TestBackend.await(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Intent toPaytm = shadowOf(payment).getNextStartedActivity();
        assertEquals(checksum.class.getName(), toPaytm.getComponent().getClassName());
        Activity paytm = Robolectric.buildActivity(checksum.class, toPaytm).setup().get();
        TestBackend.await(() -> shadowOf(paytm).peekNextStartedActivity() != null);
        TestBackend.await(() -> !payments(partner).isEmpty());
        return shadowOf(paytm).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> payments(Map<String, Object> partner) {
        return (List<Map<String, Object>>) TestBackend.store("select", "payments",
                (java.util.function.Predicate<Map<String, Object>>) row -> partner.get("user_id").equals(row.get("user_id")));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnpaidTransactionShowsTheFailureAndKeepsTheToolLocked() {
        Map<String, Object> partner = Partners.signIn();
        Intent result = payVisitingCard(partner);
        assertEquals(PaymentFailureActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("TXN_FAILURE", result.getStringExtra("TXNSTATUS"));
        Activity failure = Robolectric.buildActivity(PaymentFailureActivity.class, result).setup().get();
        assertEquals("User has not completed transaction.", text(failure, R.id.txt_responce));
        assertEquals("99", text(failure, R.id.txtAmount));
        assertEquals("failed", payments(partner).get(0).get("orderSuccessFailed"));

        MarketingList[] menu = new MarketingList[1];
        View row = MarketingListTest.row(MarketingListTest.openMenu(menu), "Share Visiting Card");
        assertEquals(View.VISIBLE, row.findViewById(R.id.marketing_lock).getVisibility());
    }

    @Test
    public void aPaidTransactionShowsTheSuccessAndOpensTheTool() {
        Map<String, Object> partner = Partners.signIn();
        PaytmPGService.payNextTransaction();
        Intent result = payVisitingCard(partner);
        assertEquals(PaymentSuccessActivity.class.getName(), result.getComponent().getClassName());
        Activity success = Robolectric.buildActivity(PaymentSuccessActivity.class, result).setup().get();
        assertEquals("Txn Success", text(success, R.id.txt_responce));
        assertEquals(result.getStringExtra("txnORDERID"), text(success, R.id.txtOrder));
        assertEquals("success", payments(partner).get(0).get("orderSuccessFailed"));

        MarketingList[] menu = new MarketingList[1];
        View row = MarketingListTest.row(MarketingListTest.openMenu(menu), "Share Visiting Card");
        assertEquals(View.GONE, row.findViewById(R.id.marketing_lock).getVisibility());
        row.performClick();
        assertEquals("com.velroto.partner.VisitingCardActivity",
                shadowOf(menu[0]).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredSessionGetsNoOrder() {
        Map<String, Object> partner = Partners.signIn();
        Partners.saveSession((String) partner.get("user_id"), "stale-token");
        MarketingPayment payment = Robolectric.buildActivity(MarketingPayment.class, new Intent()
                .putExtra("userId", (String) partner.get("user_id")).putExtra("Subcription", "visiting_card")).setup().get();
        payment.findViewById(R.id.btn_pay_now).performClick();
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error Occurred", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(payment).getNextStartedActivity());
        assertTrue(payments(partner).isEmpty());
    }
}
