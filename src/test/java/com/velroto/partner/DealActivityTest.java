/*
 * Covers the deals list and its edit form against the test backend. Deals are seeded through
 * ProductsFixture and listed by DealActivity. The tests flip a deal's publish switch, edit it in
 * EditDeal_Activity and delete one after confirming, each time waiting until the partner's deals
 * rows show the change. A second test changes the partner's token so the server refuses a delete,
 * then checks that the list still matches its adapter.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DealActivityTest {

    @Test
    public void publishToggleEditAndDeleteReachTheBackend() {
        Map<String, Object> partner = ProductsFixture.signIn("9000000702");
        Object userId = partner.get("user_id");
        // The category's generated id becomes each deal's category_id, so the list and the form
        // can show the name "Shoes".
        Object category = ProductsFixture.insert("categories", "user_id", userId, "name", "Shoes").get("id");
        // The runner deal's generated id is kept because the status, edit and compare steps look
        // the deal up by it.
        String runner = (String) ProductsFixture.insert("deals", "user_id", userId, "serviceName", "runner",
                "serviceValue", "100", "discount", "10", "model_no_product_code", "RN-1", "product_desc", "Light mesh",
                "product_quantity", "5", "product_unit", "pair", "total_product", "20", "product_serial_no", "S1",
                "category_id", category, "status", "1", "add_date", "2026-01-02", "exp_date", "2027-01-02").get("id");
        ProductsFixture.insert("deals", "user_id", userId, "serviceName", "boot", "product_serial_no", "S2",
                "category_id", category, "status", "1", "add_date", "2026-01-03", "exp_date", "2027-01-03");
        DealActivity list = Robolectric.buildActivity(DealActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_deal);
        TestBackend.await(() -> rows.getChildCount() == 2);
        // The stored name "runner" is expected first in the list and shown with a capital letter.
        assertEquals("Runner", ((TextView) rows.getChildAt(0).findViewById(R.id.deal_name)).getText().toString());

        // publish switch off: the deal is pending on the server
        ((Switch) rows.getChildAt(0).findViewById(R.id.switchonoff)).setChecked(false);
        // The row shows Pending as soon as the switch flips; the backend's status of "0" is
        // awaited separately.
        assertEquals("Pending", ((TextView) rows.getChildAt(0).findViewById(R.id.status_text)).getText().toString());
        TestBackend.await(() -> "0".equals(deal(userId, runner).get("status")));

        // edit opens the deal's form under its id, filled with the deal; saving the new name keeps the rest
        rows.getChildAt(0).findViewById(R.id.edit_relative).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditDeal_Activity.class.getName(), edit.getComponent().getClassName());
        assertEquals(runner, edit.getStringExtra("dealId"));
        // the spinner selects as on a device: after layout, handing its listener the chosen row
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        EditDeal_Activity form = Robolectric.buildActivity(EditDeal_Activity.class, edit).setup().get();
        EditText name = form.findViewById(R.id.et_contact);
        Spinner categories = form.findViewById(R.id.et_product);
        // The property is cleared in finally, so a failed wait does not leave real spinner
        // selection on for later tests in the same JVM.
        try {
            TestBackend.await(() -> name.getText().toString().equals("runner") && "Shoes".equals(categories.getSelectedItem()));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // A copy of the stored row is taken before saving. After the copy's serviceName is set to
        // the new name, it must equal the saved row, which proves the form wrote back every other
        // field unchanged.
        Map<String, Object> before = new HashMap<>(deal(userId, runner));
        name.setText("Trail runner");
        form.findViewById(R.id.layout_cash_send).performClick();
        TestBackend.await(() -> "Trail runner".equals(deal(userId, runner).get("serviceName")));
        before.put("serviceName", "Trail runner");
        assertEquals(before, deal(userId, runner));
        // Saving the edit updates the existing row rather than adding one, so the partner still
        // has two deals.
        assertEquals(2, ProductsFixture.rows("deals", userId).size());

        // delete the second deal after confirming
        rows.getChildAt(1).findViewById(R.id.delete_relative).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for both the backend row count and the on-screen list to drop to one.
        TestBackend.await(() -> ProductsFixture.rows("deals", userId).size() == 1 && rows.getChildCount() == 1);
        assertEquals("Trail runner", ((TextView) rows.getChildAt(0).findViewById(R.id.deal_name)).getText().toString());
        // The surviving deal keeps its category name and the pending status set earlier.
        assertEquals("Shoes", ((TextView) rows.getChildAt(0).findViewById(R.id.cat_item)).getText().toString());
        assertEquals("Pending", ((TextView) rows.getChildAt(0).findViewById(R.id.status_text)).getText().toString());
    }

    @Test
    public void aDeleteTheServerRefusesLeavesNoStaleRows() {
        Map<String, Object> partner = ProductsFixture.signIn("9000000725");
        for (String name : new String[] {"lamp", "fan"}) {
            ProductsFixture.insert("deals", "user_id", partner.get("user_id"), "serviceName", name, "product_serial_no", "S",
                    "status", "1", "add_date", "2026-01-03", "exp_date", "2027-01-03");
        }
        DealActivity list = Robolectric.buildActivity(DealActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_deal);
        TestBackend.await(() -> rows.getChildCount() == 2);
        // signed in on another phone meanwhile: the delete and the reload are refused
        partner.put("api_token", "renewed");
        rows.getChildAt(0).findViewById(R.id.delete_relative).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> "Data not found".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, every child view must still correspond to an adapter item, so no
        // deleted or stale row is left on screen.
        assertEquals(rows.getAdapter().getItemCount(), rows.getChildCount());
    }

    /**
     * Picks the deal with this id among the partner's rows; orElseThrow fails the test when it is
     * missing.
     */
    private static Map<String, Object> deal(Object userId, String id) {
        List<Map<String, Object>> deals = ProductsFixture.rows("deals", userId);
        return deals.stream().filter(d -> id.equals(d.get("id"))).findFirst().orElseThrow();
    }
}
