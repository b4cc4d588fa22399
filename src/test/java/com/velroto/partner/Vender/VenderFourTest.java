/*
 * Tests the last registration step. The step receives the earlier steps' data as intent extras,
 * gets a QR code from the scanner activity and submits the signup. The @Before starts the fake
 * backend and grants storage and camera permissions before any activity is built. scan stands in
 * for the scanner by catching its start intent and feeding back a result. The tests cover a signup
 * stored together with its QR link, the rejection of a foreign code and of an already registered
 * number, and the dismissal of the loading dialog when the signup URL cannot be reached.
 */
package com.velroto.partner.Vender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.ldb.partner.scanner.QrCodeScanner;
import com.velroto.partner.TestBackend;
import com.velroto.partner.api.ApiUrls;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VenderFourTest {
    @Before
    public void grantAndStart() {
        TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static VenderFourActivity stepFour(String mobile, String digital) {
        // Stands in for the extras step three passes on. Org and Wallet end up in the stored shop
        // row, as the assertions below show.
        Intent fromStepThree = new Intent().putExtra("Contact", mobile).putExtra("Fname", "Anil").putExtra("Lname", "Rao")
                .putExtra("Org", "Rao Optics").putExtra("Wallet", "3").putExtra("Digital", digital)
                .putExtra("state_id", "29").putExtra("Category", "12").putExtra("StartTime", "9:30").putExtra("Monday", "1");
        return Robolectric.buildActivity(VenderFourActivity.class, fromStepThree).setup().get();
    }

    private static void scan(VenderFourActivity four, String code) {
        four.findViewById(R.id.rl_qrcode_scan).performClick();
        Intent toScanner = shadowOf(four).getNextStartedActivity();
        assertEquals(QrCodeScanner.class.getName(), toScanner.getComponent().getClassName());
        // Delivers RESULT_OK with the code under "result", the same extra the scanner activity
        // returns. This makes the activity's result handling run without the scanner ever
        // starting.
        shadowOf(four).receiveResult(toScanner, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void registersTheShopWithItsQrCodeThenOpensMicroApp() {
        // A referral code is preloaded in the My_reffer preferences. The step shows it in a
        // disabled field and sends it, so it is stored as Referal.
        RuntimeEnvironment.getApplication().getSharedPreferences("My_reffer", 0).edit().putString("reeffer_code", "REF77").commit();
        VenderFourActivity four = stepFour("9876500041", "rao-optics");
        assertFalse(four.findViewById(R.id.referal).isEnabled());
        ((CheckBox) four.findViewById(R.id.cb)).setChecked(true);
        RecyclerView grid = four.findViewById(R.id.recycler_feature);
        // The grid only binds rows that are laid out. It is scrolled to position 8 and the main
        // looper is idled first; otherwise findViewHolderForAdapterPosition could return null.
        grid.scrollToPosition(8);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((CheckBox) grid.findViewHolderForAdapterPosition(8).itemView).setChecked(true); // SMOKING ZONE
        scan(four, "LDB-QR-1002");
        // The scanned code is checked with the backend before the label is filled, and this toast
        // marks the reply to that check.
        TestBackend.await(() -> "QR code verified".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("LDB-QR-1002", ((TextView) four.findViewById(R.id.tv_scan_qr)).getText().toString());

        four.findViewById(R.id.next_btn_step4).performClick();
        TestBackend.await(() -> shadowOf(four).peekNextStartedActivity() != null);
        Intent toMicroApp = shadowOf(four).getNextStartedActivity();
        assertEquals(CreateMicroApp.class.getName(), toMicroApp.getComponent().getClassName());
        assertEquals("9876500041", toMicroApp.getStringExtra("mobile"));

        Map<String, Object> shop = (Map<String, Object>) TestBackend.store("partnerByMobile", "9876500041");
        assertEquals(toMicroApp.getStringExtra("userId"), shop.get("user_id"));
        assertEquals("Rao Optics", shop.get("Org"));
        assertEquals("3", shop.get("Wallet"));
        // Feature choices are stored as the strings "1" and "0", not as booleans.
        assertEquals("1", shop.get("HD"));
        assertEquals("0", shop.get("AB"));
        assertEquals("REF77", shop.get("Referal"));
        // Queries the qr_links table for the scanned code. The first match must point at the new
        // shop's user_id, which shows the code was bound to the shop at signup.
        List<?> links = (List<?>) TestBackend.store("select", "qr_links", (java.util.function.Predicate<Map<String, Object>>)
                row -> "LDB-QR-1002".equals(row.get("qr")));
        assertEquals(shop.get("user_id"), ((Map<String, Object>) links.get(0)).get("user_id"));
    }

    @Test
    public void unknownQrAndTakenNumberAreRefused() {
        // The number is registered in advance, so the signup below clashes with it and ends in the
        // problem toast.
        TestBackend.store("addPartner", "9876500042", new java.util.HashMap<String, String>());
        VenderFourActivity four = stepFour("9876500042", "second-shop");
        scan(four, "NOT-OURS-77");
        TestBackend.await(() -> "This QR code is not an LDB code".equals(ShadowToast.getTextOfLatestToast()));
        // A code the backend does not recognise leaves the label empty.
        assertEquals("", ((TextView) four.findViewById(R.id.tv_scan_qr)).getText().toString());

        four.findViewById(R.id.next_btn_step4).performClick();
        TestBackend.await(() -> "Problem on signup please check again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(four).getNextStartedActivity());
    }

    @Test
    public void aFailedSignupClosesTheLoadingDialog() {
        String url = ApiUrls.registrationNewUrl;
        // Names under .invalid never resolve, so the request fails. The finally block puts the
        // shared static URL back so later tests are not affected.
        ApiUrls.registrationNewUrl = "https://unreachable.invalid/app/partner/x.php";
        try {
            stepFour("9876500043", "third-shop").findViewById(R.id.next_btn_step4).performClick();
            // Passes only once the loading dialog shown on submit has been dismissed after the
            // failed request.
            TestBackend.await(() -> shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
        } finally {
            ApiUrls.registrationNewUrl = url;
        }
    }
}
