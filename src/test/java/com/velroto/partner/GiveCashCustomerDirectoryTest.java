/*
 * Covers the same cashback flow, but the recipients come from the partner's customer_dir rows on
 * the backend rather than from phone contacts. They are picked in GiveCashCustomerDirectory, and
 * btn_contact_next passes the selection by intent to MultipleContactCashback. Success is judged by
 * the toast and by the stored cashback rows. Further tests check that a recycled row keeps only
 * its own picked look, and that a refused list or send closes its progress dialog and says so.
 */
package com.velroto.partner;

import static com.velroto.partner.CustomerFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GiveCashCustomerDirectoryTest {

    @Test
    public void givesCashbackToSeveralDirectoryCustomers() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000304");
        // Directory rows are keyed to the partner's user_id, so this session's directory holds
        // exactly these two customers.
        CustomerFixtures.insert("customer_dir", "user_id", partner.get("user_id"), "name", "Jaya", "contact_no", "9876500023");
        CustomerFixtures.insert("customer_dir", "user_id", partner.get("user_id"), "name", "Kiran", "contact_no", "9876500024");
        GiveCashCustomerDirectory pick = Robolectric.buildActivity(GiveCashCustomerDirectory.class).setup().get();
        RecyclerView list = pick.findViewById(R.id.recycler_directory);
        row(list, 0).performClick();
        row(list, 1).performClick();
        pick.findViewById(R.id.btn_contact_next).performClick();

        MultipleContactCashback send = Robolectric.buildActivity(MultipleContactCashback.class,
                shadowOf(pick).getNextStartedActivity()).setup().get();
        ((EditText) send.findViewById(R.id.cust_amount_list)).setText("25");
        ((EditText) send.findViewById(R.id.et_redeem_list)).setText("300");
        send.findViewById(R.id.layout_cash_send).performClick();

        // The toast counts recipients, so two picked rows give "Cashback sent to 2 customers".
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast().contains("Cashback sent to 2 customers"));
        List<Map<String, Object>> given = CustomerFixtures.rows("cashback", partner);
        assertEquals("9876500023", given.get(0).get("contact_no"));
        assertEquals("9876500024", given.get(1).get("contact_no"));
        // The amount typed once is stored on the recipient's row.
        assertEquals(25, given.get(0).get("amount"));
    }

    @Test
    public void aRecycledRowShowsItsOwnSelection() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000306");
        for (int i = 0; i < 30; i++) {
            // The contact numbers run "98765001" + 10 through "98765001" + 39, that is 9876500110
            // to 9876500139, so all thirty are distinct ten-digit numbers.
            CustomerFixtures.insert("customer_dir", "user_id", partner.get("user_id"), "name", "Name " + i, "contact_no", "98765001" + (10 + i));
        }
        GiveCashCustomerDirectory pick = Robolectric.buildActivity(GiveCashCustomerDirectory.class).setup().get();
        RecyclerView list = pick.findViewById(R.id.recycler_directory);
        row(list, 0).performClick();
        list.setItemViewCacheSize(0);
        list.scrollBy(0, row(list, 0).getHeight() * 3);
        // linear_item is the row view whose picked look is checked.
        assertFalse(CustomerFixtures.showsPicked(list, R.id.linear_item));
    }

    @Test
    public void aRefusedListOrSendLeavesNoScreenBlocked() {
        // No sign-in, so the directory request is refused.
        TestBackend.start();
        GiveCashCustomerDirectory pick = Robolectric.buildActivity(GiveCashCustomerDirectory.class).setup().get();
        // The loading dialog must close even though the list was refused.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        pick.findViewById(R.id.btn_contact_next).performClick();
        // With an empty list, btn_contact_next starts nothing.
        assertNull(shadowOf(pick).getNextStartedActivity());

        // A refused list leaves nothing to pick, so the send screen is built directly with a LIST
        // extra of one ImageEntry.
        com.velroto.partner.model.ImageEntry customer = new com.velroto.partner.model.ImageEntry();
        customer.contactNo = "9876500025";
        MultipleContactCashback send = Robolectric.buildActivity(MultipleContactCashback.class, new android.content.Intent()
                .putExtra("LIST", new java.util.ArrayList<>(List.of(customer)))).setup().get();
        ((EditText) send.findViewById(R.id.cust_amount_list)).setText("25");
        send.findViewById(R.id.layout_cash_send).performClick();
        // The dialog shown by this send is captured, so the wait follows that one and not any
        // later dialog.
        android.app.Dialog sending = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> !sending.isShowing());
        assertEquals("Cashback not sent, please try again", ShadowToast.getTextOfLatestToast());
    }
}
