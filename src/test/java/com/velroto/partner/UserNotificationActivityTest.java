/*
 * Checks the offer notification screen: a sent offer is stored in the backend with the shop's name
 * appended, and the history sheet lists the stored offers. start() passes the AppHolderName extra
 * that the screen appends to the title. send() fills both fields and taps send. The history test
 * also checks that the sheet's Volley queue stops after loading and that collapsing the sheet
 * empties the list.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserNotificationActivityTest {
    private static UserNotificationActivity start() {
        // The holder name is stored upper-cased after "by", so the title "Diwali Sale" becomes
        // "Diwali Sale by ASHA STORES".
        Intent intent = new Intent().putExtra("AppHolderName", "Asha Stores");
        return Robolectric.buildActivity(UserNotificationActivity.class, intent).setup().get();
    }

    private static void send(UserNotificationActivity activity, String title, String message) {
        ((EditText) activity.findViewById(R.id.etNotificationTitle)).setText(title);
        ((EditText) activity.findViewById(R.id.etNotificationMessage)).setText(message);
        activity.findViewById(R.id.btnSendNotification).performClick();
    }

    @Test
    public void sentOfferReachesTheBackendAndShowsInTheHistory() {
        OfferPartner shop = new OfferPartner("9160000021", Map.of());
        UserNotificationActivity activity = start();
        send(activity, "Diwali Sale", "20% off on all sweets");
        // The toast is the signal that the send request has answered.
        TestBackend.await(() -> "Successful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Diwali Sale by ASHA STORES", shop.rows("offers").get(0).get("title"));
        // A second offer is inserted straight into the backend; it is listed first, ahead of the
        // offer just sent.
        shop.insert("offers", "title", "Lunch", "message", "Thali at 99", "add_date", "2024-05-02 12:30:00");
        // Volley thread count taken before the sheet opens, as the baseline for the check after
        // its request.
        long queues = TestBackend.volleyThreads();

        activity.findViewById(R.id.btnOnOFFSheet).performClick();
        RecyclerView history = activity.findViewById(R.id.recyclerHistory);
        TestBackend.await(() -> {
            // idleFor moves the looper clock 100 ms forward on each pass, so delayed tasks run as
            // well as those already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return history.getAdapter() != null && history.getChildCount() == 2;
        });
        TextView noon = history.getChildAt(0).findViewById(R.id.txtDateTime);
        // The stored date and time are shown with the weekday, the month name and a 12-hour clock
        // with AM/PM.
        assertEquals("Thursday, 02-May-2024 12:30:00 PM", noon.getText().toString());
        TextView body = history.getChildAt(1).findViewById(R.id.txtBody);
        assertEquals("20% off on all sweets", body.getText().toString());
        TestBackend.await(() -> TestBackend.volleyThreads() <= queues); // the sheet's request queue has stopped

        activity.findViewById(R.id.btnOnOFFSheet).performClick(); // collapsing empties the list
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return history.getChildCount() == 0;
        });
    }

    @Test
    public void emptyTitleOrMessageIsRefusedOnScreen() {
        OfferPartner shop = new OfferPartner("9160000022", Map.of());
        UserNotificationActivity activity = start();
        // An empty title is refused on the field itself with an error message.
        send(activity, "", "20% off");
        assertEquals("Title can't leave empty, 50-char",
                ((EditText) activity.findViewById(R.id.etNotificationTitle)).getError());
        // An empty message is refused in the same way on its own field.
        send(activity, "Sale", "");
        assertEquals("Give your offer first, 150-char",
                ((EditText) activity.findViewById(R.id.etNotificationMessage)).getError());
        // Runs any posted work, so that a request, had one been queued, would have reached the
        // backend before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shop.rows("offers").isEmpty());
    }
}
