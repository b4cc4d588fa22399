/*
 * Lets the partner enter a customer's mobile number and ask for a cashback redemption for it.
 * onCreateView reads the user id and token from PartnerPrefs and sets the next layout to call
 * requestRedeem. requestRedeem sends the number, the user id and smt=1 both in the URL and as form
 * parameters. On status "1", the fields of the first redeem entry go as extras to
 * RedeemCashBackSecond; on any other status, that entry's error text is shown as a toast.
 */
package com.velroto.partner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ldb.partner.R;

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


/**
 * A simple {@link Fragment} subclass.
 */
public class RedeemCashBackFragment extends Fragment {

    /**
     * Cleared right after a request is sent and again just before the next screen starts.
     */
    private EditText mobileInput;
    SharedPreferences prefs;
    String userId, apiToken;
    public RedeemCashBackFragment() {
        // Required empty public constructor
    }

    /**
     * The number is sent exactly as typed, so an empty field still sends a request and the
     * server's reply decides the outcome. The token goes in a "token" header.
     */
    private void requestRedeem(final String mobileNo) {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false);
        final String url = "https://www.partner-service.example/app/partner/redeem.php?user_id="+userId+"&smt=1&&mobile_no="+mobileNo;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    final String status=jsonObject.getString("status");

                    // Both branches read only index 0 of the redeem array; an empty array throws
                    // JSONException.
                    if (status.equalsIgnoreCase("1")){
                        JSONArray jsonArray=jsonObject.getJSONArray("redeem");
                        JSONObject object = jsonArray.getJSONObject(0);
                        String name=object.getString("name");
                        String amount=object.getString("amount");
                        String message=object.getString("message");
                        String redeemAmount=object.getString("redeem_amount");
                        String mobile_no=object.getString("mobile_no");

                        // The extras use the reply's key names: name, amount, message,
                        // redeem_amount and mobile_no.
                        Intent intent = new Intent(getActivity(), RedeemCashBackSecond.class);
                        intent.putExtra("name",name);
                        intent.putExtra("amount",amount);
                        intent.putExtra("message",message);
                        intent.putExtra("redeem_amount",redeemAmount);
                        intent.putExtra("mobile_no", mobile_no);
                        mobileInput.getText().clear();
                        startActivity(intent);

                    }
                    else{
                        JSONArray jsonArray=jsonObject.getJSONArray("redeem");
                        JSONObject object = jsonArray.getJSONObject(0);
                        String error=object.getString("error");
                        Toast.makeText(getActivity(),""+error,Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed after the branch has started the next activity or shown its toast.
                    progressDialog.dismiss();
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", apiToken);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_no", mobileNo);
                params.put("user_id", userId);
                params.put("smt", "1");
                return params;
            }
        };

        // A new queue is created for each request and its cache is cleared before the request is
        // added.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_redeem_cash_back, container, false);

        prefs = getActivity().getSharedPreferences("PartnerPrefs",
                Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token", null);
        mobileInput = (EditText) rootView.findViewById(R.id.et_sms_contact_first);
        RelativeLayout cashBackLayout = (RelativeLayout) rootView.findViewById(R.id.layout_redeem_next_first);

        rootView.findViewById(R.id.layout_redeem_next_first).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is read into the request before the next line clears the field, so
                // clearing does not change what is sent.
                requestRedeem( mobileInput.getText().toString() );
                mobileInput.getText().clear();
            }
        });

        return rootView;
    }
}
