/*
 * Tests the first registration step, reached from the landing screen. This step checks the contact
 * number with the backend, offers a wallet list and sends the shop's details on to step two.
 * stepOne opens the activity and waits for the wallet adapter, and fill types the fields every
 * test needs. The tests then check the extras handed forward, the refusal of a registered number
 * and of a taken digital id, and that next does nothing while the number check is still pending.
 */
package com.velroto.partner.Vender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ldb.partner.R;
import com.velroto.partner.TestBackend;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VenderOneTest {
    @Before
    public void startBackend() {
        TestBackend.start();
    }

    private static VenderOneActivity stepOne(String mobile) {
        // mobile_no prefills the contact field. Passing null leaves the field for the test to type
        // into.
        VenderOneActivity one = Robolectric.buildActivity(VenderOneActivity.class,
                new Intent().putExtra("mobile_no", mobile)).setup().get();
        Spinner wallets = one.findViewById(R.id.et_Wallet);
        // The wallet list arrives from the backend, so the spinner's adapter is null until the
        // reply.
        TestBackend.await(() -> wallets.getAdapter() != null);
        return one;
    }

    private static void fill(VenderOneActivity one, String digitalId) {
        ((EditText) one.findViewById(R.id.et_org)).setText("Sharma Sweets");
        ((EditText) one.findViewById(R.id.et_your_name)).setText("Ravi");
        ((EditText) one.findViewById(R.id.et_select_name)).setText("Sharma");
        ((EditText) one.findViewById(R.id.et_your_wallet)).setText("9876501234");
        ((EditText) one.findViewById(R.id.et_create_digital)).setText(digitalId);
    }

    @Test
    public void landingLeadsToStepOneWhichChecksAndSendsTheWalletChosen() {
        // With RequestType set to registration, btn_get starts step one and carries mobile_no
        // along.
        VenderActivity landing = Robolectric.buildActivity(VenderActivity.class,
                new Intent().putExtra("RequestType", "registration").putExtra("mobile_no", "9876500071")).setup().get();
        landing.findViewById(R.id.btn_get).performClick();
        Intent toStepOne = shadowOf(landing).getNextStartedActivity();
        assertEquals(VenderOneActivity.class.getName(), toStepOne.getComponent().getClassName());

        VenderOneActivity one = stepOne(toStepOne.getStringExtra("mobile_no"));
        assertEquals("9876500071", ((EditText) one.findViewById(R.id.et_contact)).getText().toString());
        Spinner wallets = one.findViewById(R.id.et_Wallet);
        assertEquals("Google Pay", wallets.getItemAtPosition(3));
        // Spinner selection callbacks are posted to the main looper, so the looper is idled before
        // next reads the chosen wallet.
        wallets.setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        fill(one, "sharma-sweets");
        one.findViewById(R.id.next_btn).performClick();

        TestBackend.await(() -> shadowOf(one).peekNextStartedActivity() != null);
        Intent toStepTwo = shadowOf(one).getNextStartedActivity();
        assertEquals(VenderTwoActivity.class.getName(), toStepTwo.getComponent().getClassName());
        assertEquals("9876500071", toStepTwo.getStringExtra("Contact"));
        assertEquals("Sharma Sweets", toStepTwo.getStringExtra("Org"));
        // The wallet is sent as its list position in text form: position 3, chosen above, becomes
        // "3".
        assertEquals("3", toStepTwo.getStringExtra("Wallet"));
        assertEquals("sharma-sweets", toStepTwo.getStringExtra("Digital"));
    }

    @Test
    public void registeredNumberAndTakenDigitalIdAreRefused() {
        Map<String, String> shop = new HashMap<>();
        shop.put("Org", "Gupta Store");
        // Seeds a shop under this number and the id in digital_ids, so both checks below find a
        // clash.
        TestBackend.store("addPartner", "9876500072", shop);
        Map<String, String> taken = new HashMap<>();
        taken.put("digital", "gupta-store");
        TestBackend.store("insert", "digital_ids", taken);

        VenderOneActivity one = stepOne(null);
        ((EditText) one.findViewById(R.id.et_contact)).setText("9876500072");
        // Typing the number starts its check, and textResult becomes visible once the number is
        // found to be registered.
        TestBackend.await(() -> one.findViewById(R.id.textResult).getVisibility() == View.VISIBLE);

        ((EditText) one.findViewById(R.id.et_contact)).setText("9876500073");
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the number's check
        fill(one, "gupta-store");
        one.findViewById(R.id.next_btn).performClick();
        // The digital id clash is only reported after next is clicked, through textDigital, and
        // step two does not start.
        TestBackend.await(() -> one.findViewById(R.id.textDigital).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void nextBeforeTheNumberIsCheckedGoesNowhere() {
        TestBackend.store("addPartner", "9876500074", new HashMap<String, String>());
        VenderOneActivity one = stepOne(null);
        ((EditText) one.findViewById(R.id.et_contact)).setText("9876500074");
        fill(one, "new-shop-74");
        one.findViewById(R.id.next_btn).performClick();
        // This toast is read straight after the click, before any await, because it is shown at
        // once. The number check's own result only arrives later.
        assertEquals("Enter different number", ShadowToast.getTextOfLatestToast());
        TestBackend.await(() -> one.findViewById(R.id.textResult).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(one).getNextStartedActivity());
    }
}
