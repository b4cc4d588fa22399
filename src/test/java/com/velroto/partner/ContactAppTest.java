package com.velroto.partner;

import static com.velroto.partner.CustomerFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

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
        CustomerFixtures.phoneContacts("Asha", "+91 98765 43210", "Bala", "09876500001", "Chitra", "98765 00002");
        ContactApp app = Robolectric.buildActivity(ContactApp.class,
                new Intent().putExtra("msg", "Visit our shop")).setup().get();
        RecyclerView list = app.findViewById(R.id.rvContacts);
        ((CheckBox) row(list, 0).findViewById(R.id.cbContact)).performClick();
        ((CheckBox) row(list, 2).findViewById(R.id.cbContact)).performClick();
        app.findViewById(R.id.add_contact).performClick();

        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:9876543210;9876500002;", sms.getData().toString());
        assertEquals("Visit our shop", sms.getStringExtra("sms_body"));
    }
}
