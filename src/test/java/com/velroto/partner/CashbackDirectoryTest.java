/*
 * Covers CashbackDirectory's contact load, which waits on permissions: the list fills only after a
 * permission answer. A tapped contact opens the cashback form in the same activity with its number
 * filled. The last test holds the AsyncTask load back and closes the screen first, checking that
 * the loading dialog closes and a late result is dropped.
 */
package com.velroto.partner;

import static com.velroto.partner.CustomerFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CashbackDirectoryTest {

    @Test
    public void loadsAfterTheGrantAndOpensTheCashbackFormForATappedContact() {
        // Contacts reading is denied and WRITE_SETTINGS is off, so setup must ask for permissions
        // and shows no contacts yet.
        CustomerFixtures.withoutPermissions();
        CashbackDirectory directory = Robolectric.buildActivity(CashbackDirectory.class).setup().get();
        // Puts Mina in the phone and answers the recorded request as granted.
        CustomerFixtures.grant(directory);
        RecyclerView list = directory.findViewById(R.id.recyler_view);
        assertEquals("Mina", ((TextView) row(list, 0).findViewById(R.id.tvContactName)).getText().toString());

        row(list, 0).performClick();
        // The form's number field appears only once the tapped row is handled.
        TestBackend.await(() -> directory.findViewById(R.id.number_et) != null);
        assertEquals("9876500051", ((EditText) directory.findViewById(R.id.number_et)).getText().toString());

        // every permission asked for and granted: the screen does not ask again
        shadowOf(directory.getApplication()).grantPermissions(shadowOf(directory).getLastRequestedPermission().requestedPermissions);
        assertNull(shadowOf(Robolectric.buildActivity(CashbackDirectory.class).setup().get()).getLastRequestedPermission());
    }

    @Test
    public void loadsWithTheContactsGrantedAndTheLocationDenied() {
        CustomerFixtures.withoutPermissions();
        CashbackDirectory directory = Robolectric.buildActivity(CashbackDirectory.class).setup().get();
        String[] asked = shadowOf(directory).getLastRequestedPermission().requestedPermissions;
        CustomerFixtures.phoneContacts("Mina", "9876500051");
        // Answers left unset stay 0, which is PERMISSION_GRANTED, so only the first permission
        // asked for is refused.
        int[] answers = new int[asked.length];
        answers[0] = android.content.pm.PackageManager.PERMISSION_DENIED;
        // The request code is given as 6 here rather than read from the recorded request.
        directory.onRequestPermissionsResult(6, asked, answers);
        RecyclerView list = directory.findViewById(R.id.recyler_view);
        assertEquals("Mina", ((TextView) row(list, 0).findViewById(R.id.tvContactName)).getText().toString());
    }

    @Test
    public void leavingDuringTheLoadClosesItsDialog() {
        List<Runnable> load = new ArrayList<>();
        // Queued tasks are collected instead of run, so the load is still pending when the screen
        // is torn down.
        ShadowPausedAsyncTask.overrideExecutor(load::add);
        CustomerFixtures.withoutPermissions();
        ActivityController<CashbackDirectory> screen = Robolectric.buildActivity(CashbackDirectory.class).setup();
        CustomerFixtures.grant(screen.get());
        Dialog loading = ShadowDialog.getLatestDialog();
        // Destroying the screen while the load waits must dismiss the dialog the load opened.
        screen.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // Runs the held load after destruction, then drains the main looper so its result step
        // runs too.
        load.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // No adapter means the late result was not applied to the destroyed screen.
        assertNull(((RecyclerView) screen.get().findViewById(R.id.recyler_view)).getAdapter());
    }
}
