/*
 * Runs the plan-purchase screen. The user picks one subscription plan (four paid durations, a
 * trial or a trial extension), can validate a promo code, must choose a state and accept the
 * terms, and then a payment request is posted. onCreate wires the views, selects plan "12" by
 * default and starts two Volley loads: the state list and a promotional message. Pay Now goes
 * through onPayNowClicked into PaymentTask. Its response either opens PatmSubscription or, when
 * the transaction amount is zero, chains FetchTimerTask and then LoginTask to reach OtpActivity.
 * The background tasks read shared fields such as selectedPlan, planPrice, discountedPrice,
 * promoStatus and selectedStateId when they run, so the UI handlers must set these before a task
 * is executed.
 */
package com.velroto.partner.Vender;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ldb.partner.R;
import com.velroto.partner.LoginActivity;
import com.velroto.partner.LoginService;
import com.velroto.partner.NetworkUtils;
import com.velroto.partner.OtpActivity;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.subscriptionpaytm.PatmSubscription;
import com.velroto.partner.fetch.PaymentRequest;
import com.velroto.partner.refferandearn.TermAndConditionDist;
import com.velroto.partner.request.JsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are written by click and spinner listeners on the main thread. PromoCodeTask
 * and PaymentTask read them later from doInBackground, so their values at the moment the task runs
 * decide what is sent.
 */
public class SubscriptionExpActivity extends AppCompatActivity {

    /**
     * The six plan checkboxes (12, 6, 3, 1, trial, trial extension) are made to act like a radio
     * group by their click listeners. The four price checkboxes are only read for their text,
     * which becomes planPrice for the matching plan.
     */
    CheckBox termsCheckBox, plan12CheckBox, plan6CheckBox, plan3CheckBox, plan1CheckBox, trialCheckBox, trialExtendCheckBox,
            plan12PriceCheckBox, plan6PriceCheckBox, plan3PriceCheckBox, plan1PriceCheckBox;
    /**
     * The label switches between "Pay Now!" for paid plans and "Next" for the trial plans.
     */
    Button payNowButton;
    // selected plan code ("12", "6", "3", "1", or "5" for the trial plans)
    String selectedPlan = "", planPrice = "", discountedPrice;
    /**
     * referralEditText is copied into referralCode only when Pay Now is pressed. gstEditText is
     * read directly by PaymentTask.
     */
    EditText referralEditText, gstEditText;
    String referralCode;
    TextView termConditionTextView;
    /**
     * Both come from the launching intent's "mobile" and "userId" extras and go into every server
     * request. They are null if the extras are missing.
     */
    String userId, mobile;
    /**
     * Opened from the "PartnerPrefs" file; onCreate reads "api_token" from it. That token
     * authorises the promo, payment and message requests and is null if it was never stored.
     */
    public SharedPreferences preferences;
    /**
     * Footer links; each click handler opens a fixed web page with ACTION_VIEW.
     */
    TextView aboutUsTextView, contactUsTextView, privacyPolicyTextView, termsTextView, refundTextView;
    EditText promoCodeEditText;
    Button applyButton;
    /**
     * These views show the promo result. They are cleared on every plan change, on onResume and
     * after Pay Now, and filled by PromoCodeTask.
     */
    TextView invalidTextView, discountLabelTextView, discountAmountTextView, validSuccessTextView;
    // "1" once the server has accepted the promo code, otherwise "0"
    String promoStatus = "0";
    /**
     * dash comes from the "dash" extra and is defaulted to "0" in onCreate. onBackPressed finishes
     * directly only when it is "1".
     */
    String apiToken, dash;
    /**
     * stateNames and stateIds are parallel lists: index i in one matches index i in the other.
     * Index 0 is the placeholder "Select your state" with id "0", and fetchStates appends real
     * states after it.
     */
    private ArrayList<String> stateNames;
    private ArrayList<String> stateIds;
    /**
     * Configured in onCreate. LoginTask dismisses it on every branch of onPostExecute.
     */
    private ProgressDialog loadingDialog;
    private Spinner stateSpinner;
    /**
     * FetchTimerTask sets timer and LoginTask forwards it to OtpActivity. The spinner listener
     * sets selectedStateName and selectedStateId together for the same position.
     */
    private String timer, selectedStateName, selectedStateId;
    private boolean promoApplied = false;
    /**
     * Shows the "Code" value from the subscription message response, and is hidden when that
     * message is empty.
     */
    private TextView offerCodeTextView;

