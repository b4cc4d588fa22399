/*
 * Runs sign-up screens one at a time, each built directly from the intent extras it reads. The
 * welcome screen passes mobile_no on to step one. Step five carries the product on to step seven,
 * which requires the terms checkbox, then registers the shop and its deal in the backend and opens
 * LoginActivity. Step six opens the trial subscription with the user id it was given.
 */
package com.velroto.partner.Vender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ldb.partner.R;
import com.velroto.partner.LoginActivity;
import com.velroto.partner.TestBackend;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Welcome, product entry (five), waiting (six) and plan + registration (seven): reached by no screen. */
@RunWith(RobolectricTestRunner.class)
public class OlderStepsTest {
    @Test
    public void welcomeOpensStepOneWithTheNumber() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent().putExtra("mobile_no", "9876500051")).setup().get();
        welcome.findViewById(R.id.btn_start_app).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(VenderOneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876500051", next.getStringExtra("mobile_no"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void productStepLeadsToPlanStepWhichRegistersShopAndDeal() {
        TestBackend.start();
        // Contact, Org and HD arrive as if from the earlier steps; Contact is the mobile that the
        // shop is later found by.
        VenderFiveActivity five = Robolectric.buildActivity(VenderFiveActivity.class, new Intent()
                .putExtra("Contact", "9876500052").putExtra("Org", "Lal Bakery").putExtra("HD", "1")).setup().get();
        ((EditText) five.findViewById(R.id.et_contact)).setText("Plum cake");
        ((EditText) five.findViewById(R.id.et_product_value)).setText("450");
        ((EditText) five.findViewById(R.id.et_product_category)).setText("Cakes");
        // The field with id et_contact takes the product name here, as the stored deal's Product
        // value shows.
        five.findViewById(R.id.btn_next_step5).performClick();
        Intent toSeven = shadowOf(five).getNextStartedActivity();
        assertEquals(VenderSevenActivity.class.getName(), toSeven.getComponent().getClassName());

        VenderSevenActivity seven = Robolectric.buildActivity(VenderSevenActivity.class, toSeven).setup().get();
        // Without the terms box ticked, the tap sets an error on the checkbox and starts no
        // screen.
        seven.findViewById(R.id.next_btn_step7).performClick();
        assertEquals("Accept Terms and conditions", ((CheckBox) seven.findViewById(R.id.cbTerms)).getError().toString());
        assertNull(shadowOf(seven).getNextStartedActivity());

        // Clicking cb3 chooses the plan that is stored as "3".
        seven.findViewById(R.id.cb3).performClick();
        ((CheckBox) seven.findViewById(R.id.cbTerms)).setChecked(true);
        seven.findViewById(R.id.next_btn_step7).performClick();
        // Registration is a backend request, so the login screen starts only after it has
        // answered.
        TestBackend.await(() -> shadowOf(seven).peekNextStartedActivity() != null);
        Intent toLogin = shadowOf(seven).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("false", toLogin.getStringExtra("login"));

        // Looks up the new shop by the Contact number given to step five.
        Map<String, Object> shop = (Map<String, Object>) TestBackend.store("partnerByMobile", "9876500052");
        assertEquals("Lal Bakery", shop.get("Org"));
        assertEquals("3", shop.get("Plan"));
        // Deals are filtered by the new shop's user_id because the one store lives for the whole
        // test JVM.
        List<Map<String, Object>> deals = (List<Map<String, Object>>) TestBackend.store("select", "deals",
                (Predicate<Map<String, Object>>) row -> shop.get("user_id").equals(row.get("user_id")));
        assertEquals("Plum cake", deals.get(0).get("Product"));
        assertEquals("450", deals.get(0).get("ProductValue"));
    }

    @Test
    public void waitingStepOpensTheTrialSubscription() {
        ActivityController<VenderSixActivity> controller = Robolectric.buildActivity(VenderSixActivity.class,
                new Intent().putExtra("mobile", "9876500053").putExtra("userId", "77")).setup();
        VenderSixActivity six = controller.get();
        six.findViewById(R.id.next_btn_step6).performClick();
        Intent next = shadowOf(six).getNextStartedActivity();
        assertEquals(SubscriptionExpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("true", next.getStringExtra("TrialStatus"));
        assertEquals("77", next.getStringExtra("userId"));
        controller.destroy(); // stops its progress timer
    }
}
