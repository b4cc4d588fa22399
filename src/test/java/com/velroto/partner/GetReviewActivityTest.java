/*
 * Checks the get-review screen. It lists the backend's get_review card, and the card's copy icon
 * sends the message with the app's base URL to CustomerDirectory. With an expired token, the
 * loading dialog must still close.
 */
package com.velroto.partner;

import static com.velroto.partner.DashboardFixtures.insert;
import static com.velroto.partner.DashboardFixtures.row;
import static com.velroto.partner.DashboardFixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
public class GetReviewActivityTest {

    @Test
    public void showsTheReviewRequestWithTheAppLink() {
        insert("cards", "type", "get_review", "image", "/uploads/review.png", "message", "Rate us, please");
        signIn("9000000808");
        GetReviewActivity activity = Robolectric.buildActivity(GetReviewActivity.class).setup().get();
        RecyclerView cards = activity.findViewById(R.id.recycler_get_review);
        // The adapter is set only after the cards arrive from the backend.
        TestBackend.await(() -> cards.getAdapter() != null);
        assertEquals("Rate us, please", ((TextView) row(cards, 0).findViewById(R.id.txt_invite)).getText().toString());
        row(cards, 0).findViewById(R.id.cpy_msg_icon_review).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerDirectory.class.getName(), send.getComponent().getClassName());
        // The shared text is the card's message, a newline, then AppConfig.baseUrl, passed under
        // the msg extra.
        assertEquals("Rate us, please\n" + com.velroto.partner.request.AppConfig.baseUrl, send.getStringExtra("msg"));
    }

    @Test
    public void anExpiredSessionClosesTheLoadingDialog() {
        signIn("9000000813");
        // An unknown token makes the backend refuse the screen's request.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("PartnerPrefs", 0).edit()
                .putString("api_token", "expired").commit();
        Robolectric.buildActivity(GetReviewActivity.class).setup();
        // Right after setup, the latest dialog is the loading dialog. It must close even though
        // the request was refused.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> !loading.isShowing());
    }
}
