/*
 * Drives the phone-contact cashback flow under Robolectric. Contacts are picked in
 * GiveCashContactApp, and the intent that screen starts is fed into MultipleContactCashbackPhone,
 * whose send is judged by the cashback rows the backend stores for the partner. CustomerFixtures
 * seeds the signed-in partner and the device contacts, so it must run before each screen is built.
 * Backend replies arrive asynchronously, so results are awaited with TestBackend.await rather than
 * asserted at once. The other tests cover a failed or refused send, a recycled row's picked look,
 * and contacts that load only after permission is granted.
 */
package com.velroto.partner;

import static com.velroto.partner.CustomerFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GiveCashContactAppTest {

    @Test
    public void givesCashbackToSeveralPhoneContacts() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000303");
        CustomerFixtures.phoneContacts("Asha", "+91 98765 43210", "Bala", "09876500001");
        // setup() runs the lifecycle through resume, so the list is already bound when its rows
        // are read.
        GiveCashContactApp pick = Robolectric.buildActivity(GiveCashContactApp.class).setup().get();
        RecyclerView list = pick.findViewById(R.id.rvContacts);
        assertEquals("Asha", ((TextView) row(list, 0).findViewById(R.id.tvContactName)).getText().toString());
        // Tapping two rows selects both, and add_contact then starts the send screen carrying that
        // selection.
        row(list, 0).performClick();
        row(list, 1).performClick();
        pick.findViewById(R.id.add_contact).performClick();

        // The intent the picker started is handed to the send screen, so its extras are exactly
        // what the picker put there.
        MultipleContactCashbackPhone send = Robolectric.buildActivity(MultipleContactCashbackPhone.class,
                shadowOf(pick).getNextStartedActivity()).setup().get();
        ((EditText) send.findViewById(R.id.cust_amount_list)).setText("40");
        ((EditText) send.findViewById(R.id.et_redeem_list)).setText("400");
        send.findViewById(R.id.layout_cash_send).performClick();

        // Both rows must exist before reading them. The numbers are expected reduced to ten
        // digits: "+91 98765 43210" becomes "9876543210" and "09876500001" becomes "9876500001".
        TestBackend.await(() -> CustomerFixtures.rows("cashback", partner).size() == 2);
        List<Map<String, Object>> given = CustomerFixtures.rows("cashback", partner);
        assertEquals("9876543210", given.get(0).get("contact_no"));
        assertEquals("9876500001", given.get(1).get("contact_no"));
        // The typed text "40" is stored as the integer 40, not as a string.
        assertEquals(40, given.get(1).get("amount"));
        // On success the send screen swaps CashbackFragment into the contain container.
        TestBackend.await(() -> send.getSupportFragmentManager().findFragmentById(R.id.contain) instanceof CashbackFragment);
    }

    @Test
    public void aFailedOrRefusedSendSaysSo() {
        // The backend runs, but no partner is signed in for this test.
        TestBackend.start();
        CustomerFixtures.phoneContacts("Asha", "9876543210");
        GiveCashContactApp pick = Robolectric.buildActivity(GiveCashContactApp.class).setup().get();
        row(pick.findViewById(R.id.rvContacts), 0).performClick();
        pick.findViewById(R.id.add_contact).performClick();
        MultipleContactCashbackPhone send = Robolectric.buildActivity(MultipleContactCashbackPhone.class,
                shadowOf(pick).getNextStartedActivity()).setup().get();
        ((EditText) send.findViewById(R.id.cust_amount_list)).setText("40");
        // The first send happens while offline, so the request fails in transport and still ends
        // at the same toast as a refusal.
        CustomerFixtures.offline(() -> {
            send.findViewById(R.id.layout_cash_send).performClick();
            TestBackend.await(() -> "Cashback not sent, please try again".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Clearing the toast keeps the second wait from being satisfied by the first send's
        // message.
        ShadowToast.reset();
        // signed out: the backend refuses the send
        send.findViewById(R.id.layout_cash_send).performClick();
        TestBackend.await(() -> "Cashback not sent, please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRecycledRowShowsItsOwnSelection() {
        // Thirty contacts are enough that rows scroll off screen and their views get reused.
        CustomerFixtures.thirtyPhoneContacts("98765000");
        GiveCashContactApp pick = Robolectric.buildActivity(GiveCashContactApp.class).setup().get();
        RecyclerView list = pick.findViewById(R.id.rvContacts);
        row(list, 0).performClick();
        // With no item view cache, rows that scroll off are rebound from the recycled pool, so a
        // picked look left on a reused view would show.
        list.setItemViewCacheSize(0);
        // Scrolling by three row heights lets row 0's view be reused for a contact that was never
        // picked.
        list.scrollBy(0, row(list, 0).getHeight() * 3);
        // False means no visible row that was not picked shows the picked look on
        // phone_item_relative.
        assertFalse(CustomerFixtures.showsPicked(list, R.id.phone_item_relative));
    }

    @Test
    public void loadsTheContactsAfterTheGrant() {
        // Without permissions the screen asks for them instead of reading the contacts.
        CustomerFixtures.withoutPermissions();
        GiveCashContactApp pick = Robolectric.buildActivity(GiveCashContactApp.class).setup().get();
        // Taking the permission request out of the queue means the null checked next refers only
        // to what add_contact starts.
        shadowOf(pick).getNextStartedActivity(); // the permission request
        pick.findViewById(R.id.add_contact).performClick();
        // With nothing picked, add_contact starts no screen.
        assertNull(shadowOf(pick).getNextStartedActivity());
        // After the grant the list fills on the same activity, with no rebuild.
        CustomerFixtures.grant(pick);
        RecyclerView list = pick.findViewById(R.id.rvContacts);
        assertEquals("Mina", ((TextView) row(list, 0).findViewById(R.id.tvContactName)).getText().toString());
    }
}
