/*
 * Shows the details of a successful payment, read from intent string extras, in a set of text
 * views. The OK button opens MarketingList and finishes this screen so back does not return to it.
 * The toolbar's Up arrow only finishes it.
 */
package com.velroto.partner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ldb.partner.R;
import com.velroto.partner.marketing.MarketingList;

public class PaymentSuccessActivity extends AppCompatActivity {
    TextView amountText, dateText, bankTxnNoText, bankNameText, orderText, idText;
    Button okButton;
    ProgressDialog progressDialog;

    SharedPreferences prefs;
    String txnId, amount, orderId, bankName, txnDate, bankTxnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        // Mode 0 is MODE_PRIVATE, the same "mobile_number" preferences file the failure screen
        // reads.
        prefs = getSharedPreferences("mobile_number", 0);
        String mobile = prefs.getString("mobile", null);
        prefs.getString("user_id", null);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled by the user; it is set up with a loading message.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        Intent intent = getIntent();
        // Keys match those used by PaymentFailureActivity, so the same payment result extras can
        // open either screen; any missing extra shows as empty text.
        String txnStatus = intent.getStringExtra("TXNSTATUS");
        String responseMsg = intent.getStringExtra("txnresMSg");
        txnId = intent.getStringExtra("TXNID");
        amount = intent.getStringExtra("txnTXNAMOUNT");
        orderId = intent.getStringExtra("txnORDERID");
        bankName = intent.getStringExtra("txnBANKNAME");
        txnDate = intent.getStringExtra("txnTXNDATE");
        bankTxnId = intent.getStringExtra("txnBANKTXNID");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txt_ldb = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // Turns on the Up arrow that onOptionsItemSelected handles through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        okButton = (Button) findViewById(R.id.btn_ok);
        TextView responseText = (TextView) findViewById(R.id.txt_responce);
        amountText = (TextView) findViewById(R.id.txtAmount);
        dateText = (TextView) findViewById(R.id.txtDate);
        orderText = (TextView) findViewById(R.id.txtOrder);
        idText = (TextView) findViewById(R.id.txtId);
        bankNameText = (TextView) findViewById(R.id.txtBankName);
        bankTxnNoText = (TextView) findViewById(R.id.txtBankTXNNo);
        responseText.setText(responseMsg);
        amountText.setText(amount);
        dateText.setText(txnDate);
        orderText.setText(orderId);
        idText.setText(txnId);
        bankNameText.setText(bankName);
        bankTxnNoText.setText(bankTxnId);
        // Finishing after starting MarketingList removes this screen from the back stack.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(PaymentSuccessActivity.this,
                        MarketingList.class);
                startActivity(intent1);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up/Home closes the screen without opening the marketing list; other menu items go to the
        // superclass.
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
