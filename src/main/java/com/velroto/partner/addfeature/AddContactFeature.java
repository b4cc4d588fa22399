/*
 * Shows a dialog for up to three business contact numbers, fills it from the server, and posts the
 * edited values back. showContactDialog binds the dialog's views to the instance fields and then
 * calls loadContacts. The load response writes into those fields and shows or hides the extra
 * rows. The submit button calls submitContacts, which reads the same fields to build the request
 * body. Both requests are Volley POSTs with a JSON body and a token header, so showContactDialog
 * must run on the instance before either request method is used.
 */
package com.velroto.partner.addfeature;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ldb.partner.R;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.dialog.WrongOtpDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddContactFeature {

    /**
     * Bound by showContactDialog and null until then; read by the load callback, the add-more taps
     * and submitContacts.
     */
    EditText whatsAppInput, contact2Input, contact3Input;
    /**
     * Created when submitContacts starts and dismissed in either that request's success or error
     * callback.
     */
    ProgressDialog progressDialog;
    /**
     * Spinner from the dialog layout, hidden in loadContacts' success listener before the reply is
     * parsed.
     */
    ProgressBar progressBar;
    List<String> spinnerCategoryData = new ArrayList<String>();
    /**
     * addMoreButton reveals the second contact field and gives way to addMoreLabel, whose tap then
     * reveals the third.
     */
    TextView addMoreButton,addMoreLabel;





    /**
     * Posts the contacts as JSON keys contact1, contact2 and contact3 and reports the result in
     * the UI. The values are read from the bound input fields at call time, so their current text
     * is what gets sent. A non-cancelable progress dialog stays up until a callback runs.
     */
    public void submitContacts(Activity activity,String whatsApp,String contact2,String contact3, String token){
        progressDialog = ProgressDialog.show(activity,"","Loading...",false);

        try {

            // A new queue is built per call; the request runs asynchronously and the method
            // returns as soon as it is enqueued.
            RequestQueue queue = Volley.newRequestQueue(activity);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("contact1", whatsAppInput.getText().toString());
            jsonBody.put("contact2", contact2Input.getText().toString());
            jsonBody.put("contact3", contact3Input.getText().toString());
            // Held in a final local so the anonymous request's getBody can read it later.
            final String requestBody = jsonBody.toString();


            String url = "https://www.marketplace.example/app/partner/add_features.php";


            Log.d("hjhdhdjh",requestBody);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("VOLLEYjjjhg", response);

                    // Dismissed before parsing, so a malformed reply still closes the modal
                    // dialog.
                    progressDialog.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A session value other than "1" opens the session-expired dialog. Within
                        // a valid session, only status "1" shows the success toast, and any other
                        // status shows nothing.
                        if (jsonObject.getString("session").equalsIgnoreCase("1")){
                            if (jsonObject.getString("status").equalsIgnoreCase("1")){
                                Toast.makeText(activity,"Add Successfully...",Toast.LENGTH_SHORT).show();
                            }

                        }

                        else {

                            new WrongOtpDialog().showWrongOtpDialog(activity,"Session Expire");
                        }
                    } catch (JSONException e1) {
                        // A reply that is not JSON, or that lacks session or status, ends here
                        // because getString throws on a missing key.
                        e1.printStackTrace();
                    }

                }
            }, error -> {
                // Network and HTTP errors only log and close the progress dialog.
                Log.e("VOLLEY", error.toString());
                progressDialog.dismiss();
            }) {
                @Override
                public String getBodyContentType() {
                    // Declares the body as UTF-8 JSON, matching the bytes getBody produces.
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();

                    headers.put("Content-Type", "application/json");
                    // The caller's token is sent as a plain header, the same way loadContacts
                    // sends it.
                    headers.put("token", token);
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    try {
                        // requestBody comes from JSONObject.toString and is never null here, so
                        // this returns its UTF-8 bytes.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                // Decodes the body with the charset given in the response headers
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Starts empty, so a null response still yields a successful empty string,
                    // which the listener then fails to parse as JSON.
                    String responseString = "";
                    if (response != null) {
                        try {
                            // parseCharset falls back to ISO-8859-1 when the Content-Type header
                            // names no charset.
                            responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }
            };
            // Enqueueing starts the request; Volley delivers the listener and error callbacks on
            // the main thread.
            queue.add(stringRequest);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }


    }

    /**
     * Fetches the saved contacts and fills the three fields. It then shows only the extra rows
     * that already hold a value. It needs the views bound by showContactDialog, since the listener
     * writes to them directly.
     */
    public void loadContacts(Activity activity,String token){
        RequestQueue queue = Volley.newRequestQueue(activity);

        String url = ApiUrls.viewFeaturesUrl;


        JSONObject jsonBody = new JSONObject();
        // The body is the empty object "{}"; only the token header varies between calls.
        final String requestBody = jsonBody.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VOLLEYjjjhgggg", response);
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status "1" fills the fields; any other status leaves them as the layout
                    // set them.
                    if (jsonObject.getString("status").equalsIgnoreCase("1")){
                        // All three keys must be present: a reply without contact2 fills contact1,
                        // then throws, leaving fields 2 and 3 unset.
                        whatsAppInput.setText(jsonObject.getString("contact1"));
                        contact2Input.setText(jsonObject.getString("contact2"));
                        contact3Input.setText(jsonObject.getString("contact3"));

                        // Only show the extra contact fields that already hold a value
                        if (contact2Input.getText().toString().equalsIgnoreCase("")){
                            contact2Input.setVisibility(View.GONE);
                        }else {
                            contact2Input.setVisibility(View.VISIBLE);
                            addMoreButton.setVisibility(View.GONE);
                            addMoreLabel.setVisibility(View.VISIBLE);
                        }

                        // Checked after field 2. When both hold values, the button ends hidden and
                        // the label from the previous branch stays visible. When only contact3 is
                        // set, field 3 shows while field 2 stays hidden.
                        if (contact3Input.getText().toString().equalsIgnoreCase("")){
                            contact3Input.setVisibility(View.GONE);
                        }else {
                            contact3Input.setVisibility(View.VISIBLE);
                            addMoreButton.setVisibility(View.GONE);
                        }



                    }


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }, error -> Log.e("VOLLEY", error.toString())) {
            // Same JSON content type, token header, body encoding and charset handling as the
            // request in submitContacts.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json");
                headers.put("token", token);
                return headers;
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

            // Decodes the body with the charset given in the response headers
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    try {
                        responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Asynchronous; the fields fill whenever the reply arrives, which may be after the dialog
        // is shown.
        queue.add(stringRequest);
    }

    /**
     * Builds the contact dialog and binds its views to the instance fields. It then starts the
     * load and wires the add-more and submit taps. Each call rebinds the fields, so they always
     * refer to the most recently shown dialog from this instance.
     */
    public void showContactDialog(Activity activity, String token) {

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialogue_contact);
        progressBar = (ProgressBar)dialog.findViewById(R.id.progressBar_cyclic);
        whatsAppInput = (EditText) dialog.findViewById(R.id.etWhatsApp);
        addMoreButton = (TextView) dialog.findViewById(R.id.tvAddMore);
        addMoreLabel = (TextView)dialog.findViewById(R.id.tvAddMore1);
        contact2Input = (EditText) dialog.findViewById(R.id.add_business_contact);
        contact3Input = (EditText) dialog.findViewById(R.id.add_business_contact2);


        // Started before show(); the callback touches only the views bound just above.
        loadContacts(activity,token);


        // First tap reveals field 2 and swaps the add-more button for the label.
        addMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact2Input.setVisibility(View.VISIBLE);
                addMoreButton.setVisibility(View.GONE);
                addMoreLabel.setVisibility(View.VISIBLE);

            }
        });
        // Label tap also reveals field 3, so all three fields are then visible.
        addMoreLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact2Input.setVisibility(View.VISIBLE);
                contact3Input.setVisibility(View.VISIBLE);
                addMoreButton.setVisibility(View.GONE);


            }
        });


        Button bt_submit = (Button) dialog.findViewById(R.id.btn_submit);

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first contact is required. Whitespace-only text is not equal to "", so
                // it passes. The dialog stays open to correct an empty first field.
                if (whatsAppInput.getText().toString().equals("")) {

                    Toast.makeText(activity,"Please Enter Business Contact",Toast.LENGTH_SHORT).show();
                }
                else {

                    // Closed before submitting; submitContacts still reads the dismissed dialog's
                    // views, which keep their text.
                    dialog.dismiss();
                    submitContacts(activity,whatsAppInput.getText().toString(),contact2Input.getText().toString(),contact3Input.getText().toString(),token);
                }

            }

        });


        // Shown last, after every view is bound and every listener is set.
        dialog.show();

    }




}
