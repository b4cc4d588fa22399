/*
 * Drives the subscription screen against the fake backend. signedIn creates a shop with
 * TestBackend and writes its user_id and api_token into PartnerPrefs. It then opens the activity,
 * waits for the state list and the offer code, picks a state and ticks the terms. From there the
 * tests check three paths: a promo-priced payment handed to the payment screen, a free trial that
 * allows OTP sign-in until its stored expiry has passed, and the refusal of an expired promo code
 * and of a stale session token.
 */
package com.velroto.partner.Vender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ldb.partner.R;
import com.velroto.partner.LoginActivity;
import com.velroto.partner.LoginActivityTest;
import com.velroto.partner.OtpActivity;
import com.velroto.partner.TestBackend;
import com.velroto.partner.subscriptionpaytm.PatmSubscription;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionExpTest {
    /** A shop signed in: its user_id and api_token where sign-in saves them. */
    @SuppressWarnings("unchecked")
    private static SubscriptionExpActivity signedIn(String mobile, String trialStatus) {
        // addPartner returns the stored shop row. Its generated user_id and api_token are copied
        // into the preferences, so the activity's requests carry the same values the row holds.
        Map<String, Object> shop = (Map<String, Object>) TestBackend.store("addPartner", mobile, new HashMap<String, String>());
        RuntimeEnvironment.getApplication().getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE).edit()
                .putString("user_id", (String) shop.get("user_id")).putString("api_token", (String) shop.get("api_token")).commit();
        SubscriptionExpActivity sub = Robolectric.buildActivity(SubscriptionExpActivity.class, new Intent()
                .putExtra("mobile", mobile).putExtra("userId", (String) shop.get("user_id"))
                .putExtra("TrialStatus", trialStatus)).setup().get();
        Spinner states = sub.findViewById(R.id.spnrSelectState);
        // The state list and the offer code both arrive asynchronously. Calling choose before the
        // list holds more than one entry would throw its AssertionError.
        TestBackend.await(() -> states.getAdapter().getCount() > 1
                && sub.findViewById(R.id.offerCode).getVisibility() == View.VISIBLE);
        VenderTwoTest.choose(states, "Gujarat");
        ((CheckBox) sub.findViewById(R.id.cbTerms)).setChecked(true);
        return sub;
    }

    @Test
    public void promoPricedPlanStartsThePayment() throws Exception {
        SubscriptionExpActivity sub = signedIn("9876500061", null);
        // The offer code shown on screen comes from the backend, and the test types that same code
        // into the promo field.
        assertEquals("LOCAL50", ((TextView) sub.findViewById(R.id.offerCode)).getText().toString());
        ((EditText) sub.findViewById(R.id.promo_code)).setText("LOCAL50");
        sub.findViewById(R.id.applyBtn).performClick();
        // The discounted price only appears after the apply request returns, so the test polls
        // until the label reads 499 + GST.
        TestBackend.await(() -> "499 + GST".equals(((TextView) sub.findViewById(R.id.discoutAmount)).getText().toString()));

        sub.findViewById(R.id.pay_now).performClick();
        TestBackend.await(() -> shadowOf(sub).peekNextStartedActivity() != null);
        Intent toPayment = shadowOf(sub).getNextStartedActivity();
        assertEquals(PatmSubscription.class.getName(), toPayment.getComponent().getClassName());
        assertEquals("9876500061", toPayment.getStringExtra("mobile"));
        // The order travels as a JSON string in the allData extra. Its TXN_AMOUNT carries the
        // discounted 499 set by the promo above.
        JSONObject order = new JSONObject(toPayment.getStringExtra("allData"));
        assertEquals("499", order.getString("TXN_AMOUNT"));
        assertEquals(sub.userId, toPayment.getStringExtra("userId"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void trialStartsAndSignsInUntilItsExpiry() {
        SubscriptionExpActivity sub = signedIn("9876500063", "true");
        // The trial checkbox is ticked before pay, so pay starts the trial rather than a payment,
        // and OTP is the next screen.
        sub.findViewById(R.id.cbTrial).performClick();
        sub.findViewById(R.id.pay_now).performClick();
        TestBackend.await(() -> shadowOf(sub).peekNextStartedActivity() != null);
        Intent toOtp = shadowOf(sub).getNextStartedActivity();
        assertEquals(OtpActivity.class.getName(), toOtp.getComponent().getClassName());
        assertEquals("9876500063", toOtp.getStringExtra("mobile"));
        // The trial is written to the shop row as plan "5" with an expiry 30 days after today's
        // date, in ISO form.
        Map<String, Object> shop = (Map<String, Object>) TestBackend.store("partnerByMobile", "9876500063");
        assertEquals("5", shop.get("plan"));
        assertEquals(LocalDate.now().plusDays(30).toString(), shop.get("expire_date"));
        // While the trial is still running, sign-in goes on to OTP.
        Intent signIn = LoginActivityTest.nextStarted(LoginActivityTest.submit("9876500063"));
        assertEquals(OtpActivity.class.getName(), signIn.getComponent().getClassName());

        // Moving the stored expiry to yesterday makes the next sign-in be refused. The refusal is
        // a dialog whose text mentions expiry, and no activity is started.
        shop.put("expire_date", LocalDate.now().minusDays(1).toString());
        LoginActivity refused = LoginActivityTest.submit("9876500063");
        // The dialog only comes after a network round trip. The wait therefore checks both that a
        // dialog exists and that it holds the result text view, before the text is read.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.textResult_register) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textResult_register)).getText().toString().contains("expired"));
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void expiredPromoAndExpiredSessionAreRefused() {
        SubscriptionExpActivity sub = signedIn("9876500062", null);
        ((EditText) sub.findViewById(R.id.promo_code)).setText("DIWALI2019");
        sub.findViewById(R.id.applyBtn).performClick();
        // DIWALI2019 is a code the backend rejects; the invalid label is polled until its text
        // appears.
        TestBackend.await(() -> "invalid or expire".equals(((TextView) sub.findViewById(R.id.txtInvalid)).getText().toString()));

        ((Map<String, Object>) TestBackend.store("partnerByMobile", "9876500062")).put("api_token", java.util.UUID.randomUUID().toString());
        sub.findViewById(R.id.pay_now).performClick();
        TestBackend.await(() -> "Error Occurred".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(sub).getNextStartedActivity());
    }
}
