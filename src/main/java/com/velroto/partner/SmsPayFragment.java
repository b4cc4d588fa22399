/*
 * Runs the SMS payment screen: it shows three payment counters fetched from the server and sends
 * one payment request for each tap on the send layout. onCreateView reads user_id and api_token
 * from PartnerPrefs, binds the form and counter views, and only then calls loadPaymentStats. The
 * reply to that call fills the counters and, on status "0", also calls showKachaKhataDialog. Both
 * requests put api_token in a token header, send form parameters, and show a loading dialog while
 * waiting. The directory and phone icons open CustomerDirectory and ContactApp.
 */
package com.velroto.partner;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ldb.partner.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsPayFragment extends Fragment {


    private EditText contactInput, nameInput, paymentInput;
    private EditText purposeInput;
    private RelativeLayout sendLayout;
    private ImageView directoryIcon,phoneIcon;

    /**
     * Filled in onCreateView before any request is built; getHeaders and getParams read userId and
     * apiToken when Volley runs the request.
     */
    SharedPreferences prefs;
    String userId,apiToken;
    private TextView generatedInvoiceView,totalSmsPaymentsView,receivedPaymentView;


    private void loadPaymentStats() {
        // Dismissed after a parsed reply, on a JSON error and on a network error.
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "Loading...", false);

        Log.d("userid",userId);

        // userId is sent twice: in the query string and again in the body map from getParams() below.
        StringRequest statsRequest = new StringRequest(Request.Method.POST, "https://www.partner-api.example/app/partner/smspaystats.php?user_id="+userId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that comes after the fragment has left its screen (a rotation,
                        // say) has nothing left to show.
                        if (getActivity() == null) return;
                        Log.d("sms_payment",response);

                        JSONObject j = null;
                        try {
                            j = new JSONObject(response);

                            // A missing key throws JSONException, which skips the remaining
                            // counter updates; the catch then dismisses the dialog.
                            if(j.getString("status").equalsIgnoreCase("0")){
                                // Status "0" opens the dialog without returning, so the three
                                // counters below are still set from the same reply.
                                showKachaKhataDialog();
                            }
                            // The server's strings are shown as they arrive; nothing here formats
                            // or checks them.
                            generatedInvoiceView.setText(j.getString("generated_invoice"));
                            totalSmsPaymentsView.setText(j.getString("total_sms_payments"));
                            receivedPaymentView.setText(j.getString("received"));

                            loading.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading.dismiss();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();

                headers.put("token",apiToken);

                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }
        };

        // A new queue is made on every call and its cache emptied before the request is added;
        // getActivity() is non-null here because the method runs from onCreateView.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(statsRequest);
    }

    /**
     * Posts one payment request: the payment field under "payment" and the purpose field under
     * "purpose".
     */
    private void sendSmsPayment(final String number, final String name, final String payment, final String purpose){
        // On a JSON error or a network failure this dialog is dismissed with no message, and the
        // form keeps its text.
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "Loading...", false);
        StringRequest payRequest = new StringRequest(Request.Method.POST, "https://www.partner-api.example/app/partner/sms_pay.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that comes after the fragment has left its screen (a rotation,
                        // say) has nothing left to show.
                        if (getActivity() == null) return;
                        JSONObject json = null;

                        try {
                            json = new JSONObject(response);
                            // Status "1" tells the request sent and clears the form; any other
                            // reply shows the server's message and keeps what was typed.
                            if(json.getString("status").equalsIgnoreCase("1")){
                                loading.dismiss();
                                Toast.makeText(getActivity(), "Data Successfully Sent",Toast.LENGTH_SHORT).show();
                                contactInput.getText().clear();
                                nameInput.getText().clear();
                                paymentInput.getText().clear();
                                purposeInput.getText().clear();
                            }
                            else {
                                loading.dismiss();
                                // optString yields "" when the reply has no message key, so a
                                // failure without one shows an empty toast.
                                Toast.makeText(getActivity(), json.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading.dismiss();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();

                headers.put("token",apiToken);

                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The values come from EditText text, so they are never null but may be empty;
                // nothing is checked before sending, and an empty form posts four empty strings.
                params.put("number", number);
                params.put("name", name);
                params.put("payment", payment);
                params.put("purpose", purpose);

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(payRequest);
    }

    /**
     * Inflates layout_kacha_khata into an AlertDialog. Tapping the contact number passes the
     * helpline number from resources to AppUtils.callNumber, and tapping cancel goes to
     * DashboardActivity.
     */
    public void showKachaKhataDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.layout_kacha_khata, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        dialogBuilder.setCancelable(false);
        // getWindow() is available once create() has run; the transparent background leaves only
        // the inflated layout's own drawing visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final View txtContactNumber = dialogView.findViewById(R.id.txtContactNumber);

        txtContactNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.callNumber(getActivity(), getString(R.string.helpLineNumber));

            }
        });
        final TextView btnCancel = (TextView) dialogView.findViewById(R.id.tvCancle);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent  = new Intent(getActivity(),DashboardActivity.class);
                // CLEAR_TOP finishes any activities above an existing DashboardActivity in the
                // task instead of stacking a new copy on top; user_id goes along as an extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("user_id", userId);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.activity_sms_pay, container,
                false);

        // Preferences are read before the views are bound and before loadPaymentStats runs, since
        // that method builds its URL from userId.
        prefs = getActivity().getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        // A missing user_id falls back to "0", which is then sent as is; a missing api_token
        // leaves apiToken null for the token header.
        userId = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token",null);

        contactInput = (EditText) view.findViewById(R.id.et_sms_contact);
        nameInput = (EditText) view.findViewById(R.id.et_sms_name);
        purposeInput = (EditText) view.findViewById(R.id.et_sms_purpose);
        paymentInput = (EditText) view.findViewById(R.id.et_sms_payment);
        sendLayout = (RelativeLayout) view.findViewById(R.id.layout_sms_send);

        @SuppressLint("WrongViewCast") RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.layout_sms);

        directoryIcon = (ImageView) view.findViewById(R.id.sms_dir_icon);
        phoneIcon = (ImageView) view.findViewById(R.id.sms_phone_icon);
        ImageView   addIcon = (ImageView) view.findViewById(R.id.sms_add_icon);
        generatedInvoiceView = (TextView) view.findViewById(R.id.granetd_inovice);
        totalSmsPaymentsView = (TextView) view.findViewById(R.id.total_sms_pay);
        receivedPaymentView = (TextView) view.findViewById(R.id.recive_payment);

        // Called after the three counter views are found, because the reply writes into them.
        loadPaymentStats();

        directoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CustomerDirectory.class);
                startActivity(intent);
            }
        });

        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContactApp.class);
                startActivity(intent);
            }
        });
        // Field text is read at tap time, so each tap sends whatever the form holds then; a second
        // tap before the reply arrives sends a second request.
        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field-to-parameter mapping: contact to number, name to name, payment to payment,
                // purpose to purpose.
                sendSmsPayment(contactInput.getText().toString(),
                        nameInput.getText().toString(),paymentInput.getText().toString(),
                        purposeInput.getText().toString());

            }
        });

        return view;
    }
}
