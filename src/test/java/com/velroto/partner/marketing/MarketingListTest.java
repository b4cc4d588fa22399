/*
 * Tests the marketing menu screen under Robolectric, using the backend that TestBackend reaches.
 * It checks how a locked tool and an open tool are drawn, which screen each one opens when
 * clicked, and that a stale session leaves the menu empty and shows a toast. The helpers openMenu
 * and row are package-visible so the payment and video tests can reach a menu row by its visible
 * name in the same way.
 */
package com.velroto.partner.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MarketingListTest {
    /** Opens the marketing menu and waits for its tools. */
    static RecyclerView openMenu(MarketingList[] screen) {
        // The one-element array hands the activity back to the caller, who needs it for shadowOf
        // to read the intents the menu starts.
        screen[0] = Robolectric.buildActivity(MarketingList.class).setup().get();
        RecyclerView list = screen[0].findViewById(R.id.recycler_marketing);
        // The list fills only after the backend answers, so this waits until the adapter is set
        // and more than two rows are laid out.
        TestBackend.await(() -> list.getAdapter() != null && list.getChildCount() > 2);
        return list;
    }

    /**
     * Only laid-out children are searched, so a tool scrolled out of view also ends in the
     * AssertionError below.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name_marketing)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void lockedToolsShowTheirPriceAndOpenToolsStartTheirScreen() {
        // Every signIn makes a new partner with a random mobile, and that mobile is compared with
        // the mobileNo extra at the end.
        Map<String, Object> partner = Partners.signIn();
        MarketingList[] screen = new MarketingList[1];
        RecyclerView list = openMenu(screen);

        View locked = row(list, "Share Visiting Card");
        assertEquals(View.VISIBLE, locked.findViewById(R.id.marketing_lock).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.card_marketing).getVisibility());
        assertEquals("99", ((TextView) locked.findViewById(R.id.marketingPrice)).getText().toString());
        View open = row(list, "App Invite");
        assertEquals(View.GONE, open.findViewById(R.id.marketing_lock).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.card_marketing).getVisibility());

        // getNextStartedActivity removes intents in the order they were started, so the open
        // tool's intent must be read before the locked row is clicked.
        open.performClick();
        Intent started = shadowOf(screen[0]).getNextStartedActivity();
        assertEquals("com.velroto.partner.InviteActivity", started.getComponent().getClassName());
        locked.performClick();
        started = shadowOf(screen[0]).getNextStartedActivity();
        // A locked tool goes to the video page rather than to its own screen, carrying its video,
        // its price and the "Subcription" key, spelled as the app reads it.
        assertEquals(MarketingVideoPage.class.getName(), started.getComponent().getClassName());
        assertEquals("vc-intro", started.getStringExtra("VideoId"));
        assertEquals("99", started.getStringExtra("totalAmount"));
        assertEquals("visiting_card", started.getStringExtra("Subcription"));
        assertEquals(partner.get("mobile"), started.getStringExtra("mobileNo"));
    }

    @Test
    public void anExpiredSessionShowsNoTools() {
        Partners.signIn();
        // The stored session is overwritten with user "0" and a token the backend does not know,
        // so the menu request is refused.
        Partners.saveSession("0", "stale-token");
        MarketingList screen = Robolectric.buildActivity(MarketingList.class).setup().get();
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
        // A null adapter shows that the list was never built from the refused reply.
        assertNull(((RecyclerView) screen.findViewById(R.id.recycler_marketing)).getAdapter());
    }
}
