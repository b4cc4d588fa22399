/*
 * Takes the amount, mobile, user id and subscription from the launching intent and shows the
 * amount. Each Pay Now tap creates an order on a worker thread. A successful answer goes whole, as
 * a JSON string, to checksum along with the user id and mobile; any other outcome shows one
 * generic error toast.
 */
package com.velroto.partner.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;
import com.velroto.partner.checksum;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.request.JsonRequest;

import org.json.JSONObject;

/**
 * Buys a marketing tool: shows its price and, on "Pay Now", asks the server for a Paytm order for
 * the tool's subscription (feature_paytm_pg.php), then pays it through checksum.
 */
public class MarketingPayment extends AppCompatActivity {
    String mobile, userId, totalAmount, subscription, apiToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_payment);
        setTitle("Payment");
        mobile = getIntent().getStringExtra("mobile");
        userId = getIntent().getStringExtra("userId");
        totalAmount = getIntent().getStringExtra("totalAmount");
        // The extra key is spelled "Subcription" and must match what the caller puts.
        subscription = getIntent().getStringExtra("Subcription");
        apiToken = getSharedPreferences("PartnerPrefs", MODE_PRIVATE).getString("api_token", null);
        ((TextView) findViewById(R.id.txt_amount)).setText("Rs. " + totalAmount);
        findViewById(R.id.btn_pay_now).setOnClickListener(v -> new Thread(this::createOrder).start());
    }

    private void createOrder() {
        JSONObject response;
        try {
            JsonRequest request = new JsonRequest();
            request.authToken = apiToken;
            request.url = ApiUrls.featurePaytmPgUrl;
            request.requestBody = new JSONObject().put("user_id", userId).put("mobile_no", mobile)
                    .put("amount", totalAmount).put("subscription", subscription);
            response = request.execute();
        } catch (Exception e) {
            // Any exception, including a failed call, is handled the same way as a refused order.
            response = null;
        }
        JSONObject order = response;
        runOnUiThread(() -> {
            if (order != null && "1".equals(order.optString("status"))) {
                startActivity(new Intent(this, checksum.class).putExtra("allData", order.toString())
                        .putExtra("userId", userId).putExtra("mobile", mobile));
            } else {
                Toast.makeText(this, "Error Occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
