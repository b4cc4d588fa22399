package com.velroto.partner;

import static com.velroto.partner.CustomerFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.youtube.YoutubePlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TabActivTest {

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void givesCashbackToOneNumberWithAnExpiryDate() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000301");
        TabActiv tabs = Robolectric.buildActivity(TabActiv.class).setup().get();
        type(tabs, R.id.number_et, "9876500021");
        type(tabs, R.id.cust_amount, "50");
        type(tabs, R.id.et_redeem, "500");
        tabs.findViewById(R.id.layout_giveCashBack_send).performClick();
        assertEquals("Please select expiry date", ShadowToast.getTextOfLatestToast());

        tabs.findViewById(R.id.cardCashBackDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar till = Calendar.getInstance();
        till.add(Calendar.DAY_OF_MONTH, 10);
        picker.updateDate(till.get(Calendar.YEAR), till.get(Calendar.MONTH), till.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> !picker.isShowing());
        tabs.findViewById(R.id.layout_giveCashBack_send).performClick();

        TestBackend.await(() -> CustomerFixtures.rows("cashback", partner).size() == 1);
        Map<String, Object> cashback = CustomerFixtures.rows("cashback", partner).get(0);
        assertEquals("9876500021", cashback.get("contact_no"));
        assertEquals(50, cashback.get("amount"));
        assertEquals(500, cashback.get("redeem_amount"));
        assertEquals(till.get(Calendar.DAY_OF_MONTH) + "/" + (till.get(Calendar.MONTH) + 1) + "/"
                + till.get(Calendar.YEAR), cashback.get("valid_till"));
    }

    @Test
    public void refusesAnEmptyNumberOrAmountOnScreen() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000302");
        TabActiv tabs = Robolectric.buildActivity(TabActiv.class).setup().get();
        tabs.findViewById(R.id.layout_giveCashBack_send).performClick();
        assertEquals("Enter customer contact number", ((EditText) tabs.findViewById(R.id.number_et)).getError().toString());

        type(tabs, R.id.number_et, "9876500022");
        tabs.findViewById(R.id.layout_giveCashBack_send).performClick();
        assertTrue(((EditText) tabs.findViewById(R.id.cust_amount)).getError() != null);
        assertEquals(0, CustomerFixtures.rows("cashback", partner).size());
    }

    @Test
    public void givesCashbackToSeveralPhoneContacts() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000303");
        CustomerFixtures.phoneContacts("Asha", "+91 98765 43210", "Bala", "09876500001");
        TabActiv tabs = Robolectric.buildActivity(TabActiv.class).setup().get();
        tabs.findViewById(R.id.linear_fromContact).performClick();
        GiveCashContactApp pick = Robolectric.buildActivity(GiveCashContactApp.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        RecyclerView list = pick.findViewById(R.id.rvContacts);
        row(list, 0).performClick();
        row(list, 1).performClick();
        pick.findViewById(R.id.add_contact).performClick();

        MultipleContactCashbackPhone send = Robolectric.buildActivity(MultipleContactCashbackPhone.class,
                shadowOf(pick).getNextStartedActivity()).setup().get();
        type(send, R.id.cust_amount_list, "40");
        type(send, R.id.et_redeem_list, "400");
        send.findViewById(R.id.layout_cash_send).performClick();

        TestBackend.await(() -> CustomerFixtures.rows("cashback", partner).size() == 2);
        List<Map<String, Object>> given = CustomerFixtures.rows("cashback", partner);
        assertEquals("9876543210", given.get(0).get("contact_no"));
        assertEquals("9876500001", given.get(1).get("contact_no"));
        assertEquals(40, given.get(1).get("amount"));
        assertTrue(send.getSupportFragmentManager().findFragmentById(R.id.contain) instanceof CashbackFragment);
    }

    @Test
    public void givesCashbackToSeveralDirectoryCustomersAndTheHistoryShowsIt() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000304");
        CustomerFixtures.insert("customer_dir", "user_id", partner.get("user_id"), "name", "Jaya", "contact_no", "9876500023");
        CustomerFixtures.insert("customer_dir", "user_id", partner.get("user_id"), "name", "Kiran", "contact_no", "9876500024");
        TabActiv tabs = Robolectric.buildActivity(TabActiv.class).setup().get();
        tabs.findViewById(R.id.from_directory_layout).performClick();
        GiveCashCustomerDirectory pick = Robolectric.buildActivity(GiveCashCustomerDirectory.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        RecyclerView list = pick.findViewById(R.id.recycler_directory);
        row(list, 0).performClick();
        row(list, 1).performClick();
        pick.findViewById(R.id.btn_contact_next).performClick();

        MultipleContactCashback send = Robolectric.buildActivity(MultipleContactCashback.class,
                shadowOf(pick).getNextStartedActivity()).setup().get();
        type(send, R.id.cust_amount_list, "25");
        type(send, R.id.et_redeem_list, "300");
        send.findViewById(R.id.layout_cash_send).performClick();
        TestBackend.await(() -> CustomerFixtures.rows("cashback", partner).size() == 2);

        TabActiv history = Robolectric.buildActivity(TabActiv.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) history.findViewById(R.id.viewpager)).setCurrentItem(2);
        TestBackend.await(() -> history.findViewById(R.id.search_recycler_history) != null
                && ((RecyclerView) history.findViewById(R.id.search_recycler_history)).getAdapter() != null);
        RecyclerView given = history.findViewById(R.id.search_recycler_history);
        assertEquals("Kiran", ((android.widget.TextView) row(given, 0).findViewById(R.id.historyName)).getText().toString());
        assertEquals("25", ((android.widget.TextView) row(given, 0).findViewById(R.id.min_bill)).getText().toString());
        assertEquals("Jaya", ((android.widget.TextView) row(given, 1).findViewById(R.id.historyName)).getText().toString());
    }

    @Test
    public void hintVideoOpensThePlayer() {
        CustomerFixtures.insert("hint_video", "page", "cashback", "video_id", "cashbackHowTo");
        TabActiv tabs = Robolectric.buildActivity(TabActiv.class).setup().get();
        TestBackend.await(() -> {
            tabs.findViewById(R.id.imgHintVideo).performClick();
            Intent video = shadowOf(tabs).getNextStartedActivity();
            return video != null && "cashbackHowTo".equals(video.getStringExtra("VideoId"))
                    && YoutubePlayActivity.class.getName().equals(video.getComponent().getClassName());
        });
    }
}
