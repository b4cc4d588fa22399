/*
 * Shared helpers for the marketing and subscription tests. signIn creates a partner through
 * TestBackend with the shop name and website that the visiting card later shows. saveSession
 * overwrites the stored login, and payVisitingCard walks the payment and checksum screens.
 * payments and text read back results, and payVisitingCard uses payments to know when the backend
 * has recorded the outcome.
 */
package com.velroto.partner.marketing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ldb.partner.R;
import com.velroto.partner.TestBackend;
import com.velroto.partner.checksum;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/** A signed-in partner for tests (made in the backend, saved where login saves it) and its payments. */
public final class Partners {
    private Partners() {
    }

    public static Map<String, Object> signIn() {
        // nextInt(899999999) gives 0 to 899999998, so the sum runs from 100000000 to 999999998.
        // That is always nine digits, giving a ten-digit mobile that starts with 9 and is seldom
        // shared between tests.
        String mobile = "9" + (100000000 + new Random().nextInt(899999999));
        return TestBackend.signIn(mobile, Map.of("shopname", "Asha Stores", "website", "https://asha.example/shop"));
    }

    public static void saveSession(String userId, String apiToken) {
        // commit writes synchronously, so an activity built right after this call reads the new
        // user_id and api_token.
        RuntimeEnvironment.getApplication().getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("api_token", apiToken).commit();
    }

    /** Pays for the visiting card from its payment screen; returns the result screen it opens. */
    public static Intent payVisitingCard(Map<String, Object> partner) {
        Intent start = new Intent().putExtra("mobile", (String) partner.get("mobile"))
                .putExtra("userId", (String) partner.get("user_id")).putExtra("totalAmount", "99")
                .putExtra("Subcription", "visiting_card");
        MarketingPayment payment = Robolectric.buildActivity(MarketingPayment.class, start).setup().get();
        payment.findViewById(R.id.btn_pay_now).performClick();
        // peek leaves the intent queued, so getNextStartedActivity on the next line still gets it
        // after the wait.
        TestBackend.await(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Intent toPaytm = shadowOf(payment).getNextStartedActivity();
        // The pay-now button must lead to the checksum screen, which is then built from the same
        // intent to run the Paytm step.
        assertEquals(checksum.class.getName(), toPaytm.getComponent().getClassName());
        Activity paytm = Robolectric.buildActivity(checksum.class, toPaytm).setup().get();
        TestBackend.await(() -> shadowOf(paytm).peekNextStartedActivity() != null);
        // The result screen can be started before the backend stores the payment, and callers read
        // payments(...).get(0) at once, so both are awaited.
        TestBackend.await(() -> !payments(partner).isEmpty());
        return shadowOf(paytm).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> payments(Map<String, Object> partner) {
        // Selects the payments table rows whose user_id matches this partner, in the order the
        // store returns them.
        return (List<Map<String, Object>>) TestBackend.store("select", "payments",
                (Predicate<Map<String, Object>>) row -> partner.get("user_id").equals(row.get("user_id")));
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
