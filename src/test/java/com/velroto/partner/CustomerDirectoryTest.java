/*
 * Tests CustomerDirectory, which lists the partner's saved customers from the backend's
 * customer_dir table. What it does with the picks depends on the "msg" extra. "CashBackAct"
 * returns the picked number to TabActiv's cashback form as an activity result, while another
 * message sends an SMS to the picked numbers. Rows are added through CustomerFixtures.insert under
 * the signed-in partner's user_id, and the screen loads them in the background, so assertions wait
 * on rows or dialogs. Further tests cover an empty directory, picks kept across rebinding and a
 * record without a name.
 */
package com.velroto.partner;

import static com.velroto.partner.CustomerFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CustomerDirectoryTest {

    @Test
    public void returnsThePickedCustomersToTheCashbackForm() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000203");
        CustomerFixtures.insert("customer_dir", "user_id", partner.get("user_id"), "name", "Hari", "contact_no", "9876500013");
        CustomerFixtures.insert("customer_dir", "user_id", partner.get("user_id"), "name", "Isha", "contact_no", "9876500014");
        TabActiv tabs = Robolectric.buildActivity(TabActiv.class).setup().get();
        // The pick icon opens the directory for a result, marked with the "CashBackAct" message.
        tabs.findViewById(R.id.ivPickDirectory).performClick();
        Intent toDirectory = shadowOf(tabs).peekNextStartedActivityForResult().intent;
        assertEquals("CashBackAct", toDirectory.getStringExtra("msg"));

        CustomerDirectory directory = Robolectric.buildActivity(CustomerDirectory.class, toDirectory).setup().get();
        RecyclerView list = directory.findViewById(R.id.recycler_directory);
        // Row 1 is Isha, the second inserted record.
        assertEquals("Isha", ((TextView) row(list, 1).findViewById(R.id.customer_directory_name)).getText().toString());
        // The tap goes to the row's inner layout, not to the row view itself.
        row(list, 1).findViewById(R.id.linear_item).performClick();
        directory.findViewById(R.id.btnNextToCashBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(directory).getResultCode());

        // Hands the directory's result back to the form as if the directory had returned.
        shadowOf(tabs).receiveResult(toDirectory, Activity.RESULT_OK, shadowOf(directory).getResultIntent());
        assertEquals("9876500014", ((EditText) tabs.findViewById(R.id.number_et)).getText().toString());
        // the picked number passes the form's number check: the next check asks for the expiry
        ((EditText) tabs.findViewById(R.id.cust_amount)).setText("50");
        ((EditText) tabs.findViewById(R.id.et_redeem)).setText("500");
        // With a number, an amount of 50 and a redeem amount of 500 set, only the expiry is left
        // empty, so that toast shows the number was accepted.
        tabs.findViewById(R.id.layout_giveCashBack_send).performClick();
        assertEquals("Please select expiry date", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyDirectoryOffersToAddACustomer() {
        CustomerFixtures.signIn("9000000204");
        CustomerDirectory directory = Robolectric.buildActivity(CustomerDirectory.class).setup().get();
        // The loading dialog is a ProgressDialog; the wait ends when another dialog, the
        // empty-directory prompt, replaces it.
        TestBackend.await(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next screen is started in the background after the button, so the test waits for it.
        TestBackend.await(() -> shadowOf(directory).peekNextStartedActivity() != null);
        Intent next = shadowOf(directory).getNextStartedActivity();
        assertEquals(AddCustomerActivity.class.getName(), next.getComponent().getClassName());
        // The directory stays open beneath the add-customer screen.
        assertTrue(!directory.isFinishing());
    }

    @Test
    public void keepsThePickedCustomersWhenRowsRebind() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000205");
        for (int i = 0; i < 30; i++) {
            // Numbers run 9876500210 to 9876500239, since 10 + i is added first and then appended
            // as digits.
            CustomerFixtures.insert("customer_dir", "user_id", partner.get("user_id"), "name", "Name " + i, "contact_no", "98765002" + (10 + i));
        }
        // A message other than "CashBackAct" makes the next button send an SMS instead of
        // returning a result.
        CustomerDirectory directory = Robolectric.buildActivity(CustomerDirectory.class,
                new Intent().putExtra("msg", "Visit our shop")).setup().get();
        RecyclerView list = directory.findViewById(R.id.recycler_directory);
        CheckBox all = directory.findViewById(R.id.chkSelectAllDirectory);
        // Only the first rows are laid out when select-all is checked; row 29 is bound while all
        // are selected.
        row(list, 0);
        all.performClick();
        row(list, 29);
        all.performClick();
        list.scrollToPosition(0);
        // A row click toggles that customer, picking Name 0 and Name 1 after the clear.
        row(list, 0).performClick();
        row(list, 1).performClick();
        list.scrollToPosition(29);
        row(list, 29);
        list.scrollToPosition(0);
        row(list, 0);
        directory.findViewById(R.id.btn_contact_next).performClick();
        // Only the two later picks remain after the rebinding round trip, each followed by a
        // semicolon.
        assertEquals("smsto:9876500210;9876500211;", shadowOf(directory).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aRecordWithoutANameClosesTheLoadingDialog() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000206");
        // The record has a number but no name field at all.
        CustomerFixtures.insert("customer_dir", "user_id", partner.get("user_id"), "contact_no", "9876500015");
        CustomerDirectory directory = Robolectric.buildActivity(CustomerDirectory.class).setup().get();
        // The load must still close its dialog when a record lacks a name.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        CheckBox all = directory.findViewById(R.id.chkSelectAllDirectory);
        all.performClick();
        // The box does not stay checked after the click.
        assertFalse(all.isChecked());
    }
}
