/*
 * Robolectric tests for the profile hub screen and the additional-information screen, run against
 * the backend through DashboardFixtures and TestBackend. Each test seeds its state first, signing
 * a partner in and inserting rows, and only then builds the activity, because the activity reads
 * that data as it loads. Checks that depend on loaded data poll through TestBackend.await instead
 * of asserting at once. Clicks are replayed only after that, and the intents they start are read
 * one at a time.
 */
package com.velroto.partner;

import static com.velroto.partner.DashboardFixtures.insert;
import static com.velroto.partner.DashboardFixtures.signIn;
import static org.junit.Assert.assertEquals;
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
public class ProfileInstallActivityTest {

    @Test
    public void hubShowsTheProfileAndOpensItsScreens() {
        // signIn returns the partner's record as a map, and its user_id links the install row
        // inserted next, so the hub should count exactly one install.
        Map<String, Object> partner = signIn("9000000804", "name", "Ravi", "shopname", "Ravi Sweets");
        insert("installs", "user_id", (String) partner.get("user_id"), "name", "Meena", "image", "/uploads/meena.png");
        ProfileInstallActivity activity = Robolectric.buildActivity(ProfileInstallActivity.class).setup().get();
        TextView store = activity.findViewById(R.id.home_store_name);
        // The store name appears only after the load, so the test polls for it before checking the
        // install counter.
        TestBackend.await(() -> store.getText().toString().equals("Ravi Sweets"));
        assertEquals("1", ((TextView) activity.findViewById(R.id.profile_install_digit)).getText().toString());
        RecyclerView installs = activity.findViewById(R.id.recycler_install_profile);
        TestBackend.await(() -> installs.getAdapter() != null && installs.getAdapter().getItemCount() == 1);

        // tiles and screens are parallel arrays: the tile at index i must start the screen at
        // index i, so a new tile needs its screen added at the same position.
        int[] tiles = {R.id.llayout_feature, R.id.layout_information, R.id.rl_layout_addtinal, R.id.install_view_all, R.id.relative_order};
        Class<?>[] screens = {FeatureLayout.class, Information.class, AddtionalInformation.class, InstalledApp.class, OrderActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            // getNextStartedActivity takes the queued intent off the queue, so each click's intent
            // is checked before the next click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.stats).performClick();
        Intent stats = shadowOf(activity).getNextStartedActivity();
        // The stats tile is identified by its extra, "show_stats" set to "1", rather than by its
        // target class.
        assertEquals("1", stats.getStringExtra("show_stats"));
    }

    @Test
    public void additionalInformationSavesAFeature() {
        Map<String, Object> partner = signIn("9000000805");
        AddtionalInformation activity = Robolectric.buildActivity(AddtionalInformation.class).setup().get();
        android.widget.LinearLayout rows = activity.findViewById(R.id.layoutAdditionalRows);
        // Clicking the first row opens the dialog where a feature value is typed.
        rows.getChildAt(0).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.etFeature)).setText("shop@ravi.example");
        dialog.findViewById(R.id.btn_submit).performClick();
        // The save is proven twice, each check awaited because the save completes later: the
        // partner's "email" feature read through the fixtures must change, and a "Saved" toast
        // must appear.
        TestBackend.await(() -> "shop@ravi.example".equals(DashboardFixtures.feature(partner, "email")));
        TestBackend.await(() -> "Saved".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
