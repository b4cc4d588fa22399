package com.velroto.partner;

import static com.velroto.partner.CustomerFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The contact lists that ask for the contacts permission load once it is granted. */
@RunWith(RobolectricTestRunner.class)
public class CashbackDirectoryTest {

    /** No contacts permission, and no WRITE_SETTINGS (which PermissionHelper asks only without). */
    private static void withoutPermissions() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_CONTACTS);
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
    }

    /** Answers the screen's permission request as granted, under the code it asked with. */
    private static void grant(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        CustomerFixtures.phoneContacts("Mina", "9876500051");
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    @Test
    public void loadsAfterTheGrantAndOpensTheCashbackFormForATappedContact() {
        withoutPermissions();
        CashbackDirectory directory = Robolectric.buildActivity(CashbackDirectory.class).setup().get();
        grant(directory);
        RecyclerView list = directory.findViewById(R.id.recyler_view);
        assertEquals("Mina", ((TextView) row(list, 0).findViewById(R.id.tvContactName)).getText().toString());

        row(list, 0).performClick();
        TestBackend.await(() -> directory.findViewById(R.id.number_et) != null);
        assertEquals("9876500051", ((EditText) directory.findViewById(R.id.number_et)).getText().toString());
    }

    @Test
    public void phoneContactsForCashbackLoadAfterTheGrant() {
        withoutPermissions();
        GiveCashContactApp pick = Robolectric.buildActivity(GiveCashContactApp.class).setup().get();
        grant(pick);
        RecyclerView list = pick.findViewById(R.id.rvContacts);
        assertEquals("Mina", ((TextView) row(list, 0).findViewById(R.id.tvContactName)).getText().toString());
    }
}
