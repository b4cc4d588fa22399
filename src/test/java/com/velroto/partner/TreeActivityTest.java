/*
 * Checks the referral tree screen and the member list of one level against data seeded into the
 * backend store. Shops are linked through their Referal field: the signed-in shop has one shop
 * above it, two directly below and one two levels down. The tests expect this structure to show up
 * as the counts, the level rows and the upline row. Helpers from other test classes sign in, wait
 * for a view's text, read text and record transactions, while TestBackend seeds shops and raw
 * rows.
 */
package com.velroto.partner;

import static com.velroto.partner.PaymentFeatureTest.await;
import static com.velroto.partner.PaymentFeatureTest.signIn;
import static com.velroto.partner.ReferalActivityTest.move;
import static com.velroto.partner.ReferalActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.refferandearn.ActiveInavtiveTab;
import com.velroto.partner.refferandearn.TreeActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The referral tree (tree.php): levels and upline; a level's members (level-referrals.php). */
@RunWith(RobolectricTestRunner.class)
public class TreeActivityTest {

    /**
     * Registers a shop without signing it in and returns only its user_id, for shops that appear
     * in the tree but never open the app.
     */
    @SuppressWarnings("unchecked")
    static Object partner(String mobile, Map<String, String> fields) {
        return ((Map<String, Object>) TestBackend.store("addPartner", mobile, fields)).get("user_id");
    }

    @Test
    public void treeShowsLevelsAndUplineAndALevelItsMembers() {
        Object top = partner("9818000300", Map.of("shopname", "Top Mart"));
        // This is the signed-in shop; it is referred by top, so top is its only upline entry.
        String me = (String) signIn("9818000301", Map.of("shopname", "Asha Stores", "Referal", (String) top)).get("user_id");
        // Of the three shops below, only this one, with a far-future expiry, is counted as active.
        // The shop with a past expiry and the one with no expiry make the expired count 2.
        Object ravi = partner("9818000302", Map.of("shopname", "Ravi Traders", "Referal", me, "expire_date", "2999-12-31"));
        partner("9818000303", Map.of("shopname", "Old Shop", "Referal", me, "expire_date", "2000-01-01"));
        // This shop is referred by ravi, which puts it on the second level.
        partner("9818000304", Map.of("shopname", "Next Shop", "Referal", (String) ravi));
        // One earn row of 500 tied to ravi, which shows both as the total earning and as level
        // one's earning; level two earns 0.
        TestBackend.store("insert", "referral_trns", Map.of("user_id", me, "reference", "Ravi Traders",
                "addate", "2024-05-02", "amount", "500", "type", "earn", "referred_id", ravi));
        // A Redeem transaction of 100 is also recorded; earning still reads 500, so only the earn
        // row counts toward it.
        move(me, "Bank transfer", "100", "Redeem");

        TreeActivity tree = Robolectric.buildActivity(TreeActivity.class).setup().get();
        // Waits until the owner's name appears, which shows that the tree response has been
        // applied.
        await(tree, R.id.owner_name, "Asha Stores");
        // The counts cover the whole tree: 3 shops below, of which 1 is active and 2 have expired.
        assertEquals("3", text(tree.findViewById(R.id.joining_text)));
        assertEquals("500", text(tree.findViewById(R.id.earning_text)));
        assertEquals("1", text(tree.findViewById(R.id.active_text)));
        assertEquals("2", text(tree.findViewById(R.id.expire_text)));
        RecyclerView levels = tree.findViewById(R.id.level_recycler);
        RecyclerView upline = tree.findViewById(R.id.refer_recycler);
        // Level one holds the two direct referrals and level two the one shop below them; the
        // upline holds only top.
        TestBackend.await(() -> levels.getChildCount() == 2 && upline.getChildCount() == 1);
        assertEquals("2", text(levels.getChildAt(0).findViewById(R.id.joining_text)));
        assertEquals("500", text(levels.getChildAt(0).findViewById(R.id.earning_text)));
        assertEquals("0", text(levels.getChildAt(1).findViewById(R.id.earning_text)));
        assertEquals("Top Mart", text(upline.getChildAt(0).findViewById(R.id.owner_name)));
        // The upline row shows top's user_id as its refer id.
        assertEquals(top, text(upline.getChildAt(0).findViewById(R.id.refer_id)));

        levels.getChildAt(0).performClick();
        Intent level = shadowOf(tree).getNextStartedActivity();
        // Levels are numbered from 1 and passed as a string extra.
        assertEquals("1", level.getStringExtra("level_id"));
        // The level screen is built from the very intent that the tree started.
        ActivityController<ActiveInavtiveTab> controller = Robolectric.buildActivity(ActiveInavtiveTab.class, level).setup();
        ActiveInavtiveTab tab = controller.get();
        RecyclerView members = tab.findViewById(R.id.all_recycler);
        TestBackend.await(() -> members.getChildCount() == 2);
        assertEquals("Ravi Traders", text(members.getChildAt(0).findViewById(R.id.owner_name)));
        assertEquals("2999-12-31", text(members.getChildAt(0).findViewById(R.id.subsc_end)));
        assertEquals(me, text(members.getChildAt(0).findViewById(R.id.sponcer_id)));
        // Active and expired members get different card background colors.
        assertEquals(Color.parseColor("#158F1A"), ((CardView) members.getChildAt(0)).getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.parseColor("#EA354B"), ((CardView) members.getChildAt(1)).getCardBackgroundColor().getDefaultColor());
        assertEquals("All", ((TextView) ((com.google.android.material.tabs.TabLayout) tab.findViewById(R.id.tabs)).getTabAt(0).getCustomView()).getText().toString());
        // Recreating the activity must fill the list again from a new load.
        RecyclerView restored = controller.recreate().get().findViewById(R.id.all_recycler);
        TestBackend.await(() -> restored.getChildCount() == 2);
    }

    @Test
    public void aStaleSessionShowsTheSessionExpiredDialog() {
        signIn("9818000305", Map.of("shopname", "Asha Stores"));
        // Only the token is overwritten, so the user_id stays registered while the token no longer
        // matches the backend's.
        RuntimeEnvironment.getApplication().getSharedPreferences("PartnerPrefs", 0).edit().putString("api_token", "stale").commit();
        TreeActivity tree = Robolectric.buildActivity(TreeActivity.class).setup().get();
        TestBackend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_msg) != null);
        assertEquals("Session Expire!!!", text(ShadowDialog.getLatestDialog().findViewById(R.id.text_msg)));
        // No tree data is filled in once the session is refused.
        assertEquals("", text(tree.findViewById(R.id.owner_name)));
    }
}
