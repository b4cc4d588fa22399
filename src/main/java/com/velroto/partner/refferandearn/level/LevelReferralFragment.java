/*
 * Shows the referrals for one level in a list. onCreateView reads the stored user id and token,
 * sets up the list fields and calls loadReferrals. That method posts the user id as JSON to the
 * level referrals endpoint, with the level in the query string. The JSON array that comes back is
 * turned into ActiveInactiveItem objects and handed to an ActiveInactiveAdapter on the
 * RecyclerView. A blocking progress dialog covers the request and is dismissed on both the success
 * path and the error path. The Volley callbacks use the fields set in onCreateView, so
 * loadReferrals must run only after those fields are assigned.
 */
package com.velroto.partner.refferandearn.level;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ldb.partner.R;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.refferandearn.ActiveInactiveAdapter;
import com.velroto.partner.refferandearn.ActiveInactiveItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one-argument constructor also stores the level under "level_id" in the arguments bundle.
 * onCreateView reads levelId only from that bundle, so any instance needs those arguments set
 * before its view is created. getArguments() returns null when no bundle was ever set.
 */
@SuppressLint("ValidFragment")
public class LevelReferralFragment extends Fragment {

    @SuppressLint("ValidFragment")
    public LevelReferralFragment(String levelId) {
        Log.d("levelIdnjdj",levelId);
        this.levelId = levelId;
        // Kept as an argument too, so a fragment the system makes again (rotation, restore) knows it.
        Bundle args = new Bundle();
        args.putString("level_id", levelId);
        setArguments(args);
    }

    /**
     * The system calls this no-argument constructor when it recreates the fragment; levelId then
     * comes back from the saved "level_id" argument.
     */
    public LevelReferralFragment() {
    }


    /**
     * Set in both the constructor and onCreateView, from the same value; the copy from the
     * arguments is the one used for the request.
     */
    String levelId;
    SharedPreferences pref;
    /**
     * Both values are read from the "PartnerPrefs" preferences with a null default, so they are
     * null when nothing was saved.
     */
    String user_id;
    String api_token;
    RecyclerView recyclerView;
    ActiveInactiveAdapter adapter;
    /**
     * Created fresh in each onCreateView, so a new view never shows rows left over from an earlier
     * load.
     */
    ArrayList<ActiveInactiveItem> referrals;
    ProgressDialog progressDialog;


    /**
     * Each call builds a new RequestQueue and queues one POST. The dialog is shown before queuing,
     * and only the response or error callback closes it.
     */
    public void loadReferrals(){
        progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false);
        try {

            RequestQueue queue = Volley.newRequestQueue(getActivity());
            // The level travels in the query string, while the user id travels in the JSON body
            // built below.
            String url = ApiUrls.levelReferralsUrl+"?level="+levelId;
            final String requestBody ;
            JSONObject post_data = new JSONObject();
            post_data.put("user_id", user_id);
            requestBody  = post_data.toString();

            StringRequest
                    stringRequest = new StringRequest(Request.Method.POST, url,


                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.i("hgffffff", response);
                            progressDialog.dismiss();
                            try {

                                // The reply must be a top-level JSON array. Any other text throws
                                // JSONException, which is only printed, so no adapter is set and
                                // the list stays empty.
                                JSONArray  referralArray=new JSONArray(String.valueOf(response));
                                progressDialog.dismiss();

                                for (int i=0; i<referralArray.length(); i++){

                                    JSONObject jsonObject1 = referralArray.getJSONObject(i);
                                    ActiveInactiveItem item = new ActiveInactiveItem();

                                    // Every entry must carry all eight keys, with the mobile
                                    // number under "mobileno". A missing key throws inside the
                                    // loop, which skips the adapter setup, so even the rows parsed
                                    // so far are not shown.
                                    item.name = jsonObject1.getString("name");
                                    item.joining = jsonObject1.getString("joining");
                                    item.expire_date = jsonObject1.getString("expire_date");
                                    item.time = jsonObject1.getString("time");
                                    item.id = jsonObject1.getString("id");
                                    item.mobile = jsonObject1.getString("mobileno");
                                    item.invite_by = jsonObject1.getString("invite_by");
                                    item.type = jsonObject1.getString("type");
                                    referrals.add(item);

                                }

                                // The adapter is built once, after the loop, with the complete
                                // list.
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                adapter = new ActiveInactiveAdapter(referrals,getActivity());
                                recyclerView.setAdapter(adapter);
                                progressDialog.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("VOLLEY", error.toString());
                            progressDialog.dismiss();
                        }
                    }
            )
            {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    try {
                        // This override sends the JSON text from post_data as the body, in place
                        // of Volley's default form-encoded parameters.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // The bytes are decoded with the charset named in the response headers, or
                    // Volley's default when none is given. If decoding fails, the empty string is
                    // passed on, and the array parse in onResponse then fails.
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

                @Override
                public Map<String, String> getHeaders() {
                    // The saved api token goes in a custom "token" header; if none was stored, the
                    // value is null.
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("token", api_token);
                    return params;
                }
            };



            queue.add(stringRequest);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Preferences, levelId, recyclerView and the empty referrals list are all set before
        // loadReferrals, because its callbacks read them.
        View view = inflater.inflate(R.layout.fragment_all,container,false);
        pref = getActivity().getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        user_id = pref.getString("user_id", null);
        api_token = pref.getString("api_token", null);

        levelId = getArguments().getString("level_id");
        Log.d("levelIdnjdj",levelId);
        recyclerView   = (RecyclerView) view.findViewById(R.id.all_recycler);
        referrals = new ArrayList<>();
        loadReferrals();

        return view;
    }
}
