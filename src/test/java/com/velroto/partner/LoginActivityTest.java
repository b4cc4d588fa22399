/*
 * Covers sign-in. LoginActivity checks the number and terms on screen, then asks the backend about
 * the mobile and either starts OtpActivity, offers registration to an invited unknown number, or
 * refuses an expired subscription. The OTP step stores user_id and api_token in PartnerPrefs and
 * opens the dashboard. The push token is sent through a private method invoked by reflection. The
 * helpers submit and nextStarted are public and static so other tests can reuse them; nextStarted
 * waits because the next screen starts from a backend reply.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.goodiebag.pinview.Pinview;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.ldb.partner.R;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import util.prefs.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Types the number, ticks the terms and taps the sign-in button. */
    public static LoginActivity submit(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.number)).setText(mobile);
        ((CheckBox) login.findViewById(R.id.cbTerms)).setChecked(true);
        // The tap only sends the request; the next screen arrives asynchronously, so callers
        // follow up with nextStarted.
        login.findViewById(R.id.email_sign_in_button).performClick();
        return login;
    }

    public static Intent nextStarted(android.app.Activity activity) {
        // Peeking waits without taking the intent, so the get that follows both returns it and
        // removes it from the queue.
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A registered number gets an OTP from the backend (type=1), which signs it in (type=2) to the dashboard. */
    @Test
    @SuppressWarnings("unchecked")
    public void registeredPartnerSignsInWithTheOtpTheBackendMade() throws Exception {
        // Google services are not here: the Firebase app the token step asks for gets test options.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            // The default Firebase app is set up only when none exists, since setting it up a
            // second time throws.
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setProjectId("ldb-partner-test")
                    .setApiKey("A" + "x".repeat(38)).build());
        }
        // addPartner registers the number with no extra fields and returns the partner map holding
        // its user_id and api_token.
        Map<String, Object> partner = (Map<String, Object>) TestBackend.store("addPartner", "9876500001", Map.of());
        LoginActivity login = submit("9876500001");
        Intent toOtp = nextStarted(login);
        assertEquals(OtpActivity.class.getName(), toOtp.getComponent().getClassName());
        assertEquals("9876500001", toOtp.getStringExtra("mobile"));
        // The resend timer is passed as the string "30".
        assertEquals("30", toOtp.getStringExtra("timer"));

        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, toOtp).setup().get();
        ((Pinview) otp.findViewById(R.id.pin_view)).setValue((String) TestBackend.store("otp", "9876500001"));
        // The pin is the OTP the backend stored for this mobile.
        otp.findViewById(R.id.email_sign_in_button).performClick();
        Intent toDashboard = nextStarted(otp);
        assertEquals(DashboardActivity.class.getName(), toDashboard.getComponent().getClassName());
        assertEquals(partner.get("user_id"), toDashboard.getStringExtra("user_id"));
        assertEquals("9876500001", toDashboard.getStringExtra("mobile"));
        // The session is kept in PartnerPrefs, where later screens read user_id and api_token.
        assertEquals(partner.get("user_id"), otp.getSharedPreferences("PartnerPrefs", 0).getString("user_id", null));
        assertEquals(partner.get("api_token"), otp.getSharedPreferences("PartnerPrefs", 0).getString("api_token", null));
        // Signing in also sets TutorialStatus to "Disable".
        assertEquals("Disable", PreferenceHelper.getString(otp, "TutorialStatus"));
        // Both screens finish, so back does not return to sign-in.
        assertTrue(login.isFinishing() && otp.isFinishing());

        // The push token arrives through Play services (absent here); what the code does with it:
        Method send = OtpActivity.class.getDeclaredMethod("sendTokenToServer", String.class, String.class);
        // Reflection needs this because the method is not public.
        send.setAccessible(true);
        send.invoke(otp, partner.get("user_id"), "push-token-1");
        // The backend stores the push token on the partner as app_id.
        TestBackend.await(() -> "push-token-1".equals(((Map<?, ?>) TestBackend.store("partner", partner.get("user_id"))).get("app_id")));
    }

    @Test
    public void invitedUnknownMobileGoesToRegistrationWithItsReferral() {
        // Only a referrals row exists, so the number is unknown to the backend but invited.
        TestBackend.store("insert", "referrals", Map.of("mobileno", "9876500002", "refer_code", "LDB777"));
        LoginActivity login = submit("9876500002");
        // The presence of textResult_register marks the result dialog, as opposed to a loading
        // dialog.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.textResult_register) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.textResult_register).performClick();
        Intent toRegistration = nextStarted(login);
        // The registration class is named by string rather than by class literal.
        assertEquals("com.velroto.partner.Vender.VenderActivity", toRegistration.getComponent().getClassName());
        assertEquals("9876500002", toRegistration.getStringExtra("mobile_no"));
        // The referral code is kept in My_reffer under reeffer_code for the registration screen.
        assertEquals("LDB777", login.getSharedPreferences("My_reffer", 0).getString("reeffer_code", null));
    }

    @Test
    public void expiredSubscriptionIsRefused() {
        // An expire_date in the past makes the subscription expired.
        TestBackend.store("addPartner", "9876500004", Map.of("expire_date", "2020-01-31"));
        LoginActivity login = submit("9876500004");
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.textResult_register) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textResult_register);
        assertTrue(message.getText().toString().contains("expired"));
        // Tapping the message opens a loading dialog. Once it closes, no screen has started and no
        // OTP was made.
        message.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> !loading.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(TestBackend.store("otp", "9876500004"));
    }

    @Test
    public void numberAndTermsAreCheckedOnScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText number = login.findViewById(R.id.number);
        CheckBox terms = login.findViewById(R.id.cbTerms);
        number.setText("9876500003");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Terms are checked first: a valid number with the terms unticked puts the error on the
        // checkbox.
        assertEquals("Please Agree Terms and conditions", String.valueOf(terms.getError()));
        terms.setChecked(true);
        number.setText("");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Once the terms are ticked, an empty number gives the required-field error.
        assertEquals("This field is required", String.valueOf(number.getError()));
        number.setText("98765");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Five digits, as in "98765", is not a valid mobile number.
        assertEquals("Mobile Number is not valid", String.valueOf(number.getError()));
        // Idling flushes posted work, so any screen start it queued would show in the next check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(TestBackend.store("otp", "9876500003"));
    }

    @Test
    public void privacyPolicyOpens() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textCondition).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // textCondition opens the privacy policy in an external browser through ACTION_VIEW.
        assertEquals(Uri.parse(WebActivity.PRIVACY_POLICY_URL), browser.getData());

        // Registration opens the same page inside WebActivity instead.
        login.findViewById(R.id.Registration).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        // The WebView is the first child of the content view, since it is set as the content view
        // without an id.
        WebView page = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(WebActivity.PRIVACY_POLICY_URL, shadowOf(page).getLastLoadedUrl());
    }
}
