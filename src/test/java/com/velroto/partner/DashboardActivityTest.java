/*
 * Drives the dashboard screen under Robolectric against the test backend. Each test seeds rows
 * through DashboardFixtures, signs a partner in and opens DashboardActivity. It then checks what
 * the lists, setup steps, dialogs and bottom bar show, and which screen or link each tap starts.
 * Lists are read through row, which lays a RecyclerView out so its view holders exist. Steps are
 * found by title text rather than position. Started intents come off the activity's shadow one at
 * a time, so every tap is followed by its own getNextStartedActivity before the next tap.
 */
package com.velroto.partner;

import static com.velroto.partner.DashboardFixtures.feature;
import static com.velroto.partner.DashboardFixtures.insert;
import static com.velroto.partner.DashboardFixtures.row;
import static com.velroto.partner.DashboardFixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.adapter.StepBarAdapter;
import com.velroto.partner.adapter.TopBusinessAdapter;
import com.velroto.partner.api.AppPrefs;
import com.velroto.partner.marketing.MarketingList;
import com.velroto.partner.model.ContactInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Builds and sets up the activity, then waits until the steps list holds a StepBarAdapter,
     * which appears only once the dashboard has loaded from the backend. Tests that inspect the
     * loaded dashboard open it here instead of calling buildActivity directly.
     */
    private DashboardActivity open(Intent intent) {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        RecyclerView steps = activity.findViewById(R.id.rvSteps);
        TestBackend.await(() -> steps.getAdapter() instanceof StepBarAdapter);
        return activity;
    }

    /**
     * Walks every step row and returns the first whose feature-name text equals the title exactly.
     * An unknown title fails with the title in the message instead of a null view further on.
     */
    private static View step(DashboardActivity activity, String title) {
        RecyclerView steps = activity.findViewById(R.id.rvSteps);
        for (int i = 0; i < steps.getAdapter().getItemCount(); i++) {
            View row = row(steps, i);
            if (((TextView) row.findViewById(R.id.txtFeatureName)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no step " + title);
    }

    @Test
    public void showsTheBackendsListsAndEachOpensItsScreen() {
        // This shop is signed in first only so its user_id can be listed as a top business. The
        // later signIn saves its own user_id and token over this one, so the dashboard opens as
        // Corner Store.
        Map<String, Object> other = signIn("9000000801", "shopname", "city bakery", "cat", "bakery", "website", "https://bakery.example/");
        insert("top_business", "user_id", (String) other.get("user_id"));
        insert("dashboard_cards", "image", "https://www.partner-app.example/uploads/grow.png", "title", "Grow online", "link", "https://partner-help.example/grow");
        insert("news", "content", "Festive offers start", "logo", "", "link", "https://partner-help.example/news/1");
        insert("festivals", "image", "https://partner-help.example/diwali.png", "quote", "Happy Diwali");
        Map<String, Object> corner = signIn("9000000102", "shopname", "Corner Store", "ordermode", "1", "website", "https://corner.example/");
        // Two deals rows and three customer_dir rows, which the counted steps below are expected
        // to report as 2 and 3.
        for (String item : new String[] {"deals", "deals", "customer_dir", "customer_dir", "customer_dir"}) {
            insert(item, "user_id", (String) corner.get("user_id"));
        }
        DashboardActivity activity = open(new Intent());

        assertEquals("Corner Store", ((TextView) activity.findViewById(R.id.dashboard_shop_name)).getText().toString());
        // With no show_stats extra, the stats line stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.dashboard_stats).getVisibility());
        assertEquals("https://corner.example/", new AppPrefs(activity).getWeblink());

        RecyclerView cards = activity.findViewById(R.id.rvDashboardCards);
        // The seeded card is read from the last position, so any rows the backend already holds
        // ahead of it do not shift the check.
        View card = row(cards, cards.getAdapter().getItemCount() - 1);
        assertEquals("Grow online", ((TextView) card.findViewById(R.id.rvl_d_five_textview)).getText().toString());
        card.findViewById(R.id.rvl_d_five_cardview).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://partner-help.example/grow", started.getStringExtra("LINK"));

        View orderMode = step(activity, "Add order mode");
        // A finished step shows the ticked drawable; getCreatedFromResId reports which resource
        // the tick's background came from.
        assertEquals(R.drawable.ic_ticked, shadowOf(orderMode.findViewById(R.id.imgTick).getBackground()).getCreatedFromResId());
        // the counted steps count the deals and directory customers the shop added
        String[][] counted = {{"Add product", "2"}, {"Add customers", "3"}};
        // Each pair is a step title and the count its text must show. For example, "Add product"
        // must read "You have added 2 items till now." for the two deals rows.
        for (String[] expected : counted) {
            View counts = step(activity, expected[0]);
            assertEquals("You have added " + expected[1] + " items till now.", ((TextView) counts.findViewById(R.id.txtCountLimit)).getText().toString());
            assertEquals(R.drawable.ic_ticked, shadowOf(counts.findViewById(R.id.imgTick).getBackground()).getCreatedFromResId());
        }
        step(activity, "Add Gallery").performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        RecyclerView top = activity.findViewById(R.id.rvTopBusiness);
        View business = row(top, 0);
        // The name was stored as "city bakery" and must be shown with a capital first letter.
        assertEquals("City bakery", ((TextView) business.findViewById(R.id.txtShopName)).getText().toString());
        business.performClick();
        // The main looper is idled for two seconds before the started intent is read, so work the
        // click posted with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("https://bakery.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        // A standalone adapter checks view recycling. One holder is bound first to a row with an
        // empty logo, then to a row with a logo, and the logo view must be visible again. Binding
        // must therefore set visibility in both cases, not only hide it.
        TopBusinessAdapter logos = new TopBusinessAdapter(activity, new ArrayList<>(List.of(new ContactInfo("", "tea point", "cafe", ""),
                new ContactInfo("https://www.partner-app.example/uploads/logo.png", "city bakery", "bakery", ""))));
        TopBusinessAdapter.TopBusinessViewHolder reused = logos.createViewHolder(top, 0);
        logos.bindViewHolder(reused, 0);
        logos.bindViewHolder(reused, 1); // a row without a logo reused for one with a logo
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.cirImgLogo).getVisibility());

        RecyclerView news = activity.findViewById(R.id.rvNews);
        // The last news row opens its link as the data string of a view intent.
        row(news, news.getAdapter().getItemCount() - 1).performClick();
        assertEquals("https://partner-help.example/news/1", shadowOf(activity).getNextStartedActivity().getDataString());

        RecyclerView festivals = activity.findViewById(R.id.rvFestivals);
        // A festival card opens WishCardShareActivity and passes its quote under the ImgQuote
        // extra.
        row(festivals, festivals.getAdapter().getItemCount() - 1).performClick();
        Intent wish = shadowOf(activity).getNextStartedActivity();
        assertEquals(WishCardShareActivity.class.getName(), wish.getComponent().getClassName());
        assertEquals("Happy Diwali", wish.getStringExtra("ImgQuote"));
    }

    @Test
    public void setupStepsSaveChargesAndPolicy() {
        Map<String, Object> partner = signIn("9000000103", "shopname", "Tea Point");
        DashboardActivity activity = open(new Intent());

        // In the charges dialog, choosing the entered-charge option, typing 40 and pressing done
        // must store "40" as the partner's minimum_service_charge in the backend.
        step(activity, "Add charges").performClick();
        Dialog charges = ShadowDialog.getLatestDialog();
        charges.findViewById(R.id.rb_enter_dl_charges).performClick();
        ((EditText) charges.findViewById(R.id.etText)).setText("40");
        charges.findViewById(R.id.btnDone).performClick();
        TestBackend.await(() -> "40".equals(partner.get("minimum_service_charge")));

        // The policy is saved as a row in the features table and read back through feature. The
        // "Saved" toast is awaited separately because it can appear after the row is written.
        step(activity, "Add business policy").performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        ((EditText) policy.findViewById(R.id.etFeature)).setText("No returns after 7 days");
        policy.findViewById(R.id.btn_submit).performClick();
        TestBackend.await(() -> "No returns after 7 days".equals(feature(partner, "business_policy")));
        TestBackend.await(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void statsShownWhenTheCallerAsks() {
        signIn("9000000104", "shopname", "Fresh Fruits");
        DashboardActivity activity = open(new Intent().putExtra("show_stats", "1"));
        TextView stats = activity.findViewById(R.id.dashboard_stats);
        assertEquals(View.VISIBLE, stats.getVisibility());
        // A new shop has no installs and no rating, so both figures read 0 in the fixed text
        // format.
        assertEquals("Installs: 0   Rating: 0", stats.getText().toString());
    }

    @Test
    public void bottomBarOpensEachScreen() {
        signIn("9000000105");
        DashboardActivity activity = open(new Intent());
        // The row is the parent of the home tile, so its z is compared with the navigation bar's.
        View row = (View) activity.findViewById(R.id.rl_layout_home).getParent();
        assertTrue("the bar is drawn over its tiles", activity.findViewById(R.id.navigation).getZ() <= row.getZ());
        // Parallel arrays: tapping tiles[i] must start screens[i], checked in order.
        int[] tiles = {R.id.relative_order, R.id.cash_back, R.id.layout_install, R.id.layout_profile};
        Class<?>[] screens = {OrderActivity.class, MarketingList.class, GalleryActivity.class, ProfileInstallActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.promote_business).performClick();
        assertEquals(PromoteBusiness.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedSessionAsksToSignInAgain() {
        signIn("9000000106");
        // Writing a token the backend does not know makes the dashboard's requests be refused.
        RuntimeEnvironment.getApplication().getSharedPreferences("PartnerPrefs", 0).edit().putString("api_token", "expired").commit();
        Robolectric.buildActivity(DashboardActivity.class).setup();
        // Waits for a dialog that actually contains the message view, because another dialog
        // without it may be the latest one first.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_msg) != null);
        assertEquals("Session Expire, please login again",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_msg)).getText().toString());
    }
}
