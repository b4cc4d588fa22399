/*
 * Robolectric tests for the refer-and-earn screens. They cover the hub with its wallet, profile
 * and promotions; the invite screen's link copy, share and terms; the wallet history; and loading
 * dialogs that must close when a request fails. signIn and await are borrowed from
 * PaymentFeatureTest, move stores one wallet transaction, and text reads a TextView's string. Each
 * test seeds the backend before building the activity, because the screens read that data as they
 * load.
 */
package com.velroto.partner;

import static com.velroto.partner.PaymentFeatureTest.await;
import static com.velroto.partner.PaymentFeatureTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.refferandearn.HistoryPage;
import com.velroto.partner.refferandearn.InviteVender;
import com.velroto.partner.refferandearn.ReferalActivity;
import com.velroto.partner.refferandearn.TermAndConditionDist;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Refer and earn: the hub (disti-and-earn.php), the invite (invite-vendor.php), terms and the wallet history. */
@RunWith(RobolectricTestRunner.class)
public class ReferalActivityTest {

    /**
     * Stores one referral_trns row. As the totals in the tests show, type "earn" counts as
     * incoming money and "Redeem" as outgoing.
     */
    static void move(Object userId, String reference, String amount, String type) {
        TestBackend.store("insert", "referral_trns", Map.of("user_id", userId, "reference", reference,
                "addate", "2024-05-02", "amount", amount, "type", type));
    }

    /**
     * Casts without checking, so it may only be given views that are TextViews.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void hubShowsTheWalletAndProfileAndOpensItsScreens() {
        Object id = signIn("9818000201", Map.of("shopname", "Asha Stores")).get("user_id");
        // 500 earned minus 200 redeemed gives the wallet total of 300 that is awaited below.
        move(id, "Ravi Traders", "500", "earn");
        move(id, "Bank transfer", "200", "Redeem");
        // The value saveFile returns is joined onto a base address to form the promotion image
        // URL, so the promo list has at least one item.
        Object offer = TestBackend.store("saveFile", "offer.png", new byte[] {1, 2, 3});
        TestBackend.store("insert", "referral_offers", Map.of("img", "https://www.partnerhub.example" + offer));
        // HideNetwork "True" makes the hub hide layout_tree, which is checked below as GONE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReferalActivity.class).putExtra("HideNetwork", "True");
        ReferalActivity hub = Robolectric.buildActivity(ReferalActivity.class, intent).setup().get();
        await(hub, R.id.wallet_amount, "300");
        assertEquals("Asha Stores", text(hub.findViewById(R.id.profile_id)));
        assertEquals("9818000201", text(hub.findViewById(R.id.profile_email)));
        assertEquals("Refer & Earn", text(hub.findViewById(R.id.toolbarLdb)));
        assertEquals(View.GONE, hub.findViewById(R.id.layout_tree).getVisibility());
        assertTrue(((RecyclerView) hub.findViewById(R.id.recycler_promo)).getAdapter().getItemCount() >= 1);

        hub.findViewById(R.id.layout_invite).performClick();
        Intent invite = shadowOf(hub).getNextStartedActivity();
        assertEquals(InviteVender.class.getName(), invite.getComponent().getClassName());
        // The hub passes HideEarning "True" on to the invite screen.
        assertEquals("True", invite.getStringExtra("HideEarning"));
        hub.findViewById(R.id.layout_history).performClick();
        assertEquals(HistoryPage.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviteCopiesAndSharesTheLinkAndOpensTheTerms() {
        Object id = signIn("9818000202", Map.of("shopname", "Asha Stores")).get("user_id");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteVender.class).putExtra("HideEarning", "True");
        InviteVender invite = Robolectric.buildActivity(InviteVender.class, intent).setup().get();
        TextView link = invite.findViewById(R.id.refferal_link);
        // The link is loaded after setup, so the test waits until it ends with "/invite/" followed
        // by the user id.
        TestBackend.await(() -> link.getText().toString().endsWith("/invite/" + id));
        // HideEarning "True" in the intent hides the earnings section.
        assertEquals(View.GONE, invite.findViewById(R.id.layout_my_earning).getVisibility());

        invite.findViewById(R.id.tap_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts exactly the displayed link on the clipboard.
        assertEquals(link.getText().toString(), clipboard.getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.layout_reffer_now).performClick();
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text contains the user id as the referral code, followed by the link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral code " + id + " " + link.getText()));

        // The terms row is inserted only now because only the terms page reads it. Its status "2"
        // must be passed along in the intent.
        TestBackend.store("insert", "terms", Map.of("status", "2", "title", "Referral terms", "content", "Paid per subscription"));
        invite.findViewById(R.id.term_condition).performClick();
        Intent terms = shadowOf(invite).getNextStartedActivity();
        assertEquals("2", terms.getStringExtra("status"));
        TermAndConditionDist page = Robolectric.buildActivity(TermAndConditionDist.class, terms).setup().get();
        await(page, R.id.title_tc, "Referral terms");
        assertEquals("Paid per subscription", text(page.findViewById(R.id.content)));
    }

    @Test
    public void historyShowsTheTotalsAndEachMove() {
        Object id = signIn("9818000203", Map.of("shopname", "Asha Stores")).get("user_id");
        move(id, "Ravi Traders", "500", "earn");
        move(id, "Bank transfer", "150", "Redeem");
        HistoryPage page = Robolectric.buildActivity(HistoryPage.class).setup().get();
        // 500 in minus 150 out gives a total of 350.
        await(page, R.id.total_money, "350");
        assertEquals("500", text(page.findViewById(R.id.incoming_money)));
        assertEquals("150", text(page.findViewById(R.id.outgoing_money)));
        RecyclerView rows = page.findViewById(R.id.his_recycler);
        // Rows appear in insert order, earning first and redemption second, and the sign in front
        // of each price follows its type.
        TestBackend.await(() -> rows.getChildCount() == 2);
        assertEquals("+ 500", text(rows.getChildAt(0).findViewById(R.id.history_price)));
        assertEquals("Ravi Traders", text(rows.getChildAt(0).findViewById(R.id.history_name)));
        assertEquals("- 150", text(rows.getChildAt(1).findViewById(R.id.history_price)));
    }

    @Test
    public void aFailedRequestStillClosesTheLoadingDialog() {
        signIn("9818000204", Map.of("shopname", "Asha Stores"));
        // The three URLs are static fields shared by every test. They are saved here and restored
        // in finally; otherwise later tests would call the unreachable host.
        String[] urls = {ApiUrls.distiAndEarnUrl, ApiUrls.inviteVendorUrl, ApiUrls.sarHistoryUrl};
        // A host under .invalid never resolves, so every request fails.
        ApiUrls.distiAndEarnUrl = ApiUrls.inviteVendorUrl = ApiUrls.sarHistoryUrl = "https://unreachable.invalid/app/partner/x.php";
        try {
            for (Class<? extends Activity> screen : List.of(ReferalActivity.class, InviteVender.class, HistoryPage.class)) {
                Robolectric.buildActivity(screen).setup();
                // Each screen must dismiss its loading dialog even when the request fails.
                TestBackend.await(() -> shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
            }
        } finally {
            ApiUrls.distiAndEarnUrl = urls[0];
            ApiUrls.inviteVendorUrl = urls[1];
            ApiUrls.sarHistoryUrl = urls[2];
        }
    }
}
