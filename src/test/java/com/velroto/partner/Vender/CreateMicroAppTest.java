/*
 * Checks the last sign-up screen. Once its progress completes, the next button asks the backend
 * for an OTP and opens OtpActivity with the mobile and a timer of "30", then finishes itself. The
 * mobile is added to the store first.
 */
package com.velroto.partner.Vender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.ldb.partner.R;
import com.velroto.partner.OtpActivity;
import com.velroto.partner.TestBackend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreateMicroAppTest {
    @Test
    public void endOfSignUpSendsAnOtpAndOpensTheOtpScreen() {
        TestBackend.store("addPartner", "9876500021", Map.of());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateMicroApp.class)
                .putExtra("mobile", "9876500021").putExtra("userId", "1");
        CreateMicroApp screen = Robolectric.buildActivity(CreateMicroApp.class, intent).setup().get();
        Button next = screen.findViewById(R.id.btn_selling_app);
        // The 30-second show of progress is skipped: its counter is moved near its end.
        TestBackend.await(() -> {
            // The counter is raised to at least 95 on every pass, so the screen's own ticks reach
            // the end quickly; Math.max keeps a value that is already higher.
            screen.progressValue = Math.max(screen.progressValue, 95);
            return next.isEnabled();
        });
        next.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing()); // no second tap while the OTP is asked for
        // peek leaves the intent in place for the get that follows.
        TestBackend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent toOtp = shadowOf(screen).getNextStartedActivity();
        assertEquals(OtpActivity.class.getName(), toOtp.getComponent().getClassName());
        assertEquals("9876500021", toOtp.getStringExtra("mobile"));
        assertEquals("30", toOtp.getStringExtra("timer"));
        // The backend now holds an OTP for the mobile.
        assertNotNull(TestBackend.store("otp", "9876500021"));
        assertTrue(screen.isFinishing());
        // The loading dialog is dismissed once the OTP answer has arrived.
        assertFalse(loading.isShowing());
    }
}
