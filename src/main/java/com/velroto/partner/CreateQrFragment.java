/*
 * Collects an offer amount, a minimum bill and a validity period, checks them, and posts them as a
 * JSON QR cashback offer through Volley. onCreateView reads the token and user id from the
 * PartnerPrefs preferences and wires the send button to onSendClicked, which validates the fields
 * and calls createQrOffer. The request carries the token as a header and the user id in both the
 * query and the body. A reply with status "1" clears the form and moves the pager to index 2, and
 * onResume shows a popup whenever the fragment resumes.
 */
package com.velroto.partner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ldb.partner.R;
import com.velroto.partner.api.ApiUrls;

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
import util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateQrFragment extends Fragment
{

    RelativeLayout sendButton;
    EditText amountField, redeemField, validForField;
    /**
     * Set by the first constructor, then replaced in onCreateView by the container the fragment is
     * placed in.
     */
    ViewPager viewPager;
    SharedPreferences prefs;
    /**
     * Read in onCreateView; apiToken is null and userId is "0" when their preference keys are
     * absent.
     */
    String apiToken, userId;


    public CreateQrFragment(ViewPager viewPager)
    {
        this.viewPager = viewPager;
    }

    /**
     * Used when the system restores the fragment; onCreateView then takes the pager it is shown in.
     */
    public CreateQrFragment()
    {
    }

    /**
     * Toggles the soft keyboard, closing it if open and opening it if closed; the activity must be
     * non-null.
     */
    public static void toggleKeyboard(Activity activity)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_add_create_qr, container, false);
        // Precondition: the fragment sits directly in a ViewPager, passed here as container; any
        // other parent fails this cast.
        viewPager = (ViewPager) container;
        prefs = getActivity().getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        apiToken = prefs.getString("api_token", null);
        userId = prefs.getString("user_id", "0");
        amountField = (EditText)rootView.findViewById(R.id.cust_amount);
        redeemField = (EditText) rootView.findViewById(R.id.et_redeem);
        validForField = (EditText) rootView.findViewById(R.id.etValidFor);
        sendButton = rootView.findViewById(R.id.layout_giveCashBack_send);
        sendButton.setOnClickListener(this::onSendClicked);

        return rootView;
    }

    private void onSendClicked(View view)
    {
        String amount = amountField.getText().toString().trim();
        String redeemAmount = redeemField.getText().toString().trim();
        // Unlike the two fields above, this text is not trimmed before the empty check and is sent
        // as typed.
        String validFor = validForField.getText().toString();
        if (amount.equals(""))
        {
            amountField.setError("Enter offer amount");
            amountField.requestFocus();
        }
        else if (redeemAmount.equals(""))
        {
            redeemField.setError("Enter Minimum Bill to Redeem Rs");
            redeemField.requestFocus();
        }
        else
        {
            // parseInt throws NumberFormatException for text that is not a plain integer, such as
            // "12.5" or a value above Integer.MAX_VALUE.
            int minimumBill = Integer.parseInt(redeemAmount);
            int offerAmount = Integer.parseInt(amount);
            // The minimum bill must be strictly larger: offer 100 with bill 500 goes on, while
            // bill 100 or less is refused.
            if (minimumBill > offerAmount)
            {
                if (!validFor.equals(""))
                {
                    // An open keyboard is closed here before the request and its progress dialog
                    // start.
                    toggleKeyboard(getActivity());

                    // Fields are cleared only when the reply reports the offer created.
                    createQrOffer(amount, redeemAmount, validFor);
                }
                else
                    {
                    validForField.setError("How long offer will be valid?");
                    validForField.requestFocus();
                }
            }
            else {
                redeemField.setError("Minimum bill should more than offer amount");
                redeemField.requestFocus();
            }
        }
    }

    /**
     * Shows a progress dialog, builds the JSON body from the three values plus userId and queues a
     * POST; the success and error listeners each dismiss the dialog once the fragment still has an
     * activity.
     */
    private void createQrOffer(final String amount, String redeemAmount, String expiryDays)
    {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "Loading...", false);
        try {
            // A new request queue is built on every call, and Volley.newRequestQueue starts its
            // dispatchers as it does so.
            RequestQueue queue = Volley.newRequestQueue(getActivity());

            JSONObject input = new JSONObject();
            input.put("amount", amount);
            input.put("redeem_amount",redeemAmount);
            input.put("expiry_days", expiryDays);
            // All four values go as JSON strings; user_id is also appended to the query string of
            // the URL below.
            input.put("user_id", userId);

            Log.e("post", input.toString());

            final String requestBody = input.toString();
            StringRequest offerRequest = new StringRequest(Request.Method.POST,
                    ApiUrls.qrCashbackUrl +"?user_id="+userId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response)
                        {
                            // A reply that comes after the fragment has left its screen (a
                            // rotation, say) has nothing left to show.
                            if (getActivity() == null) return;
                            dialog.dismiss();

                            try
                            {
                                JSONObject reply = new JSONObject(response);
                                // getString throws JSONException when "status" is absent; the
                                // catch below only prints it, and the form keeps its values.
                                if (reply.getString("status").equalsIgnoreCase("1"))
                                {
                                    Log.d("stats", response);
                                    Toast.makeText(getActivity(), "Data Successfully added", Toast.LENGTH_SHORT).show();
                                    amountField.getText().clear();
                                    redeemField.getText().clear();
                                    validForField.getText().clear();
                                    // Moves the pager to its item at index 2 after a created
                                    // offer.
                                    viewPager.setCurrentItem(2);
                                }
                                else
                                    Toast.makeText(getActivity(), reply.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                            catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // A reply that comes after the fragment has left its screen (a
                            // rotation, say) has nothing left to show.
                            if (getActivity() == null) return;
                            dialog.dismiss();
                            Toast.makeText(getActivity(), "Offer not created, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response)
                {
                    String json;
                    try {
                        // The body is decoded with the charset named in the headers. If that
                        // charset is unsupported, it falls back to the platform default.
                        json = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        Log.e("res", json);
                    } catch (UnsupportedEncodingException e) {
                        json = new String(response.data);
                    }
                    // The decoded string goes to onResponse with cache metadata parsed from the
                    // reply headers.
                    return Response.success(json,
                            HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public byte[] getBody() throws AuthFailureError
                {
                    try
                    {
                        // The body is the JSON text encoded as UTF-8, matching the charset
                        // declared in getBodyContentType().
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    }
                    catch (UnsupportedEncodingException uee)
                    {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        // With a null body Volley sends the POST without one.
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }



                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    // Only the token header is added here; the content type comes from
                    // getBodyContentType.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", apiToken);
                    return headers;
                }
            };


            queue.add(offerRequest);

        }
        catch (JSONException e)
        {
            // Only printed; no request is queued on this path.
            e.printStackTrace();
        }


    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the QR popup is shown again each time the user comes back to
        // this page.
        AppUtils.showDialog(getActivity(), "", getString(R.string.qrPopup), getString(R.string.ok_button));
    }

}
