/*
 * Checks ContactApp, which lets the user tick phone contacts and sends the "msg" extra to them by
 * SMS. Send starts an ACTION_SENDTO intent whose data is "smsto:" followed by each picked number
 * and a semicolon, so each test reads that string back. The tests cover single picks, select-all
 * for rows never laid out, clearing select-all across rebinds, an empty phone book and a load that
 * waits for the permission grant.
 */
package com.velroto.partner;

import static com.velroto.partner.CustomerFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactAppTest {

    @Test
    public void sendsTheMessageToTheCheckedContacts() {
        // Same three spellings as in the import test; the SMS address list must use the ten-digit
        // forms.
        CustomerFixtures.phoneContacts("Asha", "+91 98765 43210", "Bala", "09876500001", "Chitra", "98765 00002");
        ContactApp app = Robolectric.buildActivity(ContactApp.class,
                new Intent().putExtra("msg", "Visit our shop")).setup().get();
        RecyclerView list = app.findViewById(R.id.rvContacts);
        ((CheckBox) row(list, 0).findViewById(R.id.cbContact)).performClick();
        ((CheckBox) row(list, 2).findViewById(R.id.cbContact)).performClick();
        // Rows 0 and 2 are Asha and Chitra, so Bala's number must not appear.
        app.findViewById(R.id.add_contact).performClick();

        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Each number is followed by a semicolon, including the last one.
        assertEquals("smsto:9876543210;9876500002;", sms.getData().toString());
        assertEquals("Visit our shop", sms.getStringExtra("sms_body"));
    }

    private static ContactApp withThirtyContacts() {
        // Numbers run 9876500310 to 9876500339 for Name 10 to Name 39.
        CustomerFixtures.thirtyPhoneContacts("98765003");
        return Robolectric.buildActivity(ContactApp.class, new Intent().putExtra("msg", "Visit our shop")).setup().get();
    }

    @Test
    public void selectAllReachesTheContactsOffScreen() {
        ContactApp app = withThirtyContacts();
        // Lays out only the first screenful of rows before select-all is pressed.
        row(app.findViewById(R.id.rvContacts), 0);
        app.findViewById(R.id.chkSelectAll).performClick();
        app.findViewById(R.id.add_contact).performClick();
        String to = shadowOf(app).getNextStartedActivity().getData().toString();
        // split drops the trailing empty piece, so 30 semicolon-ended numbers give 30 pieces, the
        // first still carrying the smsto: prefix.
        assertEquals(30, to.split(";").length);
    }

    @Test
    public void deselectingAllKeepsTheLaterPicks() {
        ContactApp app = withThirtyContacts();
        RecyclerView list = app.findViewById(R.id.rvContacts);
        row(list, 0);
        app.findViewById(R.id.chkSelectAll).performClick();
        row(list, 29);
        // Clears the selection after row 29 was bound while all were selected.
        app.findViewById(R.id.chkSelectAll).performClick();
        list.scrollToPosition(0);
        ((CheckBox) row(list, 0).findViewById(R.id.cbContact)).performClick();
        list.scrollToPosition(29);
        row(list, 29);
        list.scrollToPosition(0);
        row(list, 0);
        app.findViewById(R.id.add_contact).performClick();
        // Only Name 10, at row 0, was picked after the clear, and the rebinding round trip must
        // not bring the others back.
        assertEquals("smsto:9876500310;", shadowOf(app).getNextStartedActivity().getData().toString());
    }

    @Test
    public void selectAllOnAnEmptyPhoneBook() {
        // Registers a provider with no rows while still granting the contacts permission.
        CustomerFixtures.phoneContacts();
        ContactApp app = Robolectric.buildActivity(ContactApp.class).setup().get();
        app.findViewById(R.id.chkSelectAll).performClick();
        app.findViewById(R.id.add_contact).performClick();
        // Select-all on an empty list picks nothing, and Send still starts the intent with a bare
        // prefix.
        assertEquals("smsto:", shadowOf(app).getNextStartedActivity().getData().toString());
    }

    @Test
    public void loadsTheContactsAfterTheGrant() {
        CustomerFixtures.withoutPermissions();
        ContactApp app = Robolectric.buildActivity(ContactApp.class).setup().get();
        // Select-all is pressed before any contacts are loaded; it must not stop the later load.
        app.findViewById(R.id.chkSelectAll).performClick();
        CustomerFixtures.grant(app);
        RecyclerView list = app.findViewById(R.id.rvContacts);
        // Mina is the contact grant() adds when it answers.
        assertEquals("Mina", ((TextView) row(list, 0).findViewById(R.id.tvContactName)).getText().toString());
    }
}
