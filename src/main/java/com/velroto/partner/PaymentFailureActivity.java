/*
 * Shows the details of a failed payment, passed in as intent string extras, and lets the user
 * leave for the marketing list. The OK and cancel buttons both open MarketingList and finish this
 * screen; the toolbar's Up arrow only finishes it.
 */
package com.velroto.partner;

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

public class PaymentFailureActivity extends AppCompatActivity {
    TextView amountText,dateText,bankTxnNoText,bankNameText,orderText,idText,responseText ;
    Button okButton, cancelButton;

    SharedPreferences prefs;
    String userId,txnId,amount,orderId,bankName,txnDate,responseMsg,bankTxnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_failure);
        // Mode 0 is MODE_PRIVATE; the "mobile_number" preferences file is read here for the mobile
        // number, dash flag and user id.
        prefs=getSharedPreferences("mobile_number",0);
        String mobile=prefs.getString("mobile",null);

        String dash=prefs.getString("dash",null);
        // The default passed is the userId field itself, which is still null here, so a missing
        // key leaves it null.
        userId=prefs.getString("user_id",userId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txt_ldb = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // Extra keys must match those the payment screen puts in; a missing extra gives null,
        // which a TextView shows as empty text.
        String txnStatus = intent.getStringExtra("TXNSTATUS");
        responseMsg = intent.getStringExtra("txnresMSg");
        txnId = intent.getStringExtra("TXNID");
        amount = intent.getStringExtra("txnTXNAMOUNT");
        orderId = intent.getStringExtra("txnORDERID");
        bankName = intent.getStringExtra("txnBANKNAME");
        txnDate = intent.getStringExtra("txnTXNDATE");
        bankTxnId = intent.getStringExtra("txnBANKTXNID");
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton=(Button) findViewById(R.id.btn_cancle);
        responseText = (TextView) findViewById(R.id.txt_responce);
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
        // OK and cancel do the same thing: open the marketing list and finish, so back does not
        // return here.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(PaymentFailureActivity.this,
                        MarketingList.class);
                startActivity(intent1);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(PaymentFailureActivity.this,
                        MarketingList.class);
                startActivity(intent1);
                finish();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the Up/Home item is handled here; it closes the screen without opening the
        // marketing list. Other items go to the superclass.
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