    /**
     * Builds a cancellable confirmation dialog. Yes jumps to the login screen and closes this
     * task's activity stack; No only dismisses the dialog and leaves the screen as it was.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.Exit));
        builder.setMessage("Are you sure you want to exit, you will lose your data?");
        builder.setCancelable(true);

        builder.setPositiveButton(
                getResources().getString(R.string.Yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent loginIntent = new Intent(SubscriptionExpActivity.this, LoginActivity.class);
                        // The literal is zero, so setFlags leaves the login intent with no flags.
                        int i = 0000;
                        loginIntent.setFlags(i);
                        startActivity(loginIntent);
                        // finishAffinity finishes this activity and the ones below it in the task
                        // that share its affinity, so Back from the login screen cannot return to
                        // this purchase screen.
                        ActivityCompat.finishAffinity(SubscriptionExpActivity.this);
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.No),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();

    }

    /**
     * Checks run in a fixed order and the first failure stops the flow: a plan must be selected,
     * the terms box checked, a network connection present and a real state chosen. For example,
     * with plan "6" selected and terms unchecked, the terms checkbox shows an error, takes focus
     * and no request is sent.
     */
    private void onPayNowClicked(View view) {
        // Copied into the field here because PaymentTask reads referralCode, not the EditText,
        // when it builds its body.
        referralCode = referralEditText.getText().toString();

        // onCreate sets "12" and every plan listener assigns a non-empty code, so this branch only
        // matters if that initial selection is removed.
        if (selectedPlan.equals("")) {
            Toast.makeText(SubscriptionExpActivity.this, "Select Plan", Toast.LENGTH_SHORT).show();

        } else if (!termsCheckBox.isChecked()) {
            termsCheckBox.setError("Accept Terms and conditions");
            termsCheckBox.requestFocus();
            return;
        } else if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(SubscriptionExpActivity.this, "No Internet Please Check Now", Toast.LENGTH_SHORT).show();
            return;
        } else if (selectedStateName.equals("Select your state")) {
            Toast.makeText(SubscriptionExpActivity.this, "Please select your state", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Trial code "5" goes straight to PaymentTask. The trial listeners already set
            // planPrice to "0", so the request carries a zero amount.
            if (selectedPlan.equalsIgnoreCase("5")) {
                PaymentTask paymentTask = new PaymentTask();
                paymentTask.execute();

            } else {
                PaymentRequest paymentRequest = new PaymentRequest();
                paymentRequest.setGstNumber(gstEditText.getText().toString());
                paymentRequest.setMobile(mobile);
                paymentRequest.setPlan(selectedPlan);
                paymentRequest.setPromoCode(promoCodeEditText.getText().toString());
                // promoStatus "0" means no accepted promo, so the full planPrice is both amount
                // and actual amount. Any other value charges discountedPrice against the original
                // planPrice. Example: planPrice "999" and new_price "499" give amount "499" and
                // actual amount "999".
                if (promoStatus.equalsIgnoreCase("0")) {
                    paymentRequest.setActualAmount(planPrice);
                    paymentRequest.setAmount(planPrice);
                    paymentRequest.setPromoCode(promoCodeEditText.getText().toString());
                } else {
                    paymentRequest.setActualAmount(planPrice);
                    paymentRequest.setAmount(discountedPrice);
                }
                paymentRequest.setReferral(referralCode);
                paymentRequest.setUserId(userId);
                paymentRequest.setToken(apiToken);

                // PaymentTask builds its own JSON body from the activity fields when it runs in
                // the background, so the values set above are what it sends.
                PaymentTask paymentTask = new PaymentTask();
                paymentTask.execute();
            }
            promoCodeEditText.getText().clear();
            discountAmountTextView.setText("");
            validSuccessTextView.setText("");
            discountLabelTextView.setText("");
            invalidTextView.setText("");

        }
    }

