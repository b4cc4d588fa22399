/*
 * Exercises Information, the business profile form. It loads the signed-in partner's fields and
 * the category and wallet choices from the backend, saves edits through layout_cust_save and then
 * starts ProfileInstallActivity. signIn takes key and value pairs as partner fields, and the
 * backend updates that same map in place, so the saved values are read straight from it. The
 * second test covers rows added and deleted with add_more, a save made before the choices load,
 * and a session whose token no longer matches.
 */
package com.velroto.partner;

import static com.velroto.partner.DashboardFixtures.insert;
import static com.velroto.partner.DashboardFixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ldb.partner.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    @Test
    public void loadsEditsAndSavesTheBusinessProfile() {
        // These pairs become the partner's stored profile, which the form should show on load.
        Map<String, Object> partner = signIn("9000000806", "shopname", "Old Name", "name", "Ravi", "degination", "Owner",
                "register_no", "REG1", "shopaddress", "MG Road", "map_address", "Pune", "cat", "Bakery", "wallet_id_name", "Cash");
        Information activity = Robolectric.buildActivity(Information.class).setup().get();
        EditText shop = activity.findViewById(R.id.et_profile_shop);
        Spinner categories = activity.findViewById(R.id.spiner_categry);
        Spinner wallets = activity.findViewById(R.id.spinner_wallet);
        // Waits until the shop field and both spinners are filled. The wallet spinner lists the
        // partner's current wallet, "Cash", first.
        TestBackend.await(() -> shop.getText().toString().equals("Old Name") && categories.getAdapter() != null
                && wallets.getAdapter() != null && wallets.getAdapter().getItem(0).equals("Cash"));
        assertEquals("Pune", ((TextView) activity.findViewById(R.id.profile_location)).getText().toString());

        shop.setText("Ravi Sweets");
        // The last category and wallet entries are picked; the waits at the end show these are
        // "Others" and "BHIM UPI".
        categories.setSelection(categories.getAdapter().getCount() - 1);
        wallets.setSelection(wallets.getAdapter().getCount() - 1);
        // Idling the main looper runs the spinners' selection callbacks before the save reads
        // them.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.layout_cust_save).performClick();
        // The backend writes the saved values into the same partner map, so the waits read them
        // there.
        TestBackend.await(() -> "Ravi Sweets".equals(partner.get("shopname")));
        TestBackend.await(() -> "Others".equals(partner.get("cat")) && "BHIM UPI".equals(partner.get("wallet_id_name")));
        TestBackend.await(() -> "Data Successfully Sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ProfileInstallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedSessionLeavesTheFormUsableAndTheSaveUnclaimed() {
        Map<String, Object> partner = signIn("9000000822");
        // Changing the backend's api_token means the token the app holds no longer matches, so its
        // requests are refused.
        partner.put("api_token", "renewed");
        // Only create runs here, so the form is used before the rest of the lifecycle is started.
        ActivityController<Information> screen = Robolectric.buildActivity(Information.class).create();
        Information activity = screen.get();
        // of two added rows, the first one's delete removes that row
        LinearLayout rows = activity.findViewById(R.id.parentLinearLayout);
        activity.findViewById(R.id.add_more).performClick();
        activity.findViewById(R.id.add_more).performClick();
        View second = rows.getChildAt(1);
        // Two adds give [row1, row2, add_more]. Deleting row1 leaves [row2, add_more]: a count of
        // 2, with the button still last.
        rows.getChildAt(0).findViewById(R.id.deletView).performClick();
        assertEquals(2, rows.getChildCount());
        assertEquals(second, rows.getChildAt(0));
        assertEquals(R.id.add_more, rows.getChildAt(1).getId());

        // filled by hand and saved before the choices have come: nothing is sent yet
        for (int id : new int[] {R.id.et_profile_shop, R.id.et_profile_name, R.id.et_profile_degi, R.id.et_profile_moile, R.id.et_physical_store}) {
            ((EditText) activity.findViewById(id)).setText("Ravi");
        }
        ((TextView) activity.findViewById(R.id.profile_location)).setText("Pune");
        activity.findViewById(R.id.layout_cust_save).performClick();
        // With no choices loaded yet, the save starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        screen.start().resume().visible();

        // the choices come without the refused profile's current ones; the save is refused
        Spinner categories = activity.findViewById(R.id.spiner_categry);
        Spinner wallets = activity.findViewById(R.id.spinner_wallet);
        // For the refused profile, the wallet spinner's first entry is "" rather than a current
        // wallet.
        TestBackend.await(() -> categories.getAdapter() != null && wallets.getAdapter() != null && "".equals(wallets.getAdapter().getItem(0)));
        // Index 1 is picked on both spinners so the values are not empty.
        categories.setSelection(1);
        wallets.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.layout_cust_save).performClick();
        // The refused save gives only a toast and starts no screen.
        TestBackend.await(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
