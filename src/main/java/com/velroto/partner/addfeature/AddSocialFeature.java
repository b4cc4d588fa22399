/*
 * Shows a dialog with five social profile link fields, fills it from the server, and posts the
 * edited links back. showSocialDialog binds the views to instance fields, starts loadSocialLinks
 * to fill them, and on submit passes the fields' text to submitSocialLinks. Both are Volley POSTs
 * carrying a JSON body and a token header. The load reply is read by its status flag, and the
 * submit reply by its session and status flags. The load callback writes into the bound fields, so
 * showSocialDialog must run on the instance first.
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSocialFeature {
    /**
     * Created when submitSocialLinks starts and dismissed in that request's success or error
     * callback.
     */
    ProgressDialog progressDialog;
    /**
     * Bound in showSocialDialog and null before that; written by loadSocialLinks' listener and
     * read on submit.
     */
    EditText facebookInput, instagramInput,linkedinInput,youtubeInput,twitterInput;
    /**
     * Hidden in loadSocialLinks' success listener before the reply is parsed.
     */
    ProgressBar progressBar;




    /**
     * Posts the five links as given in the arguments, using the same JSON keys that
     * loadSocialLinks reads. A value loaded and submitted unchanged therefore returns under the
     * same key.
     */
    public void submitSocialLinks(Activity activity,String facebookText,String instagramText,String linkedinText,String youtubeText,String twitterText, String token){
        progressDialog = ProgressDialog.show(activity,"","Loading...",false);

        try {

            // A new queue per call; the method returns once the request is enqueued.
            RequestQueue queue = Volley.newRequestQueue(activity);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("facebook_url", facebookText);
            jsonBody.put("istagram_url", instagramText);
            jsonBody.put("linkdin_url", linkedinText);
            jsonBody.put("youtube_url", youtubeText);
            jsonBody.put("twitter_url", twitterText);
            final String requestBody = jsonBody.toString();


            String url = "https://www.marketplace.example/app/partner/add_features.php";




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
                        // a valid session, only status "1" shows the success toast.
                        if (jsonObject.getString("session").equalsIgnoreCase("1")){
                            if (jsonObject.getString("status").equalsIgnoreCase("1")){
                                Toast.makeText(activity,"Add Successfully...",Toast.LENGTH_SHORT).show();
                            }

                        }

                        else {

                            new WrongOtpDialog().showWrongOtpDialog(activity,"Session Expire");
                        }
                    } catch (JSONException e1) {
                        // Non-JSON replies, or replies missing session or status, end here.
                        e1.printStackTrace();
                    }

                }
            }, error -> {
                // Errors only log and close the progress dialog.
                Log.e("VOLLEY", error.toString());
                progressDialog.dismiss();
            }) {
                @Override
                public String getBodyContentType() {
                    // Matches the UTF-8 bytes returned by getBody.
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
                        // requestBody is never null here because it comes from
                        // JSONObject.toString.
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
            // Callbacks arrive later on the main thread.
            queue.add(stringRequest);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }


    }

    /**
     * Fetches the saved links with an empty JSON body and the token header and writes them into
     * the five bound fields.
     */
    public void loadSocialLinks(Activity activity,String token){
        RequestQueue queue = Volley.newRequestQueue(activity);

        String url = ApiUrls.viewFeaturesUrl;


        JSONObject jsonBody = new JSONObject();
        // Always the two-character body "{}".
        final String requestBody = jsonBody.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VOLLEYjjjhgggg", response);
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status "1" fills the fields; other statuses leave them untouched.
                    if (jsonObject.getString("status").equalsIgnoreCase("1")){
                        // Each getString throws on a missing key. For example, a reply lacking
                        // youtube_url fills facebook, instagram and linkedin, then stops, leaving
                        // youtube and twitter unset.
                        facebookInput.setText(jsonObject.getString("facebook_url"));
                        instagramInput.setText(jsonObject.getString("istagram_url"));
                        linkedinInput.setText(jsonObject.getString("linkdin_url"));
                        youtubeInput.setText(jsonObject.getString("youtube_url"));
                        twitterInput.setText(jsonObject.getString("twitter_url"));


                    }


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }, error -> Log.e("VOLLEY", error.toString())) {
            // Same JSON content type, token header, body encoding and charset handling as in
            // submitSocialLinks.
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
        queue.add(stringRequest);
    }

    /**
     * Builds the social links dialog, binds its five inputs and spinner, starts the load, and
     * wires submit. Each call rebinds the fields to the new dialog's views.
     */
    public void showSocialDialog(Activity activity,String token) {

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialogue_social_presence);
        progressBar = (ProgressBar)dialog.findViewById(R.id.progressBar_cyclic);
        facebookInput = (EditText) dialog.findViewById(R.id.edit_facebook);
        instagramInput = (EditText) dialog.findViewById(R.id.edit_istagram);
        linkedinInput = (EditText) dialog.findViewById(R.id.edit_linkdin);
        youtubeInput = (EditText) dialog.findViewById(R.id.edit_youtube);
        twitterInput = (EditText)dialog.findViewById(R.id.edit_twiter);



        // Started before show(); the fields fill whenever the reply arrives.
        loadSocialLinks(activity,token);



        Button bt_submit = (Button) dialog.findViewById(R.id.btn_submit);

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No field is required, so blank inputs are sent as empty strings. The dismissed
                // dialog's views keep their text for the reads that follow.
                dialog.dismiss();
                submitSocialLinks(activity,facebookInput.getText().toString(),instagramInput.getText().toString(),linkedinInput.getText().toString(),youtubeInput.getText().toString(),twitterInput.getText().toString(),token);
            }

        });


        // Shown last, after every view is bound and the submit listener is set.
        dialog.show();

    }



}
