/*
 * Displays only what the starting intent carries; nothing is fetched or saved.
 */
package com.velroto.partner;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;

/** Last redeem step: shows the customer and the cashback that RedeemCashBackSecond redeemed. */
public class RedeemCashBackThird extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_cash_back_third);
        // All four texts come from extras. For example, amount "50" and redeem_amount "500" read
        // as "Cashback Rs. 50 on a bill of Rs. 500", and a missing extra shows in that line as the
        // word "null".
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.txt_redeem_name_third)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.txt_redeem_contact_third)).setText(intent.getStringExtra("mobile_no"));
        ((TextView) findViewById(R.id.txt_redeem_amount_third)).setText("Cashback Rs. "
                + intent.getStringExtra("amount") + " on a bill of Rs. " + intent.getStringExtra("redeem_amount"));
        ((TextView) findViewById(R.id.txt_redeem_message_third)).setText(intent.getStringExtra("message"));
    }
}
