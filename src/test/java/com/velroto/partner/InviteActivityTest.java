/*
 * InviteActivity loads cards of type "invite" from the backend into recycler_invite. A card's
 * share icon starts ACTION_SEND carrying the card's message as text, and the home button opens
 * DashboardActivity and finishes the invite screen.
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
public class InviteActivityTest {

    @Test
    public void showsTheInviteCardSharesItAndGoesHome() {
        // The card is inserted before sign-in and is not tied to the partner.
        insert("cards", "type", "invite", "image", "/uploads/invite.png", "message", "Install our app and save");
        signIn("9000000807");
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        RecyclerView cards = activity.findViewById(R.id.recycler_invite);
        TestBackend.await(() -> cards.getAdapter() != null);
        // A dialog is still showing at the moment the adapter is set.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        row(cards, 0).findViewById(R.id.share_icon).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the card's message, unchanged.
        assertEquals("Install our app and save", share.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.rl_layout_home).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The invite screen finishes, so back does not return to it.
        assertTrue(activity.isFinishing());
    }
}
