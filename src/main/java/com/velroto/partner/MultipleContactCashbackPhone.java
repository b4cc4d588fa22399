package com.velroto.partner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.c0;

import com.ldb.partner.R;
import com.velroto.partner.model.QuoteItem;

import j.a.a.k_2;
import j.a.a.n_2;
import j.a.a.o_2;
import j.a.a.t;
import j.a.a.u;
import j.a.a.v.g;
import j.a.a.v.l_2;
import j.a.a.v.m_2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same flow as MultipleContactCashback, except the values go as a JSON body and the numbers come
 * from the "LIST_PHONE" extra.
 */
public class MultipleContactCashbackPhone extends androidx.appcompat.app.c {

    private List<QuoteItem> phoneContacts ;
    private EditText amountInput,redeemInput;
    String apiToken;
    ArrayList<HashMap<String, String>> contactMaps = new ArrayList<>();
    private StringBuilder numbersBuilder;

    SharedPreferences prefs;





    private void sendCashbackJson( final List<QuoteItem> contacts , final String amount, final String redeemAmount){

        try {
            n_2 requestQueue = m_2.a(this);
            JSONObject jsonBody = new JSONObject();

            jsonBody.put("amount", amount);
            jsonBody.put("redeem_amount", redeemAmount);
            // Sends the list's toString, not a JSON array: one number "9876543210" gives
            // "[{mobile_number=9876543210}]".
            jsonBody.put("contact_no", contactMaps.toString());
            Log.d("contaf", String.valueOf(contactMaps));
                 final String mRequestBody = jsonBody.toString();

                // POST request with a JSON body
                l_2 jsonObjectRequest = new l_2(1, "https://api.cashback.example/app/partner/give-cashback.php", new o_2.b<String>() {

                    @Override
                    public void a(String response) {
                        Log.i("LOG_VOLLEY", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The status is compared as the string "1", ignoring case. On success,
                            // the response is only logged.
                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                Log.d("response_status", response);


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new o_2.a() {

                    // Errors are dropped without any feedback to the user.
                    @Override
                    public void a(t error) {
                    }
                }
                ) {
                    @Override
                    protected o_2<String> M(k_2 response) {
                        return o_2.c(response!=null?String.valueOf(response.a):"",g.c(response));
                    }
                    @Override
                    public byte[] p() throws j.a.a.a {
                        try {
                            // The body is encoded as UTF-8 to match the charset declared in q().
                            return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            u.f("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                            return null;
                        }
                    }

                    @Override
                    public String q() {
                        // This content type must agree with the JSON body built in
                        // sendCashbackJson.
                        return "application/json; charset=utf-8";
                    }
                    @Override
                    public Map<String, String> t() throws j.a.a.a {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("token", apiToken);
                        return headers;
                    }

                };
                requestQueue.c().clear();
                requestQueue.a(jsonObjectRequest);
            } catch(JSONException e){
                e.printStackTrace();
            }
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_contact_cashback);
        amountInput = (EditText) findViewById(R.id.cust_amount_list);
        redeemInput = (EditText) findViewById(R.id.et_redeem_list);
        prefs = getSharedPreferences(
                "PartnerPrefs", Context.MODE_PRIVATE);

        String restoredText = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token", null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        r0(toolbar);

        j0().x("");
        j0().t(true);


        if (getIntent().getExtras() != null) {
            // If the key is missing, phoneContacts is null and the loop below throws.
            phoneContacts = (List<QuoteItem>) getIntent().getExtras().getSerializable("LIST_PHONE");


                 numbersBuilder = new StringBuilder();

            for (int i = 0; i < phoneContacts.size(); i++) {

                HashMap<String, String> map = new HashMap<String, String>();

                // Spaces are removed here, so "98765 43210" is sent as "9876543210", while
                // numbersBuilder keeps the raw text. getPhone() must not return null.
                map.put("mobile_number", phoneContacts.get(i).getPhone().replaceAll(" ",""));
             numbersBuilder = numbersBuilder.append(phoneContacts.get(i).getPhone() + ",");
                contactMaps.add(map);

                Log.i("LISTTT", phoneContacts.get(i).getPhone());
            }
            Log.i("STrrr", numbersBuilder.toString());

            findViewById(R.id.layout_cash_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    sendCashbackJson(phoneContacts, amountInput.getText().toString(),redeemInput.getText().toString());
                    // The toast is shown right after the request is queued, before any server
                    // response.
                    Toast.makeText(getApplicationContext(), "Data Successfully Sent", Toast.LENGTH_SHORT).show();

                    CashbackFragment fragment = new CashbackFragment();
                    c0 fragmentTransaction = V().j();
                    fragmentTransaction.r(R.id.contain, fragment);
                    fragmentTransaction.h(null);
                    fragmentTransaction.j();

                }
            });

    }
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
