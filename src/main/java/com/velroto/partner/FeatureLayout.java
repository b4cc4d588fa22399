/*
 * Loads a partner's shop settings from the server into an editable form and posts the edited form
 * back as one JSON body. onCreate reads the user id and token from shared preferences, builds the
 * progress dialog, starts loadProfile, and then binds the views and listeners. The profile reply
 * is handled after onCreate returns, so every view it fills is bound by then. loadProfile fills
 * the fields, ticks boxes and collects the saved order-mode ids, then calls loadOrderModes, which
 * fetches all modes, marks the saved ones and hands both lists to the adapter. Checkbox listeners
 * keep a "0"/"1" string per box, and the save button sends those strings, the text fields and the
 * comma-joined selected mode ids.
 */
package com.velroto.partner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ldb.partner.R;
import com.velroto.partner.marketing.MarketingList;
import com.velroto.partner.adapter.OrderModeAdapter;
import com.velroto.partner.model.SelectableItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureLayout  extends AppCompatActivity {
    /**
     * Opened on the "PartnerPrefs" file in onCreate and read once there for the user id and API
     * token.
     */
    public SharedPreferences sharedPrefs;
    private RelativeLayout endTimeLayout;
    /**
     * Read from preferences with a default of "0"; sent in request query strings and in the JSON
     * bodies.
     */
    String userId;
    /**
     * Sent as the "token" header on each of the three requests; null when the preference is
     * absent.
     */
    String apiToken;
    /**
     * Holds the open time as "HH:mm" from the start picker, or the text the profile reply gives;
     * saving is refused while it is empty.
     */
    TextView openTimeView;
    TextView closeTimeView;
    TextView minServiceTimeView;
    /**
     * Filled by the charge popup's OK button or by the profile reply; its text is sent as
     * min_delivery_charg.
     */
    TextView minDeliveryChargeView;
    EditText kmEdit;
    EditText orderValueEdit;
    EditText deliveryChargeEdit;
    /**
     * The radio button last chosen in the charge popup; its label becomes the charge when no
     * amount is typed.
     */
    private RadioButton  selectedRadioButton;
    private RelativeLayout openTimeLayout;
    RelativeLayout  homeLayout;
    RelativeLayout cashBackLayout;
    RelativeLayout orderLayout;
    RelativeLayout installLayout;
    RelativeLayout profileLayout;

    private BottomNavigationView.OnNavigationItemSelectedListener navListener;

    /**
     * Lists the order modes vertically; its adapter is created only after the mode list reply is
     * parsed.
     */
    private RecyclerView orderModeRecycler;
    private OrderModeAdapter orderModeAdapter;
    /**
     * Every mode parsed from the mode list reply, each with its own selected flag; the save builds
     * the ordermode value from these flags.
     */
    private ArrayList<SelectableItem> orderModes;

    private CheckBox homeDeliveryCheckBox,cardPaymentCheckBox,eWalletCheckBox,advanceBookingCheckBox,codCheckBox,acCheckBox,
            homeServiceCheckBox;
    private CheckBox mondayCheckBox,tuesdayCheckBox,wednesdayCheckBox,thursdayCheckBox,fridayCheckBox,saturdayCheckBox,
            sundayCheckBox;
    private EditText deliverRangeEdit,minOrderEdit;

    /**
     * Per-day flags kept as "1" when the day's box is checked and "0" otherwise; they start at
     * "0", so a day never ticked is sent as "0".
     */
    String mondayValue = "0",tuesdayValue = "0",wednesdayValue = "0",thursdayValue = "0",fridayValue = "0",saturdayValue = "0",
            sundayValue = "0";
    /**
     * Feature flags kept in step with their checkboxes in the same "1"/"0" form and sent as-is in
     * the save body.
     */
    String homeDeliveryValue = "0",cardPaymentValue = "0", eWalletValue = "0",advanceBookingValue = "0",codValue = "0",
            acValue = "0",homeServiceValue = "0";

    /**
     * One progress dialog shared by the profile load, the mode list load and the save; it must
     * exist before loadProfile runs.
     */
    ProgressDialog progressDialog;
    /**
     * Raw comma-separated mode ids from the profile reply, before they are split into
     * selectedOrderModes.
     */
    private String orderModeString;
    /**
     * Ids of modes saved for this shop; it must be filled before loadOrderModes matches them
     * against the full list.
     */
    private ArrayList<String> selectedOrderModes;
    /**
     * Sets wednesdayValue from the box's current state: "1" when checked, "0" otherwise.
     * CompoundButton notifies on every change, including loadProfile's setChecked(true), so loaded
     * days become "1" without user input.
     */
    private void onWednesdayToggled(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (this.wednesdayCheckBox.isChecked()) {
            str = "1";
        } else if (this.wednesdayCheckBox.isChecked()) {
            return;
        } else {
            str = "0";
        }
        this.wednesdayValue = str;
    }

    /**
     * Mirrors the Thursday box into thursdayValue as "1" when checked and "0" otherwise.
     */
    private void onThursdayToggled(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (this.thursdayCheckBox.isChecked()) {
            str = "1";
        } else if (this.thursdayCheckBox.isChecked()) {
            return;
        } else {
            str = "0";
        }
        this.thursdayValue = str;
    }

    /**
     * Mirrors the Friday box into fridayValue as "1" when checked and "0" otherwise.
     */
    private void onFridayToggled(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (this.fridayCheckBox.isChecked()) {
            str = "1";
        } else if (this.fridayCheckBox.isChecked()) {
            return;
        } else {
            str = "0";
        }
        this.fridayValue = str;
    }

    /**
     * Mirrors the Saturday box into saturdayValue as "1" when checked and "0" otherwise.
     */
    private void onSaturdayToggled(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (this.saturdayCheckBox.isChecked()) {
            str = "1";
        } else if (this.saturdayCheckBox.isChecked()) {
            return;
        } else {
            str = "0";
        }
        this.saturdayValue = str;
    }

    /**
     * Mirrors the Sunday box into sundayValue as "1" when checked and "0" otherwise.
     */
    private void onSundayToggled(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (this.sundayCheckBox.isChecked()) {
            str = "1";
        } else if (this.sundayCheckBox.isChecked()) {
            return;
        } else {
            str = "0";
        }
        this.sundayValue = str;
    }

    /**
     * Runs on every radio change in the charge popup. group and group1 are both the popup's
     * RadioGroup, and view is the popup's inflated layout, so all lookups search only inside the
     * popup.
     */
    private void onDeliveryChargeOptionChanged( RadioGroup group, View view, Dialog dialog, RadioGroup group1, int checkedId) {
        // get selected radio button from radioGroup
        int selectedId = group.getCheckedRadioButtonId();
        // Kept in a field so the OK handler below reads the choice current when OK is pressed.
        this.selectedRadioButton = view.findViewById(selectedId);
        RadioButton rbMoney = view.findViewById(R.id.rbMoney);
        RadioButton rbDeliveryCharges = view.findViewById(R.id.rb_enter_dl_charges);
        EditText chargeText = view.findViewById(R.id.etText);
        Button okButton = view.findViewById(R.id.btnDone);
        // The OK listener is set again on each radio change, and the last one set wins; before the
        // first change this method has not set one.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String charges = chargeText.getText().toString().trim();
                // A typed amount wins over the radio choice. Typing " 40 " gives "40"; leaving the
                // field blank shows the checked radio's label instead.
                if (charges.equals("")) {
                    minDeliveryChargeView.setText(selectedRadioButton.getText());
                } else {
                    minDeliveryChargeView.setText(charges);
                }
            }
        });
        // Reveals the amount field only once the "enter charges" option is checked.
        if(rbDeliveryCharges.isChecked()){
            chargeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the whole form as one JSON object. The five arguments are texts the caller read from
     * views, while km, order value and the charges are read here straight from their views. The
     * reply decides whether the user moves on to ProfileInstallActivity.
     */
    private void saveProfileToServer(String deliverRangeService, String minOrderService, String minServiceTime, String startTime, String endTime) {

        // Shown only if not already showing, so a save started while a load is running reuses the
        // same dialog.
        if(progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        try {
            // Each save builds its own request queue.
            RequestQueue queue = Volley.newRequestQueue(FeatureLayout.this);

            JSONObject params = new JSONObject();

            // Joins the ids of modes whose isSelected() is true, in list order. With modes "3",
            // "5" and "8" where 3 and 8 are selected, this gives "3,8"; with none selected it
            // gives "".
            StringBuilder  selectedOrderModeIds = new StringBuilder();
            String delimeter = "";
            for (int i = 0;i<orderModes.size();i++){
                if(orderModes.get(i).isSelected() == true){
                    selectedOrderModeIds.append(delimeter).append(orderModes.get(i).getId());
                    delimeter = ",";
                }
            }
            Log.d("OrderMode", "Order Mode is: " + selectedOrderModeIds);


            // Keys are sent exactly as spelled here; changing a spelling changes the JSON key the
            // server receives.
            params.put("ordermode",String.valueOf(selectedOrderModeIds));
            params.put("user_id",userId);
            params.put("homeDeliver",homeDeliveryValue);
            params.put("cardPayment",cardPaymentValue);
            params.put("eWalletPayment",eWalletValue);
            params.put("advance_booking",advanceBookingValue);
            params.put("cash_on_delvery",codValue);
            params.put("ac",acValue);
            params.put("home_service",homeServiceValue);
            params.put("monday",mondayValue);
            params.put("tuseday",tuesdayValue);
            params.put("wednesday",wednesdayValue);
            params.put("thursday",thursdayValue);
            params.put("friday",fridayValue);
            params.put("sturday",saturdayValue);
            params.put("sunday",sundayValue);
            params.put("open_time", startTime);
            params.put("close_time", endTime);
            params.put("range_to_del",deliverRangeService);
            params.put("minBusinessOrder",minOrderService);
            params.put("minService",minServiceTime);
            // Taken from the view at send time, so it reflects the popup's or the profile's latest
            // text.
            params.put("min_delivery_charg",minDeliveryChargeView.getText().toString());
            params.put("km",kmEdit.getText().toString());
            params.put("order_value",orderValueEdit.getText().toString());
            params.put("delivery_charg",deliveryChargeEdit.getText().toString());

            params.put("delivery_charg",deliveryChargeEdit.getText().toString());
            params.put("delivery_charg",deliveryChargeEdit.getText().toString());

            // Serialized once here; getBody below sends these bytes for the POST.
            String requestBody = params.toString();
            // The user id travels both in the query string and as user_id in the body.
            StringRequest request = new StringRequest(Request.Method.POST, "https://www.shop-portal.example/app/partner/profile2.php?user_id=" + userId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed before parsing, so a reply that fails to parse still
                            // clears the dialog.
                            if( progressDialog!= null&& progressDialog.isShowing() ) {
                                progressDialog.dismiss();
                            }
                            try {
                                JSONObject parent = new JSONObject(response);
                                // getString throws when "status" is absent; the catch below then
                                // only prints the trace and shows no toast.
                                String status = parent.getString("status");
                                // The success message and the next screen wait for this reply.
                                if (status.equalsIgnoreCase("1")) {
                                    Toast.makeText(getApplicationContext(), "Data Successfully Sent", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(FeatureLayout.this, ProfileInstallActivity.class);
                                    // CLEAR_TOP reuses an existing ProfileInstallActivity in the
                                    // task and drops the activities above it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(FeatureLayout.this, "Please try again", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the dialog is dismissed and the user is asked to
                    // retry; nothing is resent automatically.
                    progressDialog.dismiss();
                    Toast.makeText(FeatureLayout.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            })
            {
                // The listener receives the response body. A null response gives "".
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = "";
                    if (response != null) {
                        // Decodes the body bytes with the platform default charset.
                        responseString = new String(response.data);
                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the JSON text as UTF-8, matching the charset declared in
                        // getBodyContentType.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf(
                                "Unsupported Encoding while trying to get the bytes of %s using %s",
                                requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The token header is the only header this request adds.
                    headers.put("token",apiToken);
                    return headers;
                };
            };

            // Queued asynchronously; this method returns before any reply arrives.
            queue.add(request);

        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the charge popup as a titleless dialog on a transparent background, with the radio
     * listener wired before it is shown.
     */
    private void showDeliveryChargePopup() {

        // inflate the popup view
        Context mContext = FeatureLayout.this;
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.city_popup, null);

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps do not close it; only the OK button's dismiss does.
        dialog.setCancelable(false);
        dialog.setContentView(promptsView);

        //Radio Button load then find by id
        final RadioGroup radioGroup = promptsView.findViewById(R.id.radioGroup);

        // Passes the popup's group, its inflated view and the dialog, so the handler can find the
        // popup's buttons and close it.
        radioGroup.setOnCheckedChangeListener((group, checkedId) ->
                onDeliveryChargeOptionChanged(radioGroup, promptsView, dialog, group, checkedId));

        dialog.show();
    }

    /**
     * Fetches this user's saved settings and copies them into the form. The reply is handled after
     * onCreate has finished binding views and creating selectedOrderModes, which the handler
     * depends on.
     */
    private void loadProfile(){
        // Calls show() directly, so progressDialog must be created before this method runs.
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://www.shop-portal.example/app/partner/getprofile2.php?user_id="+userId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            // Each getString below throws when its key is missing; the catch then
                            // stops the rest of the copying, and fields set before that point keep
                            // their new values.
                            JSONObject jsonResponse = new JSONObject(response);

                            deliverRangeEdit.setText(jsonResponse.getString("range_deliver"));
                            minOrderEdit.setText(jsonResponse.getString("min_business_order"));
                            minServiceTimeView.setText(jsonResponse.getString("min_service_time"));

                            // Only "1" ticks a box; any other value leaves the box as the layout
                            // set it. Ticking fires the box's listener, so the matching flag
                            // string becomes "1".
                            if(jsonResponse.getString("home_del").equalsIgnoreCase("1")) {
                                homeDeliveryCheckBox.setChecked(true);
                            }
                            if(jsonResponse.getString("card_payment").equalsIgnoreCase("1")) {
                                cardPaymentCheckBox.setChecked(true);
                            }
                            if(jsonResponse.getString("e_wallet_payment").equalsIgnoreCase("1")) {
                                eWalletCheckBox.setChecked(true);
                            }
                            if(jsonResponse.getString("advbookink").equalsIgnoreCase("1")) {
                                advanceBookingCheckBox.setChecked(true);
                            }
                            if(jsonResponse.getString("cod").equalsIgnoreCase("1")) {
                                codCheckBox.setChecked(true);
                            }
                            if(jsonResponse.getString("ac").equalsIgnoreCase("1")) {
                                acCheckBox.setChecked(true);
                            }
                            if(jsonResponse.getString("home_service").equalsIgnoreCase("1")) {
                                homeServiceCheckBox.setChecked(true);
                            }

                            if(jsonResponse.getString("mon").equalsIgnoreCase("1")) {
                                mondayCheckBox.setChecked(true);
                            }
                            if(jsonResponse.getString("tue").equalsIgnoreCase("1")) {
                                tuesdayCheckBox.setChecked(true);
                            }
                            if(jsonResponse.getString("wed").equalsIgnoreCase("1")) {
                                wednesdayCheckBox.setChecked(true);
                            }
                            if(jsonResponse.getString("thu").equalsIgnoreCase("1")) {
                                thursdayCheckBox.setChecked(true);
                            }
                            if(jsonResponse.getString("fri").equalsIgnoreCase("1")) {
                                fridayCheckBox.setChecked(true);
                            }
                            if(jsonResponse.getString("sat").equalsIgnoreCase("1")) {
                                saturdayCheckBox.setChecked(true);
                            }
                            if(jsonResponse.getString("sun").equalsIgnoreCase("1")) {
                                sundayCheckBox.setChecked(true);
                            }

                            // Times are shown as received, not reformatted to the picker's
                            // "HH:mm".
                            openTimeView.setText(jsonResponse.getString("open_time"));
                            closeTimeView.setText(jsonResponse.getString("close_time"));
                            kmEdit.setText(jsonResponse.getString("km"));
                            orderValueEdit.setText(jsonResponse.getString("order_value"));
                            deliveryChargeEdit.setText(jsonResponse.getString("delivery_charge"));
                            minDeliveryChargeView.setText(jsonResponse.getString("minimum_service_charge"));


                            // "2,5" becomes ["2", "5"], "4" becomes ["4"], and "" adds nothing.
                            // Entries are not trimmed, so "2, 5" yields " 5", which will not match
                            // an id "5".
                            orderModeString = jsonResponse.getString("ordermode");
                            Log.d("huiegherure",orderModeString);
                            if(orderModeString != null && !orderModeString.equals("")) {
                                if(orderModeString.contains(",")) {
                                    String[] parts = orderModeString.split(",");
                                    selectedOrderModes.addAll(Arrays.asList(parts));
                                }else {
                                    selectedOrderModes.add(orderModeString);
                                }
                            }

                            // Called only after selectedOrderModes is filled, so the saved modes
                            // can be marked when the full list arrives.
                            loadOrderModes();

                            Log.d("texting",jsonResponse.getString("tue"));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is closed and the form keeps its layout defaults.
                progressDialog.dismiss();

            }
        })
        {
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token",apiToken);
                return headers;
            };

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id",userId);
                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(FeatureLayout.this);
        // Clears the queue's cache before sending, so a stored copy of an earlier profile reply is
        // not served.
        queue.getCache().clear();
        queue.add( request );

    }

    /**
     * Writes a zero-padded 24-hour time into the open-time view: hour 9 and minute 5 give "09:05",
     * and 14 and 30 give "14:30".
     */
    private void onStartTimeSet(TimePicker view, int hourOfDay, int minute) {
        StringBuffer sb = new StringBuffer();
        String hourString = hourOfDay >= 10 ? "" + hourOfDay : "0" + hourOfDay;
        String minuteString = minute >= 10 ? "" + minute : "0" + minute;
        sb.append(hourString).append(":").append(minuteString);
        openTimeView.setText(sb.toString());
    }

    /**
     * Formats the chosen time the same way for the close-time view.
     */
    private void onEndTimeSet(TimePicker view, int hourOfDay, int minute) {
        StringBuffer sb = new StringBuffer();
        String hourString = hourOfDay >= 10 ? "" + hourOfDay : "0" + hourOfDay;
        String minuteString = minute >= 10 ? "" + minute : "0" + minute;
        sb.append(hourString).append(":").append(minuteString);
        closeTimeView.setText(sb.toString());
    }

    /**
     * Formats the chosen time the same way for the minimum service time view.
     */
    private void onMinServiceTimeSet(TimePicker view, int hourOfDay, int minute) {
        StringBuffer sb = new StringBuffer();
        String hourString = hourOfDay >= 10 ? "" + hourOfDay : "0" + hourOfDay;
        String minuteString = minute >= 10 ? "" + minute : "0" + minute;
        sb.append(hourString).append(":").append(minuteString);
        minServiceTimeView.setText(sb.toString());
    }

    /**
     * Opens the charge popup when the minimum charge field is tapped.
     */
    private void onMinChargeClicked(View v) {
        showDeliveryChargePopup();
    }

    /**
     * Mirrors the home delivery box into homeDeliveryValue as "1" when checked and "0" otherwise.
     */
    private void onHomeDeliveryToggled(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (this.homeDeliveryCheckBox.isChecked()) {
            str = "1";
        } else if (this.homeDeliveryCheckBox.isChecked()) {
            return;
        } else {
            str = "0";
        }
        this.homeDeliveryValue = str;
    }

    /**
     * Mirrors the card payment box into cardPaymentValue as "1" when checked and "0" otherwise.
     */
    private void onCardPaymentToggled(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (this.cardPaymentCheckBox.isChecked()) {
            str = "1";
        } else if (this.cardPaymentCheckBox.isChecked()) {
            return;
        } else {
            str = "0";
        }
        this.cardPaymentValue = str;
    }

    /**
     * Mirrors the e-wallet box into eWalletValue as "1" when checked and "0" otherwise.
     */
    private void onEWalletToggled(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (this.eWalletCheckBox.isChecked()) {
            str = "1";
        } else if (this.eWalletCheckBox.isChecked()) {
            return;
        } else {
            str = "0";
        }
        this.eWalletValue = str;
    }

    /**
     * Mirrors the advance booking box into advanceBookingValue as "1" when checked and "0"
     * otherwise.
     */
    private void onAdvanceBookingToggled(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (this.advanceBookingCheckBox.isChecked()) {
            str = "1";
        } else if (this.advanceBookingCheckBox.isChecked()) {
            return;
        } else {
            str = "0";
        }
        this.advanceBookingValue = str;
    }

    /**
     * Mirrors the cash box into codValue as "1" when checked and "0" otherwise.
     */
    private void onCodToggled(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (this.codCheckBox.isChecked()) {
            str = "1";
        } else if (this.codCheckBox.isChecked()) {
            return;
        } else {
            str = "0";
        }
        this.codValue = str;
    }

    /**
     * Mirrors the ac box into acValue as "1" when checked and "0" otherwise.
     */
    private void onAcToggled(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (this.acCheckBox.isChecked()) {
            str = "1";
        } else if (this.acCheckBox.isChecked()) {
            return;
        } else {
            str = "0";
        }
        this.acValue = str;
    }

    /**
     * Mirrors the home service box into homeServiceValue as "1" when checked and "0" otherwise.
     */
    private void onHomeServiceToggled(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (this.homeServiceCheckBox.isChecked()) {
            str = "1";
        } else if (this.homeServiceCheckBox.isChecked()) {
            return;
        } else {
            str = "0";
        }
        this.homeServiceValue = str;
    }

    /**
     * Opens a 24-hour picker that starts at the current time; the chosen time goes to
     * onEndTimeSet.
     */
    private void showEndTimePicker(View view) {
        TimePickerDialog.OnTimeSetListener listener =  (view1,hourOfDay,minute) ->  onEndTimeSet(view1, hourOfDay, minute);
        Calendar currentTime = Calendar.getInstance();
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, listener, hour, minute, true);
        timePickerDialog.setTitle("Please select end time.");
        timePickerDialog.show();
    }

    /**
     * Opens a 24-hour picker that starts at the current time; the chosen time goes to
     * onStartTimeSet.
     */
    private void showStartTimePicker(View view) {
        TimePickerDialog.OnTimeSetListener listener =  (view1,hourOfDay,minute) ->  onStartTimeSet(view1, hourOfDay, minute) ;
        Calendar currentTime = Calendar.getInstance();
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, listener, hour, minute, true);
        timePickerDialog.setTitle("Please select start time.");
        timePickerDialog.show();
    }

    /**
     * Opens a 24-hour picker that starts at the current time; the chosen time goes to
     * onMinServiceTimeSet.
     */
    private void showServiceTimePicker(View view) {
        TimePickerDialog.OnTimeSetListener listener =  (view1,hourOfDay,minute) ->  onMinServiceTimeSet(view1, hourOfDay, minute) ;
        Calendar currentTime = Calendar.getInstance();
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, listener, hour, minute, true);
        timePickerDialog.setTitle("Please select start time.");
        timePickerDialog.show();
    }

    /**
     * Mirrors the Monday box into mondayValue as "1" when checked and "0" otherwise.
     */
    private void onMondayToggled(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (this.mondayCheckBox.isChecked()) {
            str = "1";
        } else if (this.mondayCheckBox.isChecked()) {
            return;
        } else {
            str = "0";
        }
        this.mondayValue = str;
    }

    /**
     * Mirrors the Tuesday box into tuesdayValue as "1" when checked and "0" otherwise.
     */
    private void onTuesdayToggled(CompoundButton buttonView, boolean isChecked) {
        String str;
        if (this.tuesdayCheckBox.isChecked()) {
            str = "1";
        } else if (this.tuesdayCheckBox.isChecked()) {
            return;
        } else {
            str = "0";
        }
        this.tuesdayValue = str;
    }

    /**
     * Fetches every order mode as a form POST with shopid "0".
     */
    public void loadOrderModes() {
        // Each call builds its own queue; the reply appends to orderModes instead of replacing it.
        RequestQueue queue = Volley.newRequestQueue(FeatureLayout.this);
        StringRequest request = new StringRequest(
                Request.Method.POST, "https://www.shop-portal.example/app/ordermode.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This dismisses the dialog that loadProfile showed, which the profile handler has
                // already closed once.
                progressDialog.dismiss();
                Log.d("TAG", "ResponseOrderMode: " + response);
                if (response != null) {
                    try {
                        JSONObject root = new JSONObject(response);
                        JSONArray jsonArray = root.getJSONArray("ordermode");
                        // Each array entry must carry id, name, type and address; a missing key
                        // throws and stops the loop before the adapter is set.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SelectableItem selectableItem = new SelectableItem();
                            JSONObject modeJson = jsonArray.getJSONObject(i);

                            String id = modeJson.getString("id");
                            String name = modeJson.getString("name");
                            String type = modeJson.getString("type");
                            String address = modeJson.getString("address");

                            selectableItem.setId(id);
                            selectableItem.setName(name);
                            selectableItem.setType(type);
                            selectableItem.setAddress(address);
                            orderModes.add(selectableItem);
                        }

                        // Marks the saved modes by case-insensitive id match. With modes "1", "2"
                        // and "3" and saved ids ["2", "3"], items 2 and 3 become selected and item
                        // 1 keeps its previous flag.
                        for(SelectableItem selectableItem : orderModes){
                            String id = selectableItem.getId();
                            if(!orderModes.isEmpty()){
                                for(String selectedItemId : selectedOrderModes){
                                    if(id.equalsIgnoreCase(selectedItemId)){
                                        selectableItem.setSelected(true);
                                        break;
                                    }
                                }
                            }

                        }

                        // The adapter receives both the full list and the saved ids, so it shows
                        // every mode together with its selection state.
                        orderModeAdapter = new OrderModeAdapter(orderModes,selectedOrderModes,FeatureLayout.this);
                        orderModeRecycler.setAdapter(orderModeAdapter);




                    } catch (JSONException e) {
                        // On a parse failure the recycler keeps no adapter, so no modes are shown.
                        e.printStackTrace();
                    }


                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // String.valueOf keeps the log call working when the error carries no message.
                Log.d("onErrorResponse", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token",apiToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The mode list is requested with shopid "0", not with this user's id.
                params.put("shopid", "0");
                return params;
            }
        };
        queue.add( request );

    }

    /**
     * Binds the screen, starts the profile load, and wires navigation, pickers, checkboxes and the
     * save button. loadProfile is started before many of these views are found, which works
     * because its reply is handled only after this method returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_layout);

        sharedPrefs = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);

        // Defaults to user "0" and a null token when the preferences have no saved login.
        userId = sharedPrefs.getString("user_id","0");
        apiToken = sharedPrefs.getString("api_token",null);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarLdb=findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar( toolbar );
        // Clears the toolbar title and shows the up arrow, which onOptionsItemSelected turns into
        // finish().
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        openTimeView = findViewById(R.id.profile_dropdwon);
        minDeliveryChargeView = findViewById(R.id.et_minDeliveryCharge);

        kmEdit = findViewById(R.id.km);
        orderValueEdit = findViewById(R.id.ov);
        deliveryChargeEdit = findViewById(R.id.dc);
        minDeliveryChargeView.setOnClickListener(this::onMinChargeClicked);

        // Created before loadProfile because that method shows it immediately.
        progressDialog = new ProgressDialog(FeatureLayout.this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Loading...");

        loadProfile();

        homeLayout = findViewById(R.id.rl_layout_home);
        cashBackLayout = findViewById(R.id.cash_back);
        orderLayout = findViewById(R.id.relative_order);
        installLayout = findViewById(R.id.layout_install);
        profileLayout = findViewById(R.id.layout_profile);

        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(navListener);

        // Each bottom layout opens its own screen and finishes this one, so back navigation does
        // not return here.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeatureLayout.this, DashboardActivity.class);
                intent.setFlags(0);
                startActivity(intent);
                finish();
            }
        });
        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeatureLayout.this, MarketingList.class);
                startActivity(intent);
                finish();
            }
        });






        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeatureLayout.this, GalleryActivity.class);
                startActivity(intent);
                finish();
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeatureLayout.this, ProfileInstallActivity.class);
                startActivity(intent);
                finish();
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeatureLayout.this, OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Tapping the open-time row opens the start picker, which writes into openTimeView.
        openTimeLayout = findViewById(R.id.layout_profile_city);
        openTimeLayout.setOnClickListener(this::showStartTimePicker);

        // Created after loadProfile is started but before its reply, which adds the saved ids to
        // this list.
        selectedOrderModes = new ArrayList<>();
        orderModeRecycler =findViewById(R.id.recyclerOrderMode);
        LinearLayoutManager layoutManager= new LinearLayoutManager(FeatureLayout.this, LinearLayoutManager.VERTICAL, false);
        orderModeRecycler.setLayoutManager(layoutManager);
        orderModes = new ArrayList<>();

        homeDeliveryCheckBox = findViewById(R.id.check_home_delvery);
        cardPaymentCheckBox = findViewById(R.id.check_card_payment);
        eWalletCheckBox = findViewById(R.id.check_ewallet);
        advanceBookingCheckBox = findViewById(R.id.check_advance);
        codCheckBox = findViewById(R.id.check_cash_delivery);
        acCheckBox = findViewById(R.id.check_ac);
        homeServiceCheckBox = findViewById(R.id.check_home_service);
        mondayCheckBox = findViewById(R.id.check_monday);
        tuesdayCheckBox = findViewById(R.id.check_tuseday);
        wednesdayCheckBox = findViewById(R.id.check_wednessday);
        thursdayCheckBox = findViewById(R.id.check_thursday);
        fridayCheckBox = findViewById(R.id.check_friday);
        saturdayCheckBox = findViewById(R.id.check_saturday);
        sundayCheckBox = findViewById(R.id.check_sunday);

        // Registered before the profile reply arrives, so the ticks that reply makes also update
        // the flag strings.
        mondayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onMondayToggled(buttonView, isChecked));
        tuesdayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onTuesdayToggled(buttonView, isChecked));
        wednesdayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onWednesdayToggled(buttonView, isChecked));
        thursdayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onThursdayToggled(buttonView, isChecked));
        fridayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onFridayToggled(buttonView, isChecked));
        saturdayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSaturdayToggled(buttonView, isChecked));
        sundayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSundayToggled(buttonView, isChecked));

        homeDeliveryCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onHomeDeliveryToggled(buttonView, isChecked));
        cardPaymentCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCardPaymentToggled(buttonView, isChecked));
        eWalletCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onEWalletToggled(buttonView, isChecked));
        advanceBookingCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAdvanceBookingToggled(buttonView, isChecked));
        codCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCodToggled(buttonView, isChecked));
        acCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAcToggled(buttonView, isChecked));
        homeServiceCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onHomeServiceToggled(buttonView, isChecked));

        closeTimeView = findViewById(R.id.profile_end_time);
        endTimeLayout = findViewById(R.id.layout_end_time);
        // Tapping the end-time row opens the close-time picker.
        endTimeLayout.setOnClickListener(this::showEndTimePicker);

        deliverRangeEdit = findViewById(R.id.et_profile_deliver);
        minOrderEdit = findViewById(R.id.et_min_order);

        minServiceTimeView = findViewById(R.id.et_del_time);
        // Tapping the service time view opens its own picker.
        minServiceTimeView.setOnClickListener(this::showServiceTimePicker);

        // Checks the open time first and then the close time, marking only the first empty one
        // with an error; the save runs only when both are set.
        findViewById(R.id.layout_feture_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deliverRangeService = deliverRangeEdit.getText().toString().trim();
                String minOrderService = minOrderEdit.getText().toString().trim();

                String kmService = kmEdit.getText().toString().trim();
                String orderValueService = orderValueEdit.getText().toString().trim();
                String deliveryChargService = deliveryChargeEdit.getText().toString().trim();
                String startTime = openTimeView.getText().toString().trim();
                String endTime = closeTimeView.getText().toString().trim();
                String minServiceTime = minServiceTimeView.getText().toString().trim();
                String minDeliveryChargeService = minDeliveryChargeView.getText().toString().trim();


                if(startTime.equals("")) {
                    openTimeView.setError("Please Select Open TIme");
                    openTimeView.requestFocus();
                }else{
                    if(endTime.equals("")) {
                        closeTimeView.setError("Please Select Closed Time");
                        closeTimeView.requestFocus();
                    }else{
                        // call to server and save profile; its reply says whether it was saved
                        saveProfileToServer(deliverRangeEdit.getText().toString(),minOrderEdit.getText().toString(),minServiceTimeView.getText().toString(),openTimeView.getText().toString(),closeTimeView.getText().toString());
                    }

                }




            }
        });
    }

    /**
     * The toolbar's up arrow (android.R.id.home) closes this screen; every other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
