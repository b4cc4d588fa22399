/*
 * refreshOrders reads user_id and api_token from PartnerPrefs, posts to order.php and rebuilds the
 * screen from the reply. It clears the shared orders list, refills it from the order array when
 * status is "1", shows the server's message when the list is empty, and sets a new OrderAdapter.
 * onCreate only sets up the list and calls refreshOrders once. OrderAdapter calls it again after
 * an accept or a reject, so it may run many times.
 */
package com.velroto.partner;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ldb.partner.R;
import com.velroto.partner.adapter.OrderAdapter;
import com.velroto.partner.model.OrderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The partner's customer orders and bookings (order.php). Each row can be accepted, rejected,
 * called or opened (OrderAdapter); after an accept or reject the adapter calls refreshOrders().
 */
public class OrderActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TextView emptyText;
    /**
     * One list is kept for the screen's lifetime; every refresh empties and refills it before a
     * new adapter wraps it.
     */
    private final List<OrderItem> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        getSupportActionBar().setTitle("Orders");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycler_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyText = findViewById(R.id.txt_no_order);
        refreshOrders();
    }

    /** Loads the partner's orders again and shows them. */
    public void refreshOrders() {
        // Prefs are read on each refresh, so a token stored since the last call is used.
        SharedPreferences prefs = getSharedPreferences("PartnerPrefs", MODE_PRIVATE);
        String userId = prefs.getString("user_id", "0");
        String token = prefs.getString("api_token", null);
        String url = "https://www.marketplace.example/app/partner/order.php?user_id=" + userId;
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            orders.clear();
            // Fallback text for when the reply has no message or cannot be parsed.
            String message = "No Order Found";
            try {
                JSONObject json = new JSONObject(response);
                message = json.optString("message", message);
                // Any status other than "1" is treated as no orders, so only the message shows.
                JSONArray list = json.getString("status").equals("1") ? json.getJSONArray("order") : new JSONArray();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject row = list.getJSONObject(i);
                    OrderItem item = new OrderItem();
                    item.orderId = row.getString("order_id");
                    item.name = row.getString("name");
                    item.number = row.getString("number");
                    item.orderDate = row.getString("order_date");
                    item.orderTime = row.getString("order_time");
                    item.productName = row.getString("product_name");
                    item.paymentStatus = row.getString("payment_status");
                    item.status = row.getString("status");
                    orders.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            emptyText.setText(message);
            emptyText.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            recyclerView.setAdapter(new OrderAdapter(orders, this));
        }, error -> emptyText.setVisibility(View.VISIBLE)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow simply closes the screen.
        finish();
        return true;
    }
}