    /**
     * Posts the API token as a form parameter. Only status "1" is acted on: a non-empty Message
     * opens a dialog with Title and Message and shows Code in offerCodeTextView. Network errors
     * are only logged.
     */
    public void fetchSubscriptionMessage() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.vendorportal.example/app/partner/sub_message.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String status = jObj.getString("status");
                            // Any other status, or a JSON parse failure, leaves offerCodeTextView
                            // with whatever visibility the layout gave it.
                            if (status != null && status.equalsIgnoreCase("1")) {
                                String title = jObj.getString("Title");
                                String message = jObj.getString("Message");
                                String code = jObj.getString("Code");
                                Log.d("TAG", "Title: " + title);
                                Log.d("TAG", "Message: " + message);
                                Log.d("TAG", "Code: " + code);
                                // An empty Message hides the code view even when status is "1", so
                                // a code is never shown without its dialog.
                                if (message != null && !message.equalsIgnoreCase("")) {
                                    showSubscriptionDialog(title, message);
                                    offerCodeTextView.setText(code);
                                    offerCodeTextView.setVisibility(View.VISIBLE);
                                } else {
                                    offerCodeTextView.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", "error: " + error.getMessage());

            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", apiToken);
                return params;
            }

        };
        // A new queue is created on each call. Clearing its cache before adding the request means
        // the message is not answered from a stored copy.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Requests the state list and appends each state_id and state_name pair to the parallel lists.
     * Volley delivers the response on the main thread after onCreate has returned, so the lists
     * created later in onCreate already exist when this listener runs.
     */
    public void fetchStates() {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                ApiUrls.gstStateUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "ResponseStatesList: " + response);
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);

                            // Entries are added only when the root status is "1". Any other status
                            // leaves just the placeholder, and payment then stays blocked at the
                            // state check.
                            if (response != null && jsonRootObject.getString("status").equalsIgnoreCase("1")) {
                                JSONArray jsonArray = jsonRootObject.getJSONArray("gst_state");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String stateId = jsonObject.getString("state_id");
                                    String stateName = jsonObject.getString("state_name");

                                    // Both values are read before either is added, so if one entry
                                    // lacks a key the JSONException fires before any add. Earlier
                                    // entries stay and the two lists keep equal length.
                                    stateIds.add(stateId);
                                    stateNames.add(stateName);

                                    Log.d("TAG", "StateID:" + stateId + "\n" + "StateName:" + stateName + "\n" + "................");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("onErrorResponse", String.valueOf(error.getMessage()));
                    }
                }
        );

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    /**
     * Inflates the custom dialog layout and fills the title and message views. A null argument
     * leaves that view with its layout text.
     */
    public void showSubscriptionDialog(String title, String message) {

        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.subscription_dialogue, null);

        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);

        if (title != null) {
            txtTitle.setText(title);
        }

        if (message != null) {
            txtMessage.setText(message);
        }

        builder.setView(view);

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @Override
    public void onBackPressed() {
        // dash is never null here because onCreate replaces a missing extra with "0". Only "1"
        // skips the exit confirmation.
        if (dash.equalsIgnoreCase("1")) {
            finish();
        } else {
            showExitDialog();
        }
    }


    @Override
    @SuppressLint("WrongThread")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_exp);
        // Started before the state lists are created further down. This works because the response
        // callback cannot run until onCreate has finished on the main thread.
        fetchStates();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading...");
        // Mode 0 is MODE_PRIVATE. The stored token is needed by every authorised request on this
        // screen.
        preferences = getSharedPreferences("PartnerPrefs", 0);
        apiToken = preferences.getString("api_token", null);
        Volley.newRequestQueue(SubscriptionExpActivity.this);
        mobile = getIntent().getStringExtra("mobile");
        userId = getIntent().getStringExtra("userId");
        dash = getIntent().getStringExtra("dash");
        Log.d("TAG", "MDASH: " + dash);
        // Defaulting here keeps the equalsIgnoreCase call in onBackPressed away from a null
        // receiver.
        if (dash == null) {
            dash = "0";
        }

        //trial layout
        final RelativeLayout RelTrial = findViewById(R.id.RelTrial);
        final RelativeLayout RelTrialExtend = findViewById(R.id.RelTrialExtend);
        // Only the exact string "true" shows the plain trial row. A missing extra or any other
        // value shows the trial-extension row instead.
        final String trialStatus = getIntent().getStringExtra("TrialStatus");
        if (trialStatus != null && trialStatus.equals("true")) {
            RelTrial.setVisibility(View.VISIBLE);
            RelTrialExtend.setVisibility(View.GONE);
        } else {
            RelTrial.setVisibility(View.GONE);
            RelTrialExtend.setVisibility(View.VISIBLE);
        }
        //trial layout

        offerCodeTextView = findViewById(R.id.offerCode);
        // Called after offerCodeTextView is looked up, because the response callback writes to
        // that view.
        fetchSubscriptionMessage();
        // Saves mobile, userId and dash into the "mobile_number" preferences file. commit writes
        // synchronously before the rest of onCreate continues.
        SharedPreferences sharedPreferences = getSharedPreferences("mobile_number", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mobile", mobile);
        editor.putString("user_id", userId);
        editor.putString("dash", dash);
        editor.commit();

        referralEditText = findViewById(R.id.referal);

        termConditionTextView = findViewById(R.id.term_condtion);
        aboutUsTextView = findViewById(R.id.about_us);
        contactUsTextView = findViewById(R.id.contact_us);
        privacyPolicyTextView = findViewById(R.id.policey);
        termsTextView = findViewById(R.id.term);
        refundTextView = findViewById(R.id.refund);
        promoCodeEditText = findViewById(R.id.promo_code);
        applyButton = findViewById(R.id.applyBtn);
        invalidTextView = findViewById(R.id.txtInvalid);
        discountLabelTextView = findViewById(R.id.txtdiscount);
        discountAmountTextView = findViewById(R.id.discoutAmount);
        validSuccessTextView = findViewById(R.id.txtValidSucss);
        gstEditText = findViewById(R.id.gst_code);

        // The success and discount labels stay hidden until PromoCodeTask receives status "1".
        validSuccessTextView.setVisibility(View.GONE);
        discountLabelTextView.setVisibility(View.GONE);


        validSuccessTextView.setText("");
        discountLabelTextView.setText("");
        invalidTextView.setText("");

        // Opens the in-app terms screen with the "status" extra set to "1".
        termConditionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubscriptionExpActivity.this, TermAndConditionDist.class);
                intent.putExtra("status", "1");
                startActivity(intent);
            }
        });

        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.vendorportal.example/tac.php"));
                startActivity(i);
            }
        });

        aboutUsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.helpdesk.example/highlights/"));
                startActivity(i);
            }
        });

        contactUsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.vendorportal.example/contact-us.php"));
                startActivity(i);
            }
        });

        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://helpdesk.example/privacy-policy.php"));
                startActivity(i);
            }
        });

        refundTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.vendorportal.example/refund-and-cancellation.php"));
                startActivity(i);

            }
        });

        // The soft keyboard is hidden before validation. getCurrentFocus can return null, and the
        // empty catch keeps that from stopping the promo check that follows.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                PromoCodeTask promoCodeTask = new PromoCodeTask();
                promoCodeTask.execute();
            }
        });
        payNowButton = findViewById(R.id.pay_now);
        plan12CheckBox = findViewById(R.id.cb);
        plan6CheckBox = findViewById(R.id.cb1);
        plan3CheckBox = findViewById(R.id.cb3);
        plan1CheckBox = findViewById(R.id.cb4);
        trialCheckBox = findViewById(R.id.cbTrial);
        trialExtendCheckBox = findViewById(R.id.cbTrialExtend);
        plan12PriceCheckBox = findViewById(R.id.cbb);
        plan6PriceCheckBox = findViewById(R.id.cb11);
        plan3PriceCheckBox = findViewById(R.id.cb33);
        plan1PriceCheckBox = findViewById(R.id.cb44);

        // The 12 plan starts selected, with its price read from the matching price checkbox, so
        // Pay Now has a valid plan and price even if the user never taps a plan.
        plan12CheckBox.setChecked(true);
        selectedPlan = "12";
        planPrice = plan12PriceCheckBox.getText().toString();

        // The same pattern is used by every plan listener. If the tap checked this box, the others
        // are unchecked and darkened. If the tap unchecked an already selected box, it is checked
        // again, so one plan is always selected. Either way any promo entry and result are wiped
        // and planPrice is taken from this plan's price text.
        plan12CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plan12CheckBox.isChecked()) {
                    plan6CheckBox.setChecked(false);
                    plan3CheckBox.setChecked(false);
                    plan1CheckBox.setChecked(false);
                    trialCheckBox.setChecked(false);
                    trialExtendCheckBox.setChecked(false);
                    plan12CheckBox.setTextColor(Color.WHITE);
                    plan6CheckBox.setTextColor(Color.BLACK);
                    plan3CheckBox.setTextColor(Color.BLACK);
                    plan1CheckBox.setTextColor(Color.BLACK);
                    trialCheckBox.setTextColor(Color.BLACK);
                    trialExtendCheckBox.setTextColor(Color.BLACK);
                    selectedPlan = "12";
                    payNowButton.setText("Pay Now!");
                    promoCodeEditText.getText().clear();
                    discountAmountTextView.setText("");
                    validSuccessTextView.setText("");
                    discountLabelTextView.setText("");
                    invalidTextView.setText("");
                    discountLabelTextView.setVisibility(View.GONE);
                    validSuccessTextView.setVisibility(View.GONE);
                    planPrice = plan12PriceCheckBox.getText().toString();
                } else {
                    // The tap has just unchecked the current selection; setChecked(true) at the
                    // end of this branch restores it, so the plan cannot be deselected.
                    plan12CheckBox.setTextColor(Color.WHITE);
                    selectedPlan = "12";
                    payNowButton.setText("Pay Now!");
                    promoCodeEditText.getText().clear();
                    discountAmountTextView.setText("");
                    validSuccessTextView.setText("");
                    discountLabelTextView.setText("");
                    invalidTextView.setText("");
                    discountLabelTextView.setVisibility(View.GONE);
                    validSuccessTextView.setVisibility(View.GONE);
                    planPrice = plan12PriceCheckBox.getText().toString();
                    plan12CheckBox.setChecked(true);
                }
                // Resetting to "0" makes PaymentTask charge the new planPrice. A discount
                // validated for another plan is never carried over.
                promoStatus = "0";
            }
        });


        // Selecting 6 unchecks the other plans and the trial boxes, then uses plan6PriceCheckBox's
        // text as planPrice.
        plan6CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plan6CheckBox.isChecked()) {
                    plan12CheckBox.setChecked(false);
                    plan3CheckBox.setChecked(false);
                    plan1CheckBox.setChecked(false);
                    plan12CheckBox.setTextColor(Color.BLACK);
                    plan6CheckBox.setTextColor(Color.WHITE);
                    plan3CheckBox.setTextColor(Color.BLACK);
                    plan1CheckBox.setTextColor(Color.BLACK);
                    trialCheckBox.setChecked(false);
                    trialCheckBox.setTextColor(Color.BLACK);
                    trialExtendCheckBox.setChecked(false);
                    trialExtendCheckBox.setTextColor(Color.BLACK);
                    selectedPlan = "6";
                    payNowButton.setText("Pay Now!");
                    promoCodeEditText.getText().clear();
                    discountAmountTextView.setText("");
                    validSuccessTextView.setText("");
                    discountLabelTextView.setText("");
                    invalidTextView.setText("");
                    discountLabelTextView.setVisibility(View.GONE);
                    validSuccessTextView.setVisibility(View.GONE);
                    planPrice = plan6PriceCheckBox.getText().toString();
                } else {
                    plan6CheckBox.setTextColor(Color.WHITE);
                    selectedPlan = "6";
                    payNowButton.setText("Pay Now!");
                    promoCodeEditText.getText().clear();
                    discountAmountTextView.setText("");
                    validSuccessTextView.setText("");
                    discountLabelTextView.setText("");
                    invalidTextView.setText("");
                    discountLabelTextView.setVisibility(View.GONE);
                    validSuccessTextView.setVisibility(View.GONE);
                    planPrice = plan6PriceCheckBox.getText().toString();
                    plan6CheckBox.setChecked(true);
                }
                // A discount accepted for a previous plan is dropped, so a new promo check is
                // needed for this price.
                promoStatus = "0";
            }
        });


        // Same radio-style handling for plan 3, with its price taken from plan3PriceCheckBox.
        plan3CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plan3CheckBox.isChecked()) {
                    plan6CheckBox.setChecked(false);
                    plan12CheckBox.setChecked(false);
                    plan1CheckBox.setChecked(false);
                    trialCheckBox.setChecked(false);
                    trialCheckBox.setTextColor(Color.BLACK);
                    trialExtendCheckBox.setChecked(false);
                    trialExtendCheckBox.setTextColor(Color.BLACK);
                    plan3CheckBox.setTextColor(Color.WHITE);
                    plan6CheckBox.setTextColor(Color.BLACK);
                    plan12CheckBox.setTextColor(Color.BLACK);
                    plan1CheckBox.setTextColor(Color.BLACK);
                    selectedPlan = "3";
                    payNowButton.setText("Pay Now!");
                    promoCodeEditText.getText().clear();
                    discountAmountTextView.setText("");
                    validSuccessTextView.setText("");
                    discountLabelTextView.setText("");
                    invalidTextView.setText("");
                    discountLabelTextView.setVisibility(View.GONE);
                    validSuccessTextView.setVisibility(View.GONE);
                    planPrice = plan3PriceCheckBox.getText().toString();

                } else {
                    plan3CheckBox.setTextColor(Color.WHITE);
                    selectedPlan = "3";
                    payNowButton.setText("Pay Now!");
                    promoCodeEditText.getText().clear();
                    discountAmountTextView.setText("");
                    validSuccessTextView.setText("");
                    discountLabelTextView.setText("");
                    invalidTextView.setText("");
                    discountLabelTextView.setVisibility(View.GONE);
                    validSuccessTextView.setVisibility(View.GONE);
                    planPrice = plan3PriceCheckBox.getText().toString();
                    plan3CheckBox.setChecked(true);
                }
                promoStatus = "0";
            }
        });


        // Same radio-style handling for plan 1, with its price taken from plan1PriceCheckBox.
        plan1CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plan1CheckBox.isChecked()) {
                    plan6CheckBox.setChecked(false);
                    plan12CheckBox.setChecked(false);
                    plan3CheckBox.setChecked(false);
                    plan1CheckBox.setTextColor(Color.WHITE);
                    plan6CheckBox.setTextColor(Color.BLACK);
                    plan12CheckBox.setTextColor(Color.BLACK);
                    plan3CheckBox.setTextColor(Color.BLACK);
                    trialCheckBox.setChecked(false);
                    trialCheckBox.setTextColor(Color.BLACK);
                    trialExtendCheckBox.setChecked(false);
                    trialExtendCheckBox.setTextColor(Color.BLACK);
                    selectedPlan = "1";
                    payNowButton.setText("Pay Now!");
                    promoCodeEditText.getText().clear();
                    discountAmountTextView.setText("");
                    validSuccessTextView.setText("");
                    discountLabelTextView.setText("");
                    invalidTextView.setText("");
                    discountLabelTextView.setVisibility(View.GONE);
                    validSuccessTextView.setVisibility(View.GONE);
                    planPrice = plan1PriceCheckBox.getText().toString();
                } else {
                    plan1CheckBox.setTextColor(Color.WHITE);
                    selectedPlan = "1";
                    payNowButton.setText("Pay Now!");
                    promoCodeEditText.getText().clear();
                    discountAmountTextView.setText("");
                    validSuccessTextView.setText("");
                    discountLabelTextView.setText("");
                    invalidTextView.setText("");
                    discountLabelTextView.setVisibility(View.GONE);
                    validSuccessTextView.setVisibility(View.GONE);
                    planPrice = plan1PriceCheckBox.getText().toString();
                    plan1CheckBox.setChecked(true);
                }
                promoStatus = "0";
            }
        });


        // The trial selects plan code "5" with planPrice "0" and changes the button label to
        // "Next". onPayNowClicked then sends the request without building a PaymentRequest.
        trialCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trialCheckBox.isChecked()) {
                    plan6CheckBox.setChecked(false);
                    plan12CheckBox.setChecked(false);
                    plan3CheckBox.setChecked(false);
                    plan1CheckBox.setChecked(false);
                    trialExtendCheckBox.setChecked(false);
                    trialExtendCheckBox.setTextColor(Color.BLACK);
                    plan12CheckBox.setTextColor(Color.BLACK);
                    plan6CheckBox.setTextColor(Color.BLACK);
                    plan3CheckBox.setTextColor(Color.BLACK);
                    plan1CheckBox.setTextColor(Color.BLACK);
                    trialCheckBox.setTextColor(Color.WHITE);
                    selectedPlan = "5";
                    payNowButton.setText("Next");
                    promoCodeEditText.getText().clear();
                    discountAmountTextView.setText("");
                    validSuccessTextView.setText("");
                    discountLabelTextView.setText("");
                    invalidTextView.setText("");
                    discountLabelTextView.setVisibility(View.GONE);
                    validSuccessTextView.setVisibility(View.GONE);
                    planPrice = "0";
                } else {
                    trialCheckBox.setTextColor(Color.WHITE);
                    selectedPlan = "5";
                    payNowButton.setText("Next");
                    promoCodeEditText.getText().clear();
                    discountAmountTextView.setText("");
                    validSuccessTextView.setText("");
                    discountLabelTextView.setText("");
                    invalidTextView.setText("");
                    discountLabelTextView.setVisibility(View.GONE);
                    validSuccessTextView.setVisibility(View.GONE);
                    planPrice = "0";
                    trialCheckBox.setChecked(true);
                    // When the trial is re-selected, the extension box is also cleared so the two
                    // trial options are never checked together.
                    trialExtendCheckBox.setChecked(false);
                    trialExtendCheckBox.setTextColor(Color.BLACK);
                }
                promoStatus = "0";
            }
        });
        // The click has already toggled the box when this dialog opens. OK applies the selection
        // in the dialog's callback; until then selectedPlan still holds the earlier plan.
        trialExtendCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SubscriptionExpActivity.this)
                        .setTitle("Extend trial period")
                        .setMessage(getString(R.string.extendTrialMsg))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The box is checked only if it was off before the tap, so this
                                // branch performs a fresh selection of the extension plan.
                                if (trialExtendCheckBox.isChecked()) {
                                    plan6CheckBox.setChecked(false);
                                    plan12CheckBox.setChecked(false);
                                    plan3CheckBox.setChecked(false);
                                    plan1CheckBox.setChecked(false);
                                    trialCheckBox.setChecked(false);
                                    trialCheckBox.setTextColor(Color.BLACK);
                                    trialExtendCheckBox.setTextColor(Color.WHITE);
                                    plan12CheckBox.setTextColor(Color.BLACK);
                                    plan6CheckBox.setTextColor(Color.BLACK);
                                    plan3CheckBox.setTextColor(Color.BLACK);
                                    plan1CheckBox.setTextColor(Color.BLACK);
                                    selectedPlan = "5";
                                    payNowButton.setText("Next");
                                    promoCodeEditText.getText().clear();
                                    discountAmountTextView.setText("");
                                    validSuccessTextView.setText("");
                                    discountLabelTextView.setText("");
                                    invalidTextView.setText("");
                                    discountLabelTextView.setVisibility(View.GONE);
                                    validSuccessTextView.setVisibility(View.GONE);
                                    planPrice = "0";
                                } else {
                                    selectedPlan = "5";
                                    payNowButton.setText("Next");
                                    promoCodeEditText.getText().clear();
                                    discountAmountTextView.setText("");
                                    validSuccessTextView.setText("");
                                    discountLabelTextView.setText("");
                                    invalidTextView.setText("");
                                    discountLabelTextView.setVisibility(View.GONE);
                                    validSuccessTextView.setVisibility(View.GONE);
                                    planPrice = "0";
                                    trialExtendCheckBox.setChecked(true);
                                    trialExtendCheckBox.setTextColor(Color.WHITE);
                                    trialCheckBox.setChecked(false);
                                    trialCheckBox.setTextColor(Color.BLACK);
                                }
                                // Like the other plans, confirming the extension cancels any
                                // accepted promo code.
                                promoStatus = "0";
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancel only clears the extension box. selectedPlan and planPrice
                                // keep the values they had before the tap, although no plan box
                                // may then look selected.
                                trialExtendCheckBox.setChecked(false);
                                trialExtendCheckBox.setTextColor(Color.BLACK);
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });


        // Found after the plan listeners are attached but before any click can arrive, so
        // onPayNowClicked always has a non-null checkbox.
        termsCheckBox = findViewById(R.id.cbTerms);
        payNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onPayNowClicked(v);

            }
        });


        // The lists are created here with placeholder index 0, and fetchStates' callback appends
        // to these same instances.
        stateIds = new ArrayList<>();
        stateNames = new ArrayList<>();
        stateIds.add("0");
        stateNames.add("Select your state");

        stateSpinner = (Spinner) findViewById(R.id.spnrSelectState);
        // The adapter wraps stateNames itself, so items appended by fetchStates live in the
        // adapter's backing list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SubscriptionExpActivity.this, R.layout.simple_spinner_item, stateNames);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(dataAdapter);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes both parallel lists, so the name and id always
                // describe the same state; position 0 yields the placeholder and id "0".
                selectedStateName = parent.getItemAtPosition(position).toString();

                selectedStateId = stateIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


    @Override
    protected void onResume() {
        // onResume also runs right after onCreate and whenever the user returns from the payment
        // screen. Each time the promo entry and labels are wiped and promoStatus is reset, so a
        // discount must be validated again before paying.
        promoCodeEditText.getText().clear();
        discountAmountTextView.setText("");
        validSuccessTextView.setText("");
        discountLabelTextView.setText("");
        invalidTextView.setText("");
        promoStatus = "0";
        super.onResume();
    }

    /**
     * Sends the selected plan, user id, current planPrice and typed coupon to the discount-check
     * endpoint. On status "1" it stores new_price in discountedPrice, shows it and opens a
     * congratulation dialog. Any other status shows "invalid or expire".
     */
    private class PromoCodeTask extends AsyncTask<String, String, JSONObject> {
        private JSONObject response;
        ProgressDialog progressDialog;

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // All values are read at execution time, so the price checked is the one belonging
                // to the plan selected when Apply was pressed.
                JSONObject request = new JSONObject();
                request.put("subscription", selectedPlan);
                request.put("user_id", userId);
                request.put("price", planPrice);
                request.put("coupon_code", promoCodeEditText.getText().toString());
                JsonRequest j = new JsonRequest();
                j.method = "POST";
                j.authToken = apiToken;
                j.url = ApiUrls.checkDiscountCodeUrl;
                j.requestBody = request;
                // JsonRequest runs on the background thread. Any exception, including a failed
                // request, is swallowed and leaves response null.
                response = j.execute();
                Log.d("CuponCOdeee", response.toString());
            } catch (Exception e) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // A null response becomes the string "null", which cannot be parsed as a JSON
                // object. The JSONException goes to the catch, where the progress dialog is
                // dismissed and nothing else changes.
                JSONObject jsonObject = new JSONObject(String.valueOf(response));
                Log.e("responsepromocode", String.valueOf(response));
                progressDialog.dismiss();
                // The server's status becomes promoStatus directly. Only "1" later makes
                // PaymentTask and onPayNowClicked charge discountedPrice; any other value keeps
                // the full planPrice.
                promoStatus = jsonObject.getString("status");
                if (promoStatus.equalsIgnoreCase("1")) {
                    discountedPrice = jsonObject.getString("new_price");
                    Log.d("dev_roce", discountedPrice);
                    // Example: new_price "499" displays as "499 + GST" under the label "Your
                    // Discount Amount:".
                    discountAmountTextView.setText(discountedPrice + " + GST");
                    discountLabelTextView.setVisibility(View.VISIBLE);
                    discountLabelTextView.setText("Your Discount Amount:");
                    discountAmountTextView.setVisibility(View.VISIBLE);
                    validSuccessTextView.setVisibility(View.VISIBLE);
                    validSuccessTextView.setText("Successfully Added");
                    invalidTextView.setVisibility(View.GONE);
                    promoApplied = true;
                    new AlertDialog.Builder(SubscriptionExpActivity.this)
                            .setTitle("Hurrah!")
                            .setMessage("Hi, your offer promo code has been successfully applied and is valid for one year. \nThis is a small gesture from our side towards your business & our country to support our “Local Business Ecosystem”.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    discountLabelTextView.setVisibility(View.GONE);
                    discountAmountTextView.setVisibility(View.GONE);
                    validSuccessTextView.setVisibility(View.GONE);
                    invalidTextView.setVisibility(View.VISIBLE);
                    invalidTextView.setText("invalid or expire");
                    Toast.makeText(SubscriptionExpActivity.this, "invalid or expire", Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();

            } catch (JSONException e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(SubscriptionExpActivity.this, "", "Loading...", false);
        }
    }


    /**
     * Posts the mobile, plan, referral, user id, GST number, state id, promo code and amounts to
     * the payment endpoint. A zero TXN_AMOUNT in the reply starts the login-and-OTP chain;
     * otherwise status "1" opens PatmSubscription with the raw response.
     */
    private class PaymentTask extends AsyncTask<String, String, JSONObject> {
        private JSONObject response;
        ProgressDialog progressDialog;

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                JSONObject request = new JSONObject();
                request.put("mobile_no", mobile);
                request.put("Plan", selectedPlan);
                request.put("Referal", referralCode);
                request.put("user_id", userId);
                request.put("gst_number", gstEditText.getText().toString());
                request.put("state_id", selectedStateId);
                request.put("promo_code", promoCodeEditText.getText().toString());
                Log.d("dev_amount", promoCodeEditText.getText().toString());

                // Same amount rule as onPayNowClicked: with no accepted promo both amounts are
                // planPrice; with one, amount is discountedPrice and actual_amount stays
                // planPrice. A trial sends "0" for both.
                if (promoStatus.equalsIgnoreCase("0")) {
                    request.put("amount", planPrice);
                    request.put("actual_amount", planPrice);
                    request.put("promo_code", promoCodeEditText.getText().toString());
                    Log.d("dev_amount", promoCodeEditText.getText().toString());
                } else {
                    request.put("amount", discountedPrice);
                    request.put("actual_amount", planPrice);
                    request.put("promo_code", promoCodeEditText.getText().toString());
                }

                JsonRequest j = new JsonRequest();
                j.method = "POST";
                j.authToken = apiToken;
                j.url = ApiUrls.paytmPgUrl;
                j.requestBody = request;
                // Exceptions here, including a null response passed to toString, are swallowed.
                // onPostExecute then gets null and fails inside its own JSON parse.
                response = j.execute();
                Log.d("MSGGjhhhhffddfdf", response.toString());
                Log.d("dtagdgdgdjhgd", request.toString());


            } catch (Exception e) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // As in PromoCodeTask, a null response turns into "null" and ends in the catch,
                // which only dismisses the dialog.
                JSONObject jsonObject = new JSONObject(String.valueOf(response));
                Log.e("responsejgjgj", String.valueOf(response));
                progressDialog.dismiss();
                String status = jsonObject.getString("status");
                // optString returns "" when TXN_AMOUNT is missing, so only an explicit "0" takes
                // the zero-amount path. That path is taken regardless of status.
                if (jsonObject.optString("TXN_AMOUNT").equalsIgnoreCase("0")) {
                    FetchTimerTask fetchTimerTask = new FetchTimerTask();
                    fetchTimerTask.execute();
                } else {

                    if (status.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(SubscriptionExpActivity.this, PatmSubscription.class);
                        // The whole response is passed as a string extra; PatmSubscription is
                        // expected to parse its own fields from it.
                        intent.putExtra("allData", String.valueOf(response));
                        intent.putExtra("userId", userId);
                        intent.putExtra("mobile", mobile);
                        // apply writes the mobile asynchronously; the intent also carries it, so
                        // the next screen has it either way.
                        SharedPreferences sharedPreferences = getSharedPreferences("mobile_number", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("mobile", mobile);
                        editor.apply();
                        Log.d("all", String.valueOf(response));
                        startActivity(intent);
                    } else {
                        Toast.makeText(SubscriptionExpActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                    }
                }
                progressDialog.dismiss();

            } catch (JSONException e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(SubscriptionExpActivity.this, "", "Loading...", false);
        }
    }

    /**
     * Posts the mobile number, both in the request body and as a query parameter, to get a timer
     * value. On a parseable reply it stores the timer and starts LoginTask.
     */
    private class FetchTimerTask extends AsyncTask<String, String, JSONObject> {

        private JSONObject response;


        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                JSONObject body = new JSONObject();
                body.put("mobile_no", mobile);

                JsonRequest j = new JsonRequest();
                j.method = "POST";
                j.url = "https://www.vendorportal.example/app.php?type=1&mobile_no=" + mobile;
                j.requestBody = body;

                response = j.execute();
                Log.i("TAG", "AsyncLoginResponse" + response.toString());
                Log.i("TAG", "AsyncLoginJSONBody" + body.toString());

            } catch (Exception ex) {
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            try {
                JSONObject json = new JSONObject(String.valueOf(response));
                // The result is ignored, but getString throws when "status" is absent, which ends
                // the chain before a timer is stored or LoginTask starts.
                json.getString("status");
                // Kept in the activity field because LoginTask reads it when it builds the
                // OtpActivity intent.
                timer = json.getString("timer");
                LoginTask loginTask = new LoginTask();
                loginTask.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void onProgressUpdate(String... text) {
        }

    }

    /**
     * Calls LoginService.sendRequest with the login URL and the mobile number. A non-null reply
     * moves to OtpActivity with mobile and timer and finishes this screen; a null reply only
     * dismisses loadingDialog.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {

        String loginUrl = null;

        @Override
        protected String doInBackground(String... voids) {
            JSONObject responseBody = new JSONObject();
            String responseJson = null;
            try {

                loginUrl = "https://www.vendorportal.example/vendor/login.php";
                responseBody.put("mobile", mobile);
                responseBody.put("smt1", "1");
                // An exception leaves responseJson null, which onPostExecute treats as a failed
                // login attempt.
                responseJson = new LoginService().sendRequest(loginUrl, mobile);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseJson;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The result's content is not inspected; any non-null string is treated as success.
            if (result != null) {
                try {
                    loadingDialog.dismiss();
                    Intent intent = new Intent(SubscriptionExpActivity.this, OtpActivity.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("timer", timer);
                    getSharedPreferences("mobile_number", Context.MODE_PRIVATE).edit().clear();
                    startActivity(intent);
                    // Finishing here means Back from the OTP screen does not return to the
                    // purchase screen.
                    finish();
                } catch (Exception e) {
                    // Any failure while starting the OTP screen shows a retry toast and leaves the
                    // user on this screen.
                    loadingDialog.dismiss();
                    Toast.makeText(SubscriptionExpActivity.this, "OOPS ! Looks Internet to be slow,Try again", Toast.LENGTH_LONG).show();
                }
            } else {
                loadingDialog.dismiss();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
