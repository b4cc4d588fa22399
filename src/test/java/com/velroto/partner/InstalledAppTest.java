/*
 * Checks InstalledApp, which lists who installed the app for the signed-in partner. The test seeds
 * a stored photo and an installs row naming it, reads the name from the first row, and confirms
 * the backend served the photo. The second test uses a stale token: no list is set, a "No Data
 * Found" toast appears, and the request's Volley threads end once the screen is destroyed.
 */
package com.velroto.partner;

import static com.velroto.partner.DashboardFixtures.insert;
import static com.velroto.partner.DashboardFixtures.row;
import static com.velroto.partner.DashboardFixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppTest {

    @Test
    public void listsWhoInstalledTheApp() {
        Map<String, Object> partner = signIn("9000000810");
        // The image bytes are saved through the backend, and the path it returns is what the
        // install row refers to.
        String photo = (String) TestBackend.store("saveFile", "kiran.png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGP4z8DwHwAFAAH/iZk9HQAAAABJRU5ErkJggg=="));
        insert("installs", "user_id", (String) partner.get("user_id"), "name", "Kiran", "image", photo);
        InstalledApp activity = Robolectric.buildActivity(InstalledApp.class).setup().get();
        RecyclerView installed = activity.findViewById(R.id.installed_recycler);
        // The adapter is set only once the backend reply arrives.
        TestBackend.await(() -> installed.getAdapter() != null);
        assertEquals("Kiran", ((TextView) row(installed, 0).findViewById(R.id.txt_profile_install)).getText().toString());
        // Picasso fetches the installer's photo from the backend
        TestBackend.await(() -> (int) TestBackend.store("timesServed", photo) > 0);
    }

    @Test
    public void aRefusedSessionShowsNoList() {
        signIn("9000000811");
        // Overwriting the stored token after signIn leaves the app holding a token the backend
        // does not accept.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("PartnerPrefs", 0).edit().putString("api_token", "old").commit();
        // The Volley thread count is taken before the screen exists so it can be compared after
        // destroy.
        long threads = TestBackend.volleyThreads();
        org.robolectric.android.controller.ActivityController<InstalledApp> screen = Robolectric.buildActivity(InstalledApp.class).setup();
        InstalledApp activity = screen.get();
        TestBackend.await(() -> "No Data Found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // A refused list leaves the recycler with no adapter at all.
        assertEquals(null, ((RecyclerView) activity.findViewById(R.id.installed_recycler)).getAdapter());
        // the request's threads end with the screen
        screen.pause().stop().destroy();
        TestBackend.await(() -> TestBackend.volleyThreads() == threads);
    }
}
