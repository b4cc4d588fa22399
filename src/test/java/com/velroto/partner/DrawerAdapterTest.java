/*
 * Taps each item of the dashboard's navigation drawer and checks the screen or link it starts,
 * then confirms logout and checks the partner is signed out. Items are found by their title text.
 * Each tap's intent is read before the next tap, because the shadow returns started intents in the
 * order they were started.
 */
package com.velroto.partner;

import static com.velroto.partner.DashboardFixtures.row;
import static com.velroto.partner.DashboardFixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.history.TxnHistory;
import com.velroto.partner.refferandearn.ReferalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerAdapterTest {

    /**
     * Finds the item by its title and clicks its layout, not the text view. row is called again
     * for the click so the view is freshly laid out. An unknown title fails the test with the
     * title in the message.
     */
    private static void tap(RecyclerView menu, String title) {
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (((TextView) row(menu, i).findViewById(R.id.tvDrawer)).getText().toString().equals(title)) {
                row(menu, i).findViewById(R.id.layoutDrawer).performClick();
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    @Test
    public void everyItemOpensItsScreenAndLogoutSignsOut() {
        signIn("9000000802", "name", "Asha");
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.userName);
        // The partner's name showing means the dashboard has loaded from the backend before the
        // menu is used.
        TestBackend.await(() -> name.getText().toString().equals("Asha"));
        RecyclerView menu = activity.findViewById(R.id.rvNavDrawer);
        // Titles and screens are parallel arrays. The assertion message carries the title, so a
        // failure names the item that opened the wrong screen.
        String[] titles = {"Order/ Booking", "Profile", "Invite", "My Customers", "Reviews & Ratings", "Request Marketing Support",
            "Give CashBack", "Pay Now History", "Need Help?", "Choose Language"};
        Class<?>[] screens = {OrderActivity.class, ProfileInstallActivity.class, InviteActivity.class, SearchActivity.class,
            RatingTab.class, ReqOnlineOrderingAct.class, TabActiv.class, TxnHistory.class, ActivityNeedHelp.class, LanguageActivity.class};
        for (int i = 0; i < titles.length; i++) {
            tap(menu, titles[i]);
            assertEquals(titles[i], screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        tap(menu, "Refer & Earn");
        Intent refer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReferalActivity.class.getName(), refer.getComponent().getClassName());
        // Refer & Earn passes HideNetwork as the string "True", so the target must compare
        // strings.
        assertEquals("True", refer.getStringExtra("HideNetwork"));
        tap(menu, "Privacy Policy");
        assertEquals("https://partner-help.example/privacy-policy.php", shadowOf(activity).getNextStartedActivity().getDataString());

        tap(menu, "Logout");
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the confirm posted. After that the token must be
        // gone from PartnerPrefs, LoginActivity must be started and the dashboard must be
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSharedPreferences("PartnerPrefs", 0).getString("api_token", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
