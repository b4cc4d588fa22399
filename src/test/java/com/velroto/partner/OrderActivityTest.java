/*
 * Exercises the order list screen against orders seeded for a signed-in shop. The first test walks
 * one screen through accepting, rejecting, calling and opening a booking. The second binds a
 * single view holder to three orders in turn to check that each bind sets its own buttons and
 * payment row. The third shows what the list does when the saved token no longer matches the one
 * sign-in received.
 */
package com.velroto.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Test
    public void ordersAreAcceptedRejectedCalledAndOpened() {
        Map<String, Object> partner = ProductsFixture.signIn("9000000706");
        Object userId = partner.get("user_id");
        // The orders point at this deal by its generated id, and the list shows the deal's
        // serviceName as each order's product name.
        Object deal = ProductsFixture.insert("deals", "user_id", userId, "serviceName", "Haircut",
                "serviceValue", "150", "product_desc", "Wash and cut").get("id");
        ProductsFixture.insert("orders", "user_id", userId, "deal_id", deal, "name", "Asha", "number", "9811111111",
                "order_date", "2026-12-14", "order_time", "10:30", "payment_status", "success", "status", "Accept");
        // The id is kept so the booking link on the second row can be checked against the order_id
        // it passes on.
        String second = (String) ProductsFixture.insert("orders", "user_id", userId, "deal_id", deal, "name", "Ravi",
                "number", "9822222222", "order_date", "2026-12-14", "order_time", "11:00", "payment_status", "", "status", "Accept").get("id");
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_order);
        TestBackend.await(() -> rows.getChildCount() == 2);
        assertEquals("Haircut", ((TextView) rows.getChildAt(0).findViewById(R.id.order_product_name)).getText().toString());
        // The second order's payment_status is empty, so its payment layout is hidden.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.layout_patment).getVisibility());

        rows.getChildAt(0).findViewById(R.id.layout_accepted).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> "Accepted".equals(((TextView) rows.getChildAt(0).findViewById(R.id.txt_accept)).getText().toString()));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.layout_rejected).getVisibility());

        rows.getChildAt(1).findViewById(R.id.layout_rejected).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> "Rejected".equals(((TextView) rows.getChildAt(1).findViewById(R.id.txt_rejected)).getText().toString()));
        // After the reject, the stored status of the second order reads Accept_Hide.
        assertEquals("Accept_Hide", ProductsFixture.rows("orders", userId).get(1).get("status"));

        rows.getChildAt(1).findViewById(R.id.layout_call).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Calling hands the customer's number to the dialer as a tel: Uri instead of placing the
        // call.
        assertEquals("tel:9822222222", dial.getDataString());

        rows.getChildAt(1).findViewById(R.id.layout_view_booking).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(second, open.getStringExtra("order_id"));
        // The intent the row started is replayed into a real booking screen, which loads the order
        // by that id.
        ViewBookingProduct booking = Robolectric.buildActivity(ViewBookingProduct.class, open).setup().get();
        TextView product = booking.findViewById(R.id.txt_product);
        TestBackend.await(() -> "Haircut".equals(product.getText().toString()));
        // The customer line joins the order's name and number with a single space.
        assertEquals("Ravi 9822222222", ((TextView) booking.findViewById(R.id.txt_customer)).getText().toString());
        assertEquals("11:00", ((TextView) booking.findViewById(R.id.txt_booking_time)).getText().toString());
    }

    @Test
    public void aRowReusedForAnotherOrderShowsThatOrdersButtonsAndPayment() {
        Object userId = ProductsFixture.signIn("9000000707").get("user_id");
        // Each pair is status then payment_status: two hidden states with no payment, then an
        // Accept order whose payment succeeded.
        for (String[] order : new String[][] {{"Accept_Hide", ""}, {"Reject_Hide", ""}, {"Accept", "success"}}) {
            ProductsFixture.insert("orders", "user_id", userId, "name", "Asha", "number", "9811111111",
                    "order_date", "2026-12-14", "order_time", "10:30", "payment_status", order[1], "status", order[0]);
        }
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_order);
        TestBackend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        // One holder is bound to all three positions in turn, as a recycled row would be. Any
        // visibility an earlier bind left behind must therefore be reset by the next bind.
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(holder, 0);
        rows.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.layout_accepted).getVisibility());
        rows.getAdapter().bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.layout_rejected).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.layout_patment).getVisibility());
        // The reject button on the rebound holder still responds, opening a confirmation dialog.
        holder.itemView.findViewById(R.id.layout_rejected).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anExpiredSessionListsNothingAndSaysSo() {
        ProductsFixture.signIn("9000000716");
        // Replacing the saved token after sign-in leaves the screen holding a token other than the
        // one sign-in received.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("PartnerPrefs", 0).edit()
                .putString("api_token", "expired").commit();
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class).setup().get();
        TextView empty = screen.findViewById(R.id.txt_no_order);
        TestBackend.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Session Expire", empty.getText().toString());
        // The adapter is still set but holds no items, so the list is empty rather than unset.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_order)).getAdapter().getItemCount());
    }
}
