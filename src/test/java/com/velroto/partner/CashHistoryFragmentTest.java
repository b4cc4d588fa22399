/*
 * Checks the cashback history tab of TabActiv against rows put in the backend's cashback table.
 * history() opens the third page of the ViewPager and waits until the tab either has a list
 * adapter or shows its no-data layout, since the records arrive later. One test also rebinds a
 * holder to check that the colour set for a redeemed entry does not carry over to another entry.
 */
package com.velroto.partner;

import static com.velroto.partner.CustomerFixtures.row;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ldb.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CashHistoryFragmentTest {

    private static TabActiv history() {
        TabActiv tabs = Robolectric.buildActivity(TabActiv.class).setup().get();
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The null check comes first because the page's views appear only once its fragment is
        // created; after that, either outcome ends the wait.
        TestBackend.await(() -> tabs.findViewById(R.id.LinDataNotAvailable) != null
                && (((RecyclerView) tabs.findViewById(R.id.search_recycler_history)).getAdapter() != null
                || tabs.findViewById(R.id.LinDataNotAvailable).getVisibility() == View.VISIBLE));
        return tabs;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsRedeemedAndExpiringCashback() {
        Map<String, Object> partner = CustomerFixtures.signIn("9000000501");
        CustomerFixtures.insert("cashback", "user_id", partner.get("user_id"), "contact_no", "9876500041", "amount", 30,
                "redeem_amount", 100, "valid_till", "", "addate", "2026-01-02 10:00:00", "balance", 0);
        CustomerFixtures.insert("cashback", "user_id", partner.get("user_id"), "contact_no", "9876500042", "amount", 70,
                "redeem_amount", 300, "valid_till", "1/1/2099", "addate", "2026-01-03 12:15:00", "balance", 70);
        RecyclerView list = history().findViewById(R.id.search_recycler_history);

        // The entry added later is listed first, and the row's title shows the customer number.
        assertEquals("9876500042", text(row(list, 0), R.id.historyName));
        assertEquals("Valid till 1/1/2099", text(row(list, 0), R.id.min_bill_txt));
        // min_bill shows the remaining balance of 70, which here equals the amount.
        assertEquals("70", text(row(list, 0), R.id.min_bill));
        assertEquals("Saturday, 03-Jan-2026 12:15:00 PM", text(row(list, 0), R.id.date_txt));
        // The entry with no expiry and a zero balance reads as redeemed and is drawn grey.
        assertEquals("Redeem By Merchant", text(row(list, 1), R.id.min_bill_txt));
        assertEquals(0xFF7E7E7E, ((TextView) row(list, 1).findViewById(R.id.historyName)).getCurrentTextColor());

        // The redeemed row's holder, bound again for the available cashback, loses its grey.
        RecyclerView.ViewHolder reused = list.getChildViewHolder(row(list, 1));
        // Binding the holder for position 0 must set the title colour back, not only set grey for
        // redeemed rows.
        list.getAdapter().bindViewHolder(reused, 0);
        assertEquals(0xFF212121, ((TextView) reused.itemView.findViewById(R.id.historyName)).getCurrentTextColor());
    }

    @Test
    public void withoutCashbackShowsNoData() {
        CustomerFixtures.signIn("9000000502");
        assertEquals(View.VISIBLE, history().findViewById(R.id.LinDataNotAvailable).getVisibility());
    }
}
