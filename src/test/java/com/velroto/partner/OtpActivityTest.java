/*
 * Tests the OTP screen opened with a mobile number and a 30 second timer. A wrong code is refused
 * and submit stays locked until the timer ends, resend appears when the countdown finishes, and an
 * incoming SMS fills in the code. Time is advanced by idling the main looper instead of waiting.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.goodiebag.pinview.Pinview;
import com.ldb.partner.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OtpActivityTest {

    /** The OTP screen as LoginActivity opens it for a registered shop. */
    private static OtpActivity otpScreen(String mobile) {
        // Registers the number with the backend before the screen asks for a code.
        TestBackend.store("addPartner", mobile, Map.of());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtpActivity.class)
                .putExtra("mobile", mobile).putExtra("timer", "30");
        return Robolectric.buildActivity(OtpActivity.class, intent).setup().get();
    }

    @Test
    public void wrongOtpIsRefusedAndLocksSubmitForTheGivenTime() {
        OtpActivity otp = otpScreen("9876500011");
        String right = (String) TestBackend.store("newOtp", "9876500011");
        ((Pinview) otp.findViewById(R.id.pin_view)).setValue(right.equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.email_sign_in_button).performClick();
        // The refusal arrives asynchronously in a custom dialog, so the test waits until a dialog
        // with a message view exists.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_msg) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.text_msg);
        assertTrue(message.getText().toString().contains("wrong"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_action).performClick();
        assertEquals(View.GONE, otp.findViewById(R.id.email_sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, otp.findViewById(R.id.timer_in_button).getVisibility());
        // No screen opens and no api_token is saved, so a refused code signs nothing in.
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertNull(otp.getSharedPreferences("PartnerPrefs", 0).getString("api_token", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, otp.findViewById(R.id.email_sign_in_button).getVisibility());
    }

    @Test
    public void resendIsOfferedWhenTheCountdownEnds() {
        OtpActivity otp = otpScreen("9876500012");
        TextView countdown = otp.findViewById(R.id.timer_tv);
        View resend = otp.findViewById(R.id.resend_otp);
        assertEquals(View.GONE, resend.getVisibility());
        // A 30 second start shows a value in the thirties, so only that prefix is checked.
        assertTrue(countdown.getText().toString().startsWith("Resend in : 00:3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        assertEquals(View.GONE, resend.getVisibility());
        // Resending asks the backend for a new code; the poll waits until one is stored for this
        // number.
        TestBackend.await(() -> TestBackend.store("otp", "9876500012") != null);
    }

    @Test
    public void smsFromTheSenderFillsTheOtp() {
        OtpActivity otp = otpScreen("9876500013");
        // An SMS-DELIVER PDU from "LDBVIA" reading "4321 is your OTP".
        String pdu = "00040BD04CA2D09A0C0200005210714100000010B4992C064ACF41F9775D0E7A52A1";
        byte[] bytes = new byte[pdu.length() / 2];
        // Each pair of hex digits becomes one byte; for example "FF" parses to 255, and the byte
        // cast turns it into -1.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(pdu.substring(2 * i, 2 * i + 2), 16);
        }
        otp.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{bytes}).putExtra("format", "3gpp"));
        // Idling delivers the broadcast to the screen's receiver before the pin is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4321", ((Pinview) otp.findViewById(R.id.pin_view)).getValue());
    }
}
