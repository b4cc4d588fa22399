/*
 * Forms the middle step of a cash-back redemption. The customer name, balance, redeem amount,
 * mobile number and a message arrive as intent extras, prefill a form and are kept in fields. When
 * the next button is tapped, requestRedeem posts the current form text, possibly edited, with the
 * stored user id and token. On status "1" it shows the server's message and opens
 * RedeemCashBackThird with the extras it received at start, not the edited text, then closes.
 * Other outcomes dismiss the progress dialog and keep the user here.
 */
package com.velroto.partner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ldb.partner.R;
import com.velroto.partner.marketing.MarketingList;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemCashBackSecond extends AppCompatActivity {
    /**
     * Set once from the intent in onCreate and never changed afterwards; these are the values
     * passed on to the third step.
     */
    String userId, customerName, amount, redeemAmount, message, mobileNo;
    SharedPreferences preferences;
    String apiToken;
    private EditText nameField;
    private EditText availableField;
    private EditText redeemField;
    private EditText contactField;
    private TextView minRedeemText;

    RelativeLayout installLayout, orderLayout, profileLayout;
    RelativeLayout homeLayout, cashBackLayout;
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_cash_back_second);
        preferences = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        // Falls back to "0" when no user id is stored; that value is then sent in both the query
        // string and the POST params.
        userId = preferences.getString("user_id", "0");
        apiToken= preferences.getString("api_token", null);

        Intent intent = getIntent();
        customerName = intent.getStringExtra("name");
        amount = intent.getStringExtra("amount");
        mobileNo = intent.getStringExtra("mobile_no");
        message = intent.getStringExtra("message");
        // Any missing extra comes back as null, and setText(null) shows an empty field.
        redeemAmount = intent.getStringExtra("redeem_amount");

        nameField = (EditText) findViewById(R.id.et_sms_name_second);
        availableField = (EditText) findViewById(R.id.et_sms_avilable_second);
        redeemField = (EditText) findViewById(R.id.et_sms_redeem_second);
        contactField = (EditText) findViewById(R.id.et_redeem_second_contact);
        minRedeemText = (TextView) findViewById(R.id.txt_redeem_min_second);

        homeLayout = findViewById(R.id.rl_layout_home);
        cashBackLayout = findViewById(R.id.cash_back);
        orderLayout = findViewById(R.id.relative_order);
        installLayout = findViewById(R.id.layout_install);
        profileLayout = findViewById(R.id.layout_profile);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);


        Toolbar mToolbar = findViewById(R.id.toolbar);
        TextView textView =  findViewById(R.id.toolbarLdb);
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameField.setText(customerName);
        redeemField.setText(redeemAmount);
        availableField.setText(amount);
        contactField.setText(mobileNo);
        // The message extra is shown as the minimum-redeem text and passed unchanged to the next
        // step.
        minRedeemText.setText(message);

        /***
         * BottomBar Click Code
         * **/

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(RedeemCashBackSecond.this, DashboardActivity.class);
                intent1.setFlags(0);
                startActivity(intent1);
                finish();
            }
        });

        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RedeemCashBackSecond.this, MarketingList.class);
                startActivity(i);
                finish();
            }
        });

        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent4 = new Intent(RedeemCashBackSecond.this, GalleryActivity.class);
                startActivity(intent4);
                finish();
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RedeemCashBackSecond.this, ProfileInstallActivity.class);
                startActivity(intent);
                finish();
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RedeemCashBackSecond.this, OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });


        findViewById(R.id.layout_redeem_next_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the four fields at tap time, so edits made after prefill are what get
                // sent.
                requestRedeem(nameField.getText().toString(),
                        availableField.getText().toString(),
                        redeemField.getText().toString(),
                        contactField.getText().toString()
                        );

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The four-argument show makes a dialog that can't be cancelled, so each response path
     * dismisses it. Success and other statuses dismiss it after parsing, a JSON failure dismisses
     * it and shows "Please try again", and a network error only dismisses it.
     */
    private void requestRedeem(String sms_name, String sms_balance, String redeem_amount, String sms_mobile) {
        ProgressDialog progressDialog = ProgressDialog.show(RedeemCashBackSecond.this, "", "Loading...", false);

        // Values are joined as they are. For example, user 7, mobile 98765, balance 120 and redeem
        // 50 give "...redeem.php?user_id=7&mobile_no=98765&amount=120&redeem=50&smt=2". The same
        // values are also sent as POST params.
        final String URL = "https://api.example/app/partner/redeem.php" + "?user_id=" + userId + "&mobile_no=" + sms_mobile + "&amount=" + sms_balance + "&redeem=" + redeem_amount + "&smt=" + 2;
        // The same values are also sent as POST params by getParams below, so the server gets them
        // both ways.
        StringRequest mRequest = new StringRequest(Request.Method.POST, URL,

                new Response.Listener<String>() {

                    @Override

                    public void onResponse(String response) {

                        try {

                            JSONObject jsonObjectData = new JSONObject(response);

                            // A missing "status" key throws JSONException and ends in the "Please
                            // try again" toast.
                            String status = jsonObjectData.getString("status");

                            // Any status other than "1" shows nothing to the user; the screen only
                            // drops the dialog and stays open.
                            if (status.equalsIgnoreCase("1")) {
                                JSONArray jsonArray = jsonObjectData.getJSONArray("redeem");
                                // An empty "redeem" array throws JSONException here, which takes
                                // the catch path, so the third step is not opened.
                                JSONObject jsonObjectValue = jsonArray.getJSONObject(0);
                                Log.d("nlk==second", response + "?user_id=2&smt=1&&mobile_no=" + sms_mobile);
                                String resultMessage = jsonObjectValue.getString("message");

                                Toast.makeText(RedeemCashBackSecond.this, "" + resultMessage, Toast.LENGTH_SHORT).show();

                                // Forwards the extras kept from onCreate, not the field text, so
                                // edits made in the form are not carried to the next step.
                                Intent intent = new Intent(RedeemCashBackSecond.this, RedeemCashBackThird.class);
                                intent.putExtra("name", customerName);
                                intent.putExtra("amount", amount);
                                intent.putExtra("message", message);
                                intent.putExtra("redeem_amount", redeemAmount);
                                intent.putExtra("mobile_no", mobileNo);
                                startActivity(intent);
                                finish();
                            }

                            jsonObjectData.optString("name");

                            // Still runs after finish() on the success path; finishing does not
                            // stop the rest of this callback.
                            progressDialog.dismiss();

                        } catch (JSONException e) {

                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(RedeemCashBackSecond.this, "Please try again", Toast.LENGTH_SHORT).show();

                        }


                    }

                },

                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                    }

                }) {

            @Override

            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers =   new HashMap<>();
                // Sends the stored API token under the "token" header; if no token was stored, the
                // value is null.
                headers.put("token", apiToken);
                return headers;

            }


            // Mirrors the query string. For example, user 7, mobile 98765, balance 120 and redeem
            // 50 give mobile_no=98765, amount=120, redeem=50, user_id=7, smt=2.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> map = new HashMap<>();

                map.put("mobile_no", sms_mobile);

                map.put("amount", sms_balance);

                map.put("redeem", redeem_amount);

                map.put("user_id", userId);

                map.put("smt", "2");

                return map;

            }

        };

        // A new queue is built for each request, and its disk cache is cleared first so a cached
        // reply is not reused for this POST.
        RequestQueue mRequestQueue = Volley.newRequestQueue(this);

        mRequestQueue.getCache().clear();

        mRequestQueue.add(mRequest);

    }
}
