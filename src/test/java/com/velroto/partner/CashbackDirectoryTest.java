package com.velroto.partner;

import static com.velroto.partner.CustomerFixtures.row;
import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class CashbackDirectoryTest {

    @Test
    public void loadsAfterTheGrantAndOpensTheCashbackFormForATappedContact() {
        CustomerFixtures.withoutPermissions();
        CashbackDirectory directory = Robolectric.buildActivity(CashbackDirectory.class).setup().get();
        CustomerFixtures.grant(directory);
        RecyclerView list = directory.findViewById(R.id.recyler_view);
        assertEquals("Mina", ((TextView) row(list, 0).findViewById(R.id.tvContactName)).getText().toString());

        row(list, 0).performClick();
        TestBackend.await(() -> directory.findViewById(R.id.number_et) != null);
        assertEquals("9876500051", ((EditText) directory.findViewById(R.id.number_et)).getText().toString());

        // every permission asked for and granted: the screen does not ask again
        shadowOf(directory.getApplication()).grantPermissions(shadowOf(directory).getLastRequestedPermission().requestedPermissions);
        assertNull(shadowOf(Robolectric.buildActivity(CashbackDirectory.class).setup().get()).getLastRequestedPermission());
    }
}
