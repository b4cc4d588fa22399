package com.velroto.partner.subscriptionpaytm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ldb.partner.R;
import com.paytm.pgsdk.PaytmPGService;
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

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PatmSubscriptionTest {
    @Test
    public void aPaidSubscriptionIsReportedAndShownAsSuccess() throws Exception {
        Map<String, Object> partner = Partners.signIn();
        JsonRequest orderRequest = new JsonRequest();
        orderRequest.authToken = (String) partner.get("api_token");
        orderRequest.url = ApiUrls.paytmPgUrl;
        orderRequest.requestBody = new JSONObject().put("user_id", partner.get("user_id"))
                .put("mobile_no", partner.get("mobile")).put("Plan", "12").put("amount", "1").put("actual_amount", "1");
        JSONObject order = orderRequest.execute();

        PaytmPGService.payNextTransaction();
        Activity paytm = Robolectric.buildActivity(PatmSubscription.class, new Intent()
                .putExtra("allData", order.toString()).putExtra("userId", (String) partner.get("user_id"))
                .putExtra("mobile", (String) partner.get("mobile"))).setup().get();
        TestBackend.await(() -> shadowOf(paytm).peekNextStartedActivity() != null);
        Intent result = shadowOf(paytm).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), result.getComponent().getClassName());
        Activity success = Robolectric.buildActivity(PaymentSuccessActivity.class, result).setup().get();
        assertEquals("999", Partners.text(success, R.id.txtAmount));

        TestBackend.await(() -> !Partners.payments(partner).isEmpty() && partner.get("plan") != null);
        assertEquals("success", Partners.payments(partner).get(0).get("orderSuccessFailed"));
        assertEquals("12", partner.get("plan"));
    }
}
