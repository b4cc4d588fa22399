/*
 * Edits a partner's payment details in four sections (UPI, bank, Paytm, MobiKwik), each shown or
 * hidden by its checkbox. On start it POSTs the stored api_token to ApiUrls.viewFeaturesUrl. It
 * fills the saved values into the form and checks the boxes of the sections that have data. Submit
 * sends all ten fields as one JSON body to a fixed add-features address and reopens the dashboard
 * when the session is valid and the save succeeds. Both requests share one progress dialog field
 * that their callbacks and onDestroy dismiss.
 */
package com.velroto.partner.addfeature;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ldb.partner.R;
import com.velroto.partner.DashboardActivity;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.dialog.WrongOtpDialog;

import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFeature extends AppCompatActivity {

    /**
     * Unchecking a box only hides its section. Text typed there is kept, and submit still sends
     * it.
     */
    private CheckBox upiCheck, bankCheck, paytmCheck, mobikwikCheck;
    private LinearLayout upiLayout, bankLayout, paytmLayout, mobikwikLayout;
    Button submitButton;
    /**
     * Written only by loadFeatures as it copies each server value into its field.
     */
    String upiBusinessName, upiId, bankBusinessName, bankIfsc, bankAccount, bankConfirmAccount, paytmBusinessName, paytmMobileNo, mobikwikBusinessName, mobikwikMobileNo, apiToken;
    SharedPreferences prefs;
    EditText etUpiBusinessName, etUpiId, etBankBusinessName, etIfscCode, etAccountNumber, etConfirmAccountNumber, etPaytmBusinessName, etPaytmMobileNumber, etMobikwikBusinessName, etMobikwikMobileNumber;
    /**
     * Each request assigns a new dialog here, so this always points at the dialog shown most
     * recently.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feature);
        submitButton = findViewById(R.id.btn_submit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textTitle = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null because the toolbar was set as the action bar on the
        // line before. The up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);

        // Null when no token was stored. The value is then passed as the token header of both
        // requests.
        apiToken = prefs.getString("api_token", null);

        // initViews must run before loadFeatures, because the load callback writes into the edit
        // texts, checkboxes and layouts that initViews looks up.
        initViews();
        loadFeatures(this, apiToken);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // Joins every field, including those in hidden sections, so submit is blocked only
                // when all ten are empty. For example, a form with only the UPI ID "abc" gives
                // "abc" and is sent.
                String res = (etUpiBusinessName.getText().toString() + etUpiId.getText().toString() +
                        etBankBusinessName.getText().toString() + etIfscCode.getText().toString() +
                        etAccountNumber.getText().toString() + etConfirmAccountNumber.getText().toString() +
                        etPaytmBusinessName.getText().toString() + etPaytmMobileNumber.getText().toString() +
                        etMobikwikBusinessName.getText().toString() + etMobikwikMobileNumber.getText().toString());

                if (res.equalsIgnoreCase("")) {
                    Toast.makeText(PaymentFeature.this, "Please Fill Data..", Toast.LENGTH_SHORT).show();
                } else {
                    submitFeatures();
                }
            }
        });
    }

    private void initViews() {

        etUpiBusinessName = findViewById(R.id.edit_business_name);
        etUpiId = findViewById(R.id.edit_upi_id);
        etBankBusinessName = findViewById(R.id.et_bank_business);
        etIfscCode = findViewById(R.id.et_ifsc_code);
        etAccountNumber = findViewById(R.id.et_ac_number);
        etConfirmAccountNumber = findViewById(R.id.et_conf_ac_number);
        etPaytmBusinessName = findViewById(R.id.et_paytm_business_name);
        etPaytmMobileNumber = findViewById(R.id.et_mobile_number);
        etMobikwikBusinessName = findViewById(R.id.et_mobi_business_name);
        etMobikwikMobileNumber = findViewById(R.id.et_mob_number);

        upiCheck = findViewById(R.id.chkUPI);
        bankCheck = findViewById(R.id.chkBank);
        paytmCheck = findViewById(R.id.chkPaytm);
        mobikwikCheck = findViewById(R.id.chkMobikwik);

        upiLayout = findViewById(R.id.layout_upi);
        bankLayout = findViewById(R.id.layout_bank);
        paytmLayout = findViewById(R.id.layout_paytm);
        mobikwikLayout = findViewById(R.id.layout_mobi);

        // All sections start hidden. loadFeatures reveals the ones that come back with saved data.
        upiLayout.setVisibility(View.GONE);
        bankLayout.setVisibility(View.GONE);
        paytmLayout.setVisibility(View.GONE);
        mobikwikLayout.setVisibility(View.GONE);

        // The click fires after CompoundButton has toggled, so isChecked() already holds the new
        // state. Calling setChecked from code does not fire this listener, which is why
        // loadFeatures also sets visibility itself.
        upiCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {

                if (upiCheck.isChecked()) {
                    upiLayout.setVisibility(View.VISIBLE);

                } else {
                    upiLayout.setVisibility(View.GONE);
                }
            }
        });

        bankCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {

                if (bankCheck.isChecked()) {
                    bankLayout.setVisibility(View.VISIBLE);

                } else {
                    bankLayout.setVisibility(View.GONE);
                }
            }
        });

        paytmCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {

                if (paytmCheck.isChecked()) {
                    paytmLayout.setVisibility(View.VISIBLE);

                } else {
                    paytmLayout.setVisibility(View.GONE);
                }
            }
        });

        mobikwikCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {

                if (mobikwikCheck.isChecked()) {
                    mobikwikLayout.setVisibility(View.VISIBLE);

                } else {
                    mobikwikLayout.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Sends every field whatever the checkbox states. A fresh Volley queue is created for each
     * call.
     */
    public void submitFeatures() {

        // The dialog cannot be cancelled by the user. Only the success or error callback dismisses
        // it, or onDestroy.
        progressDialog = ProgressDialog.show(this, "", "Loading...", false);

        try {
            RequestQueue requestQueue = Volley.newRequestQueue(PaymentFeature.this);
            JSONObject jsonBody = new JSONObject();

            jsonBody.put("upi_business_name", etUpiBusinessName.getText().toString());
            jsonBody.put("upi_id", etUpiId.getText().toString());
            jsonBody.put("bank_business_name", etBankBusinessName.getText().toString());
            jsonBody.put("bank_ifsc", etIfscCode.getText().toString());
            jsonBody.put("bank_account", etAccountNumber.getText().toString());
            jsonBody.put("bank_con_account", etConfirmAccountNumber.getText().toString());
            jsonBody.put("paytm_business_name", etPaytmBusinessName.getText().toString());
            jsonBody.put("paytm_mobile_no", etPaytmMobileNumber.getText().toString());
            jsonBody.put("mobi_business_name", etMobikwikBusinessName.getText().toString());
            jsonBody.put("mobi_mobile_no", etMobikwikMobileNumber.getText().toString());

            // Declared final so the anonymous request subclass can read it in getBody.
            final String requestBody = jsonBody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.partner-market.example/app/partner/add_features.php", new Response.Listener<String>() {
                @Override
                public void onResponse( String response) {

                    Log.i("VOLLEYjjjhg", response);
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when a key is missing, and the catch
                        // below handles it. A session other than "1" shows the expiry dialog. A
                        // session of "1" with a status other than "1" does nothing more.
                        String res = jsonObject.getString("session");
                        if (res.equalsIgnoreCase("1")) {
                            String status = jsonObject.getString("status");
                            if (status.equalsIgnoreCase("1")) { Intent i = new Intent(PaymentFeature.this, DashboardActivity.class);
                                // The dashboard is started with these flags, and finish() closes
                                // this screen so Back does not return to the form.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();
                                Toast.makeText(PaymentFeature.this, "Add Successfully...", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // The screen stays open under the dialog, and the entered values are
                            // kept.
                            new WrongOtpDialog().showWrongOtpDialog(PaymentFeature.this,"Session Expire");
                        }

                    } catch (JSONException e) {
                        // The dialog was already dismissed before parsing began, so a malformed
                        // reply only leaves the form as it was.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //This code is executed if there is an error.
                    Log.e("VOLLEY", error.toString());
                    // Network and HTTP errors are only logged. The dialog closes without a message
                    // to the user.
                    progressDialog.dismiss();
                }
            }
            ) {
                @Override
                public byte[] getBody() {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                protected Response<String> parseNetworkResponse( NetworkResponse response
                ) {

                    String parsed;
                    if (response != null) {
                        try {
                            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            parsed = "";
                        }
                    } else {
                        parsed = "";
                    }
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("token", apiToken);
                    return params;
                }


            };
            requestQueue.add(stringRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads saved payment details for the token. The activity argument is used only to build the
     * request queue, while the dialog is shown on this instance.
     */
    public void loadFeatures(Activity activity, String token) {

        progressDialog = ProgressDialog.show(this, "", "Loading...", false);

        RequestQueue requestQueue = Volley.newRequestQueue(activity);

        final String requestBody;
        JSONObject jsonBody = new JSONObject();
        // The body is always an empty JSON object, "{}", so only the token header identifies the
        // partner.
        requestBody = jsonBody.toString();
        String url = ApiUrls.viewFeaturesUrl;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse( String response) {
                Log.i("VOLLEYjjjhgggg", response);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than "1" leaves the form empty. A missing key makes
                    // getString throw, so the fields after that key keep their old text.
                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                        upiBusinessName = jsonObject.getString("upi_business_name");
                        etUpiBusinessName.setText(upiBusinessName);
                        upiId = jsonObject.getString("upi_id");
                        etUpiId.setText(upiId);
                        bankBusinessName = jsonObject.getString("bank_business_name");
                        etBankBusinessName.setText(bankBusinessName);
                        bankIfsc = jsonObject.getString("bank_ifsc");
                        etIfscCode.setText(bankIfsc);
                        bankAccount = jsonObject.getString("bank_account");
                        etAccountNumber.setText(bankAccount);
                        bankConfirmAccount = jsonObject.getString("bank_con_account");
                        etConfirmAccountNumber.setText(bankConfirmAccount);
                        paytmBusinessName = jsonObject.getString("paytm_business_name");
                        etPaytmBusinessName.setText(paytmBusinessName);
                        paytmMobileNo = jsonObject.getString("paytm_mobile_no");
                        etPaytmMobileNumber.setText(paytmMobileNo);
                        mobikwikBusinessName = jsonObject.getString("mobi_business_name");
                        etMobikwikBusinessName.setText(mobikwikBusinessName);
                        mobikwikMobileNo = jsonObject.getString("mobi_mobile_no");
                        etMobikwikMobileNumber.setText(mobikwikMobileNo);

                        // Each box is chosen from the text just set. For example, an empty
                        // upi_business_name leaves UPI unchecked even when upi_id has a value.
                        if (!etUpiBusinessName.getText().toString().equalsIgnoreCase("")) {
                            upiCheck.setChecked(true);
                            upiLayout.setVisibility(View.VISIBLE);
                        }

                        if (!etBankBusinessName.getText().toString().equalsIgnoreCase("")) {
                            bankCheck.setChecked(true);
                            bankLayout.setVisibility(View.VISIBLE);
                        }

                        // The Paytm section is checked by its mobile number, while the other three
                        // sections are checked by their business name.
                        if (!etPaytmMobileNumber.getText().toString().equalsIgnoreCase("")) {
                            paytmCheck.setChecked(true);
                            paytmLayout.setVisibility(View.VISIBLE);
                        }

                        if (!etMobikwikBusinessName.getText().toString().equalsIgnoreCase("")) {
                            mobikwikCheck.setChecked(true);
                            mobikwikLayout.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (JSONException e) {
                    // Parse failures are only logged. The dialog has already been dismissed at
                    // this point.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
                Log.e("VOLLEY", error.toString());
                progressDialog.dismiss();
            }
        }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                String parsed;
                if (response != null) {
                    try {
                        parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        parsed = "";
                    }
                } else {
                    parsed = "";
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("token", token);
                return params;
            }

            @Override
            public byte[] getBody() {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }


        };

        requestQueue.add(stringRequest);

    }

    /** A request still pending when the screen goes takes its loading dialog along. */
    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // The toolbar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
