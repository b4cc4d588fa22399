/*
 * Drives the contact-import path end to end under Robolectric. It covers the consent step in
 * ManagingCustomerActivity, the AllContacts picker and the save to the backend's customer_dir
 * table. Phone contacts come from CustomerFixtures' fake provider, which lists them sorted by
 * name, so row positions follow the names. Saving does not finish at once, so each test waits with
 * TestBackend.await for the screen to finish or its dialog to close before checking what was
 * started or stored. Several tests bind, scroll and rebind rows to check that checkbox state
 * survives view recycling.
 */
package com.velroto.partner;

import static com.velroto.partner.CustomerFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AllContactsTest {

    @Test
    public void onboardingImportsTheCheckedContactsWithTheirOwnNumbers() {
        // The returned partner map is what later filters the stored customer_dir rows down to this
        // partner.
        Map<String, Object> partner = CustomerFixtures.signIn("9000000101");
        // Three spellings of a number: with +91 and spaces, with a leading 0, and with a space;
        // the picker is expected to reduce each to ten digits.
        CustomerFixtures.phoneContacts("Asha", "+91 98765 43210", "Bala", "09876500001", "Chitra", "98765 00002");
        ManagingCustomerActivity step = Robolectric.buildActivity(ManagingCustomerActivity.class,
                new Intent().putExtra("user_id", "7").putExtra("mobile", "9000000101")).setup().get();
        // The consent prompt is shown as soon as the step is set up, so it is the latest dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.txtAgree).performClick();
        assertTrue(!consent.isShowing());
        step.findViewById(R.id.btnImportCustomer).performClick();
        Intent toImport = shadowOf(step).getNextStartedActivity();
        assertEquals(AllContacts.class.getName(), toImport.getComponent().getClassName());

        AllContacts contacts = Robolectric.buildActivity(AllContacts.class, toImport).setup().get();
        // Traced: "+91 98765 43210" gives 9876543210, "09876500001" gives 9876500001 and "98765
        // 00002" gives 9876500002, in name order Asha, Bala, Chitra.
        assertEquals(List.of("9876543210", "9876500001", "9876500002"), contacts.numbers);
        RecyclerView list = contacts.findViewById(R.id.rvContacts);
        ((CheckBox) row(list, 1).findViewById(R.id.cbContact)).performClick();
        ((CheckBox) row(list, 2).findViewById(R.id.cbContact)).performClick();
        // Rows 1 and 2 are Bala and Chitra; Asha at row 0 stays unchecked and must not be saved.
        contacts.findViewById(R.id.add_contact).performClick();

        // The screen finishes only after the save, so waiting on isFinishing orders the checks
        // below.
        TestBackend.await(contacts::isFinishing);
        Intent dashboard = shadowOf(contacts).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("9000000101", dashboard.getStringExtra("mobile"));
        // Both the count and the order matter: each saved name must carry its own number, not a
        // neighbour's.
        List<Map<String, Object>> directory = CustomerFixtures.rows("customer_dir", partner);
        assertEquals(2, directory.size());
        assertEquals("Bala", directory.get(0).get("name"));
        assertEquals("9876500001", directory.get(0).get("contact_no"));
        assertEquals("Chitra", directory.get(1).get("name"));
        assertEquals("9876500002", directory.get(1).get("contact_no"));
    }

    @Test
    public void cancellingTheConsentOpensTheDashboard() {
        ManagingCustomerActivity step = Robolectric.buildActivity(ManagingCustomerActivity.class,
                new Intent().putExtra("user_id", "7")).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel).performClick();
        // No mobile extra is given here, so only the user_id is checked to be passed on.
        Intent dashboard = shadowOf(step).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("7", dashboard.getStringExtra("user_id"));
        assertTrue(step.isFinishing());
    }

    /**
     * Numbers run 9876500410 to 9876500439 for Name 10 to Name 39; no intent extras are given.
     */
    private static AllContacts withThirtyContacts() {
        CustomerFixtures.thirtyPhoneContacts("98765004");
        return Robolectric.buildActivity(AllContacts.class).setup().get();
    }

    @Test
    public void aCheckedRowBoundAgainLeavesTheOtherNamesAlone() {
        AllContacts contacts = withThirtyContacts();
        // A copy, so any later change to the activity's own list shows up as a difference.
        List<String> names = new java.util.ArrayList<>(contacts.names);
        RecyclerView list = contacts.findViewById(R.id.rvContacts);
        // With no view cache, rows that scroll off go straight to the recycled pool and come back
        // through a fresh bind.
        list.setItemViewCacheSize(0);
        ((CheckBox) row(list, 0).findViewById(R.id.cbContact)).performClick();
        // Scrolling to the far end, the middle and back makes row 0's checked holder get reused
        // and bound for other positions.
        for (int position : new int[]{29, 15, 0}) {
            list.scrollToPosition(position);
            row(list, position);
        }
        assertEquals(names, contacts.names);
    }

    @Test
    public void deselectingAllKeepsTheLaterPicks() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000107");
        AllContacts contacts = withThirtyContacts();
        RecyclerView list = contacts.findViewById(R.id.rvContacts);
        // Only rows near position 0 are laid out when select-all is turned on; row 29 is bound
        // afterwards, so it must read the shared selection rather than a flag on one view.
        row(list, 0);
        contacts.findViewById(R.id.chkSelectAll).performClick();
        row(list, 29);
        // The second click clears every selection, including rows bound after the first click.
        contacts.findViewById(R.id.chkSelectAll).performClick();
        list.scrollToPosition(0);
        ((CheckBox) row(list, 0).findViewById(R.id.cbContact)).performClick();
        ((CheckBox) row(list, 1).findViewById(R.id.cbContact)).performClick();
        // The round trip rebinds rows 0 and 1; their picks must survive and the cleared rows must
        // not return.
        list.scrollToPosition(29);
        row(list, 29);
        list.scrollToPosition(0);
        row(list, 0);
        contacts.findViewById(R.id.add_contact).performClick();
        TestBackend.await(contacts::isFinishing);
        // Only Name 10 and Name 11 remain picked, so exactly two rows are stored.
        assertEquals(2, CustomerFixtures.rows("customer_dir", partner).size());
    }

    @Test
    public void aRefusedImportClosesTheLoadingDialog() {
        // The backend runs but no partner is signed in, so the import request is refused.
        TestBackend.start();
        CustomerFixtures.phoneContacts("Asha", "9876543210");
        AllContacts contacts = Robolectric.buildActivity(AllContacts.class).setup().get();
        contacts.findViewById(R.id.add_contact).performClick();
        // A refused save must still dismiss the loading dialog, and the screen stays open instead
        // of moving on.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!contacts.isFinishing());
    }
}
