/*
 * Tests the business features screen. It must load the partner's hours, open days and the
 * backend's order modes. It must save a chosen order mode and the home-delivery option back onto
 * the partner and then move on. When the backend refuses the save, it must show an error and stay
 * where it is.
 */
package com.velroto.partner;

import static com.velroto.partner.DashboardFixtures.insert;
import static com.velroto.partner.DashboardFixtures.row;
import static com.velroto.partner.DashboardFixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeatureLayoutTest {

    @Test
    public void loadsAndSavesServicesAndOrderModes() {
        // The order mode is inserted with a fixed id, so the value saved on the partner can be
        // compared to "9101".
        insert("order_modes", "id", "9101", "name", "Home delivery", "type", "delivery", "address", "");
        Map<String, Object> partner = signIn("9000000601", "open_time", "09:00", "close_time", "21:00", "mon", "1", "km", "5");
        FeatureLayout activity = Robolectric.buildActivity(FeatureLayout.class).setup().get();
        RecyclerView modes = activity.findViewById(R.id.recyclerOrderMode);
        // Waits until the order-mode list has its adapter and at least one row, which happens only
        // after the backend answers.
        TestBackend.await(() -> modes.getAdapter() != null && modes.getAdapter().getItemCount() > 0);
        // The stored open_time appears in profile_dropdwon, and mon set to "1" must tick the
        // Monday box.
        assertEquals("09:00", ((TextView) activity.findViewById(R.id.profile_dropdwon)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.check_monday)).isChecked());

        // Each order-mode row is itself a CheckBox. The seeded mode is expected at the last
        // position.
        CheckBox mode = (CheckBox) row(modes, modes.getAdapter().getItemCount() - 1);
        assertEquals("Home delivery", mode.getText().toString());
        mode.performClick();
        ((CheckBox) activity.findViewById(R.id.check_home_delvery)).performClick();
        activity.findViewById(R.id.layout_feture_save).performClick();
        // The partner's ordermode becomes the checked mode's id and home_del becomes "1". km keeps
        // the loaded "5", because the form sends back what it showed.
        TestBackend.await(() -> "9101".equals(partner.get("ordermode")));
        assertEquals("1", partner.get("home_del"));
        assertEquals("5", partner.get("km"));
        TestBackend.await(() -> "Data Successfully Sent".equals(ShadowToast.getTextOfLatestToast()));
        // Only a successful save moves on to ProfileInstallActivity.
        assertEquals(ProfileInstallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedSaveSaysSoAndStays() {
        Map<String, Object> partner = signIn("9000000823");
        // The token no longer matches the one the app saved, so the backend refuses the save. The
        // screen must show "Please try again" and start nothing.
        partner.put("api_token", "renewed");
        FeatureLayout activity = Robolectric.buildActivity(FeatureLayout.class).setup().get();
        ((TextView) activity.findViewById(R.id.profile_dropdwon)).setText("09:00");
        ((TextView) activity.findViewById(R.id.profile_end_time)).setText("21:00");
        activity.findViewById(R.id.layout_feture_save).performClick();
        TestBackend.await(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
