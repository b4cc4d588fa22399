/*
 * Checks that a 12-month plan bought through PatmSubscription renews a partner whose shop has
 * expired only when the transaction is paid. payYearPlan places the order directly with
 * JsonRequest at paytmPgUrl, passes the reply to the Paytm screen, and waits for both the result
 * screen and a new payments row. The test calls it twice, first unpaid and then paid. It reads
 * plan and expire_date from the map that signIn returned, waiting for them to change, so it relies
 * on that map following what the backend records.
 */
package com.velroto.partner.subscriptionpaytm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ldb.partner.R;
import com.paytm.pgsdk.PaytmPGService;
import com.velroto.partner.LoginActivityTest;
import com.velroto.partner.OtpActivity;
import com.velroto.partner.PaymentFailureActivity;
import com.velroto.partner.PaymentSuccessActivity;
import com.velroto.partner.TestBackend;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.marketing.Partners;
import com.velroto.partner.request.JsonRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PatmSubscriptionTest {
    /** Orders the 12-month plan and runs its Paytm screen; returns the result screen it opens. */
    private static Intent payYearPlan(Map<String, Object> partner) throws Exception {
        JsonRequest orderRequest = new JsonRequest();
        // The order is placed as the partner, using the api_token from sign-in, without going
        // through any app screen.
        orderRequest.authToken = (String) partner.get("api_token");
        orderRequest.url = ApiUrls.paytmPgUrl;
        // The success screen is expected to show 999 for this plan, not the "1" sent in these
        // fields.
        orderRequest.requestBody = new JSONObject().put("user_id", partner.get("user_id"))
                .put("mobile_no", partner.get("mobile")).put("Plan", "12").put("amount", "1").put("actual_amount", "1");
        JSONObject order = orderRequest.execute();
        // The count is taken before the Paytm step, so the wait below can tell this call's new row
        // apart from one left by an earlier call.
        int reported = Partners.payments(partner).size();
        Activity paytm = Robolectric.buildActivity(PatmSubscription.class, new Intent()
                .putExtra("allData", order.toString()).putExtra("userId", (String) partner.get("user_id"))
                .putExtra("mobile", (String) partner.get("mobile"))).setup().get();
        // Waits for the result screen without removing its intent, which is then returned by
        // getNextStartedActivity.
        TestBackend.await(() -> shadowOf(paytm).peekNextStartedActivity() != null);
        TestBackend.await(() -> Partners.payments(partner).size() > reported);
        return shadowOf(paytm).getNextStartedActivity();
    }

    @Test
    public void aPaidPlanRenewsAnExpiredShopAndAnUnpaidOneDoesNot() throws Exception {
        Map<String, Object> partner = Partners.signIn();
        // A past expire_date makes the shop expired before any payment is made.
        partner.put("expire_date", "2020-01-31");

        assertEquals(PaymentFailureActivity.class.getName(), payYearPlan(partner).getComponent().getClassName());
        assertEquals("failed", Partners.payments(partner).get(0).get("orderSuccessFailed"));
        // The unpaid attempt must leave the expiry date untouched.
        assertEquals("2020-01-31", partner.get("expire_date"));

        // Set just before the second call, so only that transaction is paid.
        PaytmPGService.payNextTransaction();
        Intent result = payYearPlan(partner);
        assertEquals(PaymentSuccessActivity.class.getName(), result.getComponent().getClassName());
        Activity success = Robolectric.buildActivity(PaymentSuccessActivity.class, result).setup().get();
        assertEquals("999", Partners.text(success, R.id.txtAmount));
        // get(1) is the second payment, after the failed row at index 0.
        assertEquals("success", Partners.payments(partner).get(1).get("orderSuccessFailed"));
        // The plan changes after the result screen is shown, so the test waits for plan "12"
        // before reading the new expiry, which must be today plus twelve months in ISO form.
        TestBackend.await(() -> "12".equals(partner.get("plan")));
        assertEquals(LocalDate.now().plusMonths(12).toString(), partner.get("expire_date"));

        // After renewal, signing in with the same mobile must reach the OTP screen.
        Intent signIn = LoginActivityTest.nextStarted(LoginActivityTest.submit((String) partner.get("mobile")));
        assertEquals(OtpActivity.class.getName(), signIn.getComponent().getClassName());
    }
}
