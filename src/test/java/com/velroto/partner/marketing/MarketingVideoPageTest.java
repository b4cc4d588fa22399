/*
 * Follows a locked tool from the menu to its intro page. The intent the menu starts for "Share
 * Visiting Card" is used unchanged to build MarketingVideoPage, which must show the tool's video
 * id and text. Closing the video must then start MarketingPayment with the partner's mobile and
 * id, the price and the subscription key.
 */
package com.velroto.partner.marketing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MarketingVideoPageTest {
    @Test
    public void aLockedToolPlaysItsIntroThenOpensItsPayment() {
        Map<String, Object> partner = Partners.signIn();
        MarketingList[] menu = new MarketingList[1];
        MarketingListTest.row(MarketingListTest.openMenu(menu), "Share Visiting Card").performClick();
        // This is the same intent the menu test checks, so the page reads the VideoId, totalAmount
        // and mobileNo extras asserted there.
        Intent toVideo = shadowOf(menu[0]).getNextStartedActivity();

        MarketingVideoPage page = Robolectric.buildActivity(MarketingVideoPage.class, toVideo).setup().get();
        assertEquals("vc-intro", ((YouTubePlayerView) page.findViewById(R.id.youtube_view)).getVideoId());
        assertEquals("Share your visiting card with every customer.",
                ((TextView) page.findViewById(R.id.video_text)).getText().toString());

        page.findViewById(R.id.btnCloseVideo).performClick();
        Intent toPayment = shadowOf(page).getNextStartedActivity();
        assertEquals(MarketingPayment.class.getName(), toPayment.getComponent().getClassName());
        // The key names change on the way: the menu sent mobileNo, while the payment screen
        // receives "mobile" and also "userId".
        assertEquals(partner.get("mobile"), toPayment.getStringExtra("mobile"));
        assertEquals(partner.get("user_id"), toPayment.getStringExtra("userId"));
        assertEquals("99", toPayment.getStringExtra("totalAmount"));
        assertEquals("visiting_card", toPayment.getStringExtra("Subcription"));
    }
}
