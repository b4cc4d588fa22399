/*
 * A single Robolectric test seeds a promotion card, signs a partner in and checks that the
 * promotion list shows the seeded message.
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
public class PromoteBusinessTest {

    @Test
    public void listsThePromotionMessages() {
        // The card is inserted before the activity is built, so the list's load includes it.
        insert("cards", "type", "promote", "image", "/uploads/sale.png", "message", "Weekend sale: 20% off");
        signIn("9000000809");
        PromoteBusiness activity = Robolectric.buildActivity(PromoteBusiness.class).setup().get();
        RecyclerView messages = activity.findViewById(R.id.recycler_promot);
        TestBackend.await(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() > 0);
        // Other cards may already exist, so the test reads the last row, where the newly inserted
        // card is expected.
        int last = messages.getAdapter().getItemCount() - 1;
        assertEquals("Weekend sale: 20% off", ((TextView) row(messages, last).findViewById(R.id.txt_invite)).getText().toString());
    }
}
