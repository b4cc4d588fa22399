/*
 * Fetches one booking by its order id with a token-authorised POST and fills the product and
 * customer views from the answer. The booking time comes straight from the launching intent and is
 * shown before the request is sent. Every failure ends up in the product line: the server's
 * message, a fixed fallback, or nothing when a parse error is only logged.
 */
package com.velroto.partner;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.ldb.partner.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product a customer booked, opened from an order row with the extras order_id and
 * OrderBookingTime: view_booking.php gives the product and the customer.
 */
public class ViewBookingProduct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_booking_product);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String orderId = getIntent().getStringExtra("order_id");
        ((TextView) findViewById(R.id.txt_booking_time)).setText(getIntent().getStringExtra("OrderBookingTime"));
        String token = getSharedPreferences("PartnerPrefs", MODE_PRIVATE).getString("api_token", null);
        // The order id is sent only in the URL query; the request has no body parameters.
        String url = "https://www.marketplace.example/app/partner/view_booking.php?order_id=" + orderId;
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONObject json = new JSONObject(response);
                // When status is not "1", the server's message is shown, or "No Data Found" if it
                // gave none, and the other views stay empty.
                if (!json.getString("status").equals("1")) {
                    ((TextView) findViewById(R.id.txt_product)).setText(json.optString("message", "No Data Found"));
                    return;
                }
                JSONObject booking = json.getJSONObject("booking");
                ((TextView) findViewById(R.id.txt_product)).setText(booking.getString("product_name"));
                ((TextView) findViewById(R.id.txt_price)).setText(booking.getString("price"));
                ((TextView) findViewById(R.id.txt_description)).setText(booking.getString("product_desc"));
                ((TextView) findViewById(R.id.txt_customer)).setText(booking.getString("name") + " " + booking.getString("number"));
                Glide.with(this).load(booking.getString("image")).into((ImageView) findViewById(R.id.img_product));
            } catch (JSONException e) {
                // A missing key stops the filling at that field: views set before it keep their
                // text, and the rest stay empty.
                e.printStackTrace();
            }
        }, error -> ((TextView) findViewById(R.id.txt_product)).setText("No Data Found")) {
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
        finish();
        return true;
    }
}
