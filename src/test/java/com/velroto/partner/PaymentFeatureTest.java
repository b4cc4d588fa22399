/*
 * Tests the screens and dialogs that save payout, contact and social details. Each one loads saved
 * values when it opens, validates and submits new ones, and shows them again when reopened. Every
 * test signs a partner in, opens a screen or dialog, waits for its first load to finish, acts, and
 * then polls for the result, since every backend call returns asynchronously. A replaced token and
 * a screen closed mid-load cover the failure paths.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ldb.partner.R;
import com.velroto.partner.addfeature.AddContactFeature;
import com.velroto.partner.addfeature.AddSocialFeature;
import com.velroto.partner.addfeature.PaymentFeature;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Payout, contact and social details: saved through add_features.php and read back by view_features.php. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFeatureTest {

    /** A partner made in the backend and saved as the signed-in one; returns its record. */
    static Map<String, Object> signIn(String mobile, Map<String, String> fields) {
        return TestBackend.signIn(mobile, fields);
    }

    /**
     * Polls until the TextView with that id shows exactly the given text, which suits fields
     * filled by an asynchronous load.
     */
    static void await(Activity activity, int id, String text) {
        TestBackend.await(() -> text.equals(((TextView) activity.findViewById(id)).getText().toString()));
    }

    static void dialogDone() {
        // Waits until the most recent dialog is dismissed. Called right after a screen opens, that
        // dialog is its loading one, so the steps after it see the loaded state.
        TestBackend.await(() -> shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
    }

    @Test
    public void payoutDetailsAreSavedAndShownAgain() {
        signIn("9818000101", Map.of());
        PaymentFeature screen = Robolectric.buildActivity(PaymentFeature.class).setup().get();
        dialogDone();
        // A partner with no saved details starts with the bank fields hidden; they appear only
        // once the bank box is checked.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_bank).getVisibility());
        screen.findViewById(R.id.chkBank).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_bank).getVisibility());
        ((EditText) screen.findViewById(R.id.et_bank_business)).setText("Asha Stores");
        ((EditText) screen.findViewById(R.id.et_ac_number)).setText("001122");
        screen.findViewById(R.id.btn_submit).performClick();
        // A successful save finishes the screen and opens the dashboard, so finishing marks the
        // end of the call.
        TestBackend.await(screen::isFinishing);
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Add Successfully...", ShadowToast.getTextOfLatestToast());

        // A fresh instance reads the details back from the backend. It shows the bank section
        // because bank details were saved, and leaves the UPI section hidden.
        PaymentFeature again = Robolectric.buildActivity(PaymentFeature.class).setup().get();
        await(again, R.id.et_bank_business, "Asha Stores");
        assertEquals("001122", ((EditText) again.findViewById(R.id.et_ac_number)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.chkBank)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_bank).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.layout_upi).getVisibility());
    }

    @Test
    public void contactAndSocialDetailsAreSavedAndShownAgain() {
        signIn("9818000102", Map.of());
        // The dialogs take the token as an argument, so it is read from the preferences that
        // sign-in filled.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("PartnerPrefs", 0).getString("api_token", null);
        // A plain Activity hosts the dialogs; they are not tied to any feature screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new AddContactFeature().showContactDialog(host, token);
        Dialog contact = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> contact.findViewById(R.id.progressBar_cyclic).getVisibility() == View.GONE);
        // Submitting with no business contact is refused with a toast, and the dialog stays open.
        contact.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Enter Business Contact", ShadowToast.getTextOfLatestToast());
        assertTrue(contact.isShowing());
        contact.findViewById(R.id.tvAddMore).performClick();
        ((EditText) contact.findViewById(R.id.etWhatsApp)).setText("9818000102");
        ((EditText) contact.findViewById(R.id.add_business_contact)).setText("9818000199");
        contact.findViewById(R.id.btn_submit).performClick();
        TestBackend.await(() -> "Add Successfully...".equals(ShadowToast.getTextOfLatestToast()));

        new AddSocialFeature().showSocialDialog(host, token);
        Dialog social = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> social.findViewById(R.id.progressBar_cyclic).getVisibility() == View.GONE);
        ((EditText) social.findViewById(R.id.edit_istagram)).setText("https://instagram.example/asha");
        // The contact save's toast has the same text as the one expected next, so it is cleared to
        // make the wait depend on this submit.
        ShadowToast.reset();
        social.findViewById(R.id.btn_submit).performClick();
        TestBackend.await(() -> "Add Successfully...".equals(ShadowToast.getTextOfLatestToast()));

        new AddContactFeature().showContactDialog(host, token);
        Dialog shown = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> shown.findViewById(R.id.progressBar_cyclic).getVisibility() == View.GONE);
        // Reopening puts the saved contact back into the first extra field, while the second extra
        // field stays hidden.
        assertEquals("9818000199", ((EditText) shown.findViewById(R.id.add_business_contact)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.add_business_contact).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.add_business_contact2).getVisibility());
        new AddSocialFeature().showSocialDialog(host, token);
        Dialog links = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> links.findViewById(R.id.progressBar_cyclic).getVisibility() == View.GONE);
        assertEquals("https://instagram.example/asha", ((EditText) links.findViewById(R.id.edit_istagram)).getText().toString());
    }

    @Test
    public void closingTheScreenWhileItLoadsTakesItsDialogAlong() {
        signIn("9818000122", Map.of());
        // Only create() runs, so the loading dialog is up while the first request is outstanding.
        ActivityController<PaymentFeature> screen = Robolectric.buildActivity(PaymentFeature.class).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Destroying the screen mid-load must dismiss its dialog too.
        screen.destroy();
        assertTrue(!loading.isShowing());
    }

    @Test
    public void aBadSessionShowsTheSessionExpiredDialog() {
        signIn("9818000103", Map.of());
        // Replacing the saved token after sign-in makes the screen's calls carry a token other
        // than the one sign-in received.
        RuntimeEnvironment.getApplication().getSharedPreferences("PartnerPrefs", 0).edit().putString("api_token", "stale").commit();
        PaymentFeature screen = Robolectric.buildActivity(PaymentFeature.class).setup().get();
        dialogDone();
        ((EditText) screen.findViewById(R.id.edit_upi_id)).setText("asha@upi");
        screen.findViewById(R.id.btn_submit).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_msg) != null);
        // The submit is answered with the session-expired message dialog, and no next screen
        // starts.
        assertEquals("Session Expire", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_msg)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
