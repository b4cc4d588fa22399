/*
 * Sends one cashback request for a list of contacts passed in by the previous screen. onCreate
 * reads the stored API token, turns the "LIST" extra into a comma-joined number string, and wires
 * the send button. Pressing the button posts the amount, the redeem amount and the numbers as form
 * fields, then swaps a CashbackFragment into the container. The reply is checked for a status of
 * "1" and shown as a toast, while a progress dialog covers the wait.
 */
package com.velroto.partner;

import android.app.ProgressDialog;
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
import com.velroto.partner.model.ImageEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipleContactCashback extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Filled only from the "LIST" extra, and null when the intent has no extras.
     */
    private List<ImageEntry> contacts ;
    private EditText amountInput,redeemInput;
    /**
     * One map per contact, keyed "mobile_number". In this class it is only logged.
     */
    ArrayList<HashMap<String, String>> contactMaps = new ArrayList<>();
    String apiToken;

    SharedPreferences prefs;
    /**
     * Each number is followed by a comma, including the last one: "111,222,".
     */
    private StringBuilder numbersBuilder;



    /**
     * The progress dialog is dismissed on every reply and on an error.
     */
    private void sendCashback(final List<ImageEntry> contacts, final String amount, final String redeemAmount){
        // Not cancelable, so the dialog stays until the reply or error handler dismisses it.
        final ProgressDialog pd = ProgressDialog.show(MultipleContactCashback.this, "", "Loading...", false);
        String url = "https://api.cashback.example/app/partner/give-cashback.php";

        // POST request
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // Success means the status field equals "1", ignoring case. A missing status
                    // field throws JSONException, which is handled below.
                    if (jsonObject.getString("status").equalsIgnoreCase("1")){
                        Log.d("stats", response);

                        // On success, the raw response text is shown to the user.
                        Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
                        pd.dismiss();          //this will close your progress bar dialog
                    } else {
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "Cashback not sent, please try again", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON only dismisses the dialog, and the user gets no
                    // message.
                    e.printStackTrace();
                    pd.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();          //this will close your progress bar dialog
                Toast.makeText(getApplicationContext(), "Cashback not sent, please try again", Toast.LENGTH_LONG).show();
            }
        }
        )
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The stored token goes in a "token" header. It is null when nothing was saved
                // under "api_token".
                headers.put("token", apiToken);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                // the POST parameters:
                Log.d("hguvhb", numbersBuilder.toString());
                params.put("amount", amount);
                params.put("redeem_amount", redeemAmount);
                // The numbers come from numbersBuilder, which onCreate fills, and not from the
                // contacts argument. For contacts 111 and 222 this sends "111,222,".
                params.put("contact_no", numbersBuilder.toString());

                Log.d("res_amount", String.valueOf(contactMaps));
                return params;
            }
        };

        // Adding request to request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // A new queue is made on each send, and its cache is cleared before the request is added.
        requestQueue.getCache().clear();
        requestQueue.add(strReq);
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
        apiToken = prefs.getString("api_token", null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Without extras, no list is read and no send listener is set here.
        if (getIntent().getExtras() != null) {
            contacts = (List<ImageEntry>) getIntent().getExtras().getSerializable("LIST");


                 // The builder is only created when extras exist. getParams logs it, and
                 // sendCashback is only reached through the click listener registered in this same
                 // branch.
                 numbersBuilder = new StringBuilder();

            for (int i = 0; i < contacts.size(); i++) {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("mobile_number", contacts.get(i).contactNo);
             // append returns the same builder, so the reassignment leaves the reference
             // unchanged.
             numbersBuilder = numbersBuilder.append(contacts.get(i).contactNo + ",");
                contactMaps.add(map);


                Log.i("LiST", contacts.get(i).contactNo);

            }

            Log.i("STr", numbersBuilder.toString());

            findViewById(R.id.layout_cash_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The request runs asynchronously, so the toast and fragment swap below happen
                    // before any reply.
                    sendCashback(contacts, amountInput.getText().toString(),redeemInput.getText().toString());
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
