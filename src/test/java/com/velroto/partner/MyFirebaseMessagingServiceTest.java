/*
 * Checks the push-message service in two ways. A data message posts a notification with the
 * message's title, and tapping it opens the screen named by its class field, or the dashboard when
 * no class is given. A refreshed token is stored locally and sent to the backend for the signed-in
 * partner.
 */
package com.velroto.partner;

import static com.velroto.partner.DashboardFixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.velroto.partner.FCM.MyFirebaseMessagingService;
import com.velroto.partner.api.AppPrefs;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Delivers a data message with the given class value and returns the newest posted
     * notification, which is the one this message produced.
     */
    private static Notification receive(MyFirebaseMessagingService service, String target) {
        service.onMessageReceived(new RemoteMessage.Builder("partner@fcm").addData("title", "New order")
                .addData("message", "2 items").addData("largeIcon", "").addData("class", target).build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow manager keeps every notification posted during the test, so the last entry is
        // the newest.
        return shadowOf(manager).getAllNotifications().get(shadowOf(manager).getAllNotifications().size() - 1);
    }

    @Test
    public void aMessageShowsANotificationOpeningTheScreenItNames() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Notification invite = receive(service, "invite");
        assertEquals("New order", invite.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals(InviteActivity.class.getName(), shadowOf(invite.contentIntent).getSavedIntent().getComponent().getClassName());
        Notification other = receive(service, null); // no target: not the last message's
        assertEquals(DashboardActivity.class.getName(), shadowOf(other.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNewTokenGoesToTheBackend() {
        // Signing in first gives the backend a partner record to attach the token to.
        Map<String, Object> partner = signIn("9000000803");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("push-token-1");
        assertEquals("push-token-1", new AppPrefs(service).getToken());
        // The upload is asynchronous, so this polls until the returned partner record's app_id
        // holds the new token.
        TestBackend.await(() -> "push-token-1".equals(partner.get("app_id")));
    }
}
