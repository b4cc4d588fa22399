/*
 * Sends one cashback request for the phone contacts passed in the "LIST_PHONE" extra, with a JSON
 * body. onCreate reads the stored API token and builds contactMaps, one space-free number per
 * entry. sendCashbackJson later puts contactMaps into the body together with the amount and the
 * redeem amount. Pressing send starts the request, shows a success toast at once and swaps a
 * CashbackFragment into the container. The reply produces a toast only when the status is not "1"
 * or the request fails.
 */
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
import androidx.fragment.app.FragmentTransaction;

import com.ldb.partner.R;
import com.velroto.partner.model.QuoteItem;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipleContactCashbackPhone extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Null unless the intent has extras.
     */
    private List<QuoteItem> phoneContacts ;
    private EditText amountInput,redeemInput;
    String apiToken;
    /**
     * Filled once in onCreate and read by sendCashbackJson as the contact_no array, so every send
     * posts the same numbers.
     */
    ArrayList<HashMap<String, String>> contactMaps = new ArrayList<>();
    /**
     * Raw numbers joined with commas. In this class it is only logged.
     */
    private StringBuilder numbersBuilder;

    SharedPreferences prefs;





    /**
     * The contacts argument is not read; the numbers come from the contactMaps field.
     */
    private void sendCashbackJson( final List<QuoteItem> contacts , final String amount, final String redeemAmount){

        try {
            // A new queue is made on each send, and its cache is cleared before the request is
            // added.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            JSONObject jsonBody = new JSONObject();

            // amount and redeem_amount go in as the typed strings, for example "500", and are sent
            // even when empty.
            jsonBody.put("amount", amount);
            jsonBody.put("redeem_amount", redeemAmount);
            // Sends a JSON array: one number "9876543210" gives [{"mobile_number":"9876543210"}].
            jsonBody.put("contact_no", new JSONArray(contactMaps));
            Log.d("contaf", String.valueOf(contactMaps));
                 // The body is fixed here, when the request is built, and getBody only encodes it.
                 final String requestBody = jsonBody.toString();

                // POST request with a JSON body
                StringRequest cashbackRequest = new StringRequest(Request.Method.POST, "https://api.cashback.example/app/partner/give-cashback.php", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("LOG_VOLLEY", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The status is compared as the string "1", ignoring case. On success,
                            // the response is only logged; a refusal is told.
                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                Log.d("response_status", response);


                            } else {
                                Toast.makeText(getApplicationContext(), "Cashback not sent, please try again", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A reply that is not JSON is only printed, and the user sees nothing.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    // An error is reported after the toast the send button showed.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Cashback not sent, please try again", Toast.LENGTH_LONG).show();
                    }
                }
                ) {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        // The body, which onResponse reads as JSON for its status.
                        return Response.success(response!=null?new String(response.data, StandardCharsets.UTF_8):"",HttpHeaderParser.parseCacheHeaders(response));
                    }
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // The body is encoded as UTF-8 to match the charset declared in
                            // getBodyContentType().
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            // getBody returns null in this case, so no body is sent.
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }

                    @Override
                    public String getBodyContentType() {
                        // Marks the body as JSON, unlike the form fields the other cashback screen
                        // sends.
                        return "application/json; charset=utf-8";
                    }
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        // Same "token" header as the form-based screen; it is null when no token
                        // is stored.
                        headers.put("token", apiToken);
                        return headers;
                    }

                };
                requestQueue.getCache().clear();
                requestQueue.add(cashbackRequest);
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

        String userId = prefs.getString("user_id", "0");
        // Read once per creation, so a token saved later is not seen by this screen.
        apiToken = prefs.getString("api_token", null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Without extras, phoneContacts stays null and no send listener is set.
        if (getIntent().getExtras() != null) {
            phoneContacts = (List<QuoteItem>) getIntent().getExtras().getSerializable("LIST_PHONE");


                 numbersBuilder = new StringBuilder();

            for (int i = 0; i < phoneContacts.size(); i++) {

                HashMap<String, String> map = new HashMap<String, String>();

                // Spaces are removed here, so "98765 43210" is sent as "9876543210", while
                // numbersBuilder keeps the raw text.
                map.put("mobile_number", phoneContacts.get(i).getNumber().replaceAll(" ",""));
             // Each raw number gets a trailing comma. append returns the same builder, so the
             // reassignment leaves the reference unchanged.
             numbersBuilder = numbersBuilder.append(phoneContacts.get(i).getNumber() + ",");
                contactMaps.add(map);

                Log.i("LISTTT", phoneContacts.get(i).getNumber());
            }
            Log.i("STrrr", numbersBuilder.toString());

            findViewById(R.id.layout_cash_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The request is only queued here, so the steps below do not wait for the
                    // server.
                    sendCashbackJson(phoneContacts, amountInput.getText().toString(),redeemInput.getText().toString());
                    Toast.makeText(getApplicationContext(), "Data Successfully Sent", Toast.LENGTH_SHORT).show();

                    CashbackFragment fragment = new CashbackFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // CashbackFragment replaces the contents of R.id.contain and goes on the back
                    // stack, so Back returns to this form.
                    fragmentTransaction.replace(R.id.contain, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
            });

    }
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
