/*
 * Lets the partner write an offer notification, send it to the server and browse previously sent
 * offers in a bottom sheet. onCreate reads the saved API token before setupViews, because each
 * request built later adds it as the "token" header. setupViews wires the toolbar, loads the hint
 * video id and links the sheet's toggle arrow and state callback: expanding the sheet triggers
 * loadHistory, and collapsing it clears the list. sendOffer checks the two fields, posts a JSON
 * body and, on success, clears the fields and schedules finish after five seconds, a callback that
 * onStop cancels.
 */
package com.velroto.partner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ldb.partner.R;
import com.velroto.partner.adapter.NotificationAdapter;
import com.velroto.partner.model.NotificationItem;
import com.youtube.YoutubePlayActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNotificationActivity extends AppCompatActivity {
    private EditText titleInput, messageInput;
    /**
     * apiToken comes from preferences in onCreate; holderName is the upper-cased "AppHolderName"
     * extra, appended to each offer title.
     */
    private String apiToken, holderName;
    public SharedPreferences preferences;
    /**
     * Set to this activity in setupViews and used for the layout manager and the adapter.
     */
    private Context context;
    /**
     * Created when the activity is instantiated on the main thread, so finishRunnable runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private String videoId;
    /**
     * Posted with a 5000 ms delay by sendOffer's success path and removed in onStop.
     */
    Runnable finishRunnable = new Runnable() {
        public void run() {
            finish();
        }
    };
    private BottomSheetBehavior bottomSheet;
    private RelativeLayout bottomSheetLayout;
    private ImageView toggleButton;
    /**
     * Backing list shared with historyAdapter; loadHistory and the collapsed state clear it, and
     * only a status "1" history response fills it.
     */
    private ArrayList<NotificationItem> historyList;
    private RecyclerView historyRecycler;
    private NotificationAdapter historyAdapter;
    private ProgressBar progressBar;
    private LinearLayout emptyHistoryLayout;

    private void setupViews() {
        Intent intent = getIntent();
        if (intent != null) {
            holderName = intent.getStringExtra("AppHolderName").toUpperCase();
            Log.d("TAG", "AppHolderName" + holderName);
        }
        context=UserNotificationActivity.this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarUserNotification);
        setSupportActionBar(toolbar);

        // Load the YouTube hint video id from the server
        loadVideoHint();

        // Get the support action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Initialize History bottom sheet Layout
        bottomSheetLayout = (RelativeLayout) findViewById(R.id.bottom_sheet);

        // Bottom sheet behavior
        bottomSheet = BottomSheetBehavior.from(bottomSheetLayout);

        // On/OFF toggle button
        toggleButton = (ImageView) findViewById(R.id.btnOnOFFSheet);
        emptyHistoryLayout = (LinearLayout) findViewById(R.id.LinHistoryNotFound);
        progressBar = (ProgressBar) findViewById(R.id.progressHistory);
        historyRecycler = (RecyclerView) findViewById(R.id.recyclerHistory);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        historyRecycler = (RecyclerView) findViewById(R.id.recyclerHistory);
        historyRecycler.setLayoutManager(linearLayoutManager);
        historyList = new ArrayList<>();
        // The adapter wraps this same list instance, so the sheet changes only when historyList is
        // changed and then notifyDataSetChanged or setAdapter is called.
        historyAdapter = new NotificationAdapter(historyList, context);

        // Set the toggle button picture for the sheet's current state

        if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            // Up arrow unless the sheet is expanded
            toggleButton.setBackgroundResource(R.drawable.up_arrow_show);
        } else {
            toggleButton.setBackgroundResource(R.drawable.down_arrow_hide);
        }

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The arrow is also set here, not only in the state callback, so it flips on the
                // tap itself while the sheet is still animating.
                if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {

                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    toggleButton.setBackgroundResource(R.drawable.down_arrow_hide);
                    Log.d("STATE", "Close sheet");
                } else {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    toggleButton.setBackgroundResource(R.drawable.up_arrow_show);
                    Log.d("STATE", "Expand sheet");
                }

            }
        });

        // React to the sheet being expanded or collapsed
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING: {

                        break;
                    }
                    case BottomSheetBehavior.STATE_SETTLING:

                        break;

                    // The history is fetched again each time the sheet reaches the expanded state;
                    // no result is kept between openings.
                    case BottomSheetBehavior.STATE_EXPANDED: {

                        toggleButton.setBackgroundResource(R.drawable.down_arrow_hide);
                        //Check Offer History
                        loadHistory();

                        break;

                    }
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        toggleButton.setBackgroundResource(R.drawable.up_arrow_show);
                        // Collapsing drops the loaded rows, so the next expansion starts from an
                        // empty list.
                        historyList.clear();
                        historyAdapter.notifyDataSetChanged();
                        break;
                    }
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                }


            }


        });

        titleInput = (EditText) findViewById(R.id.etNotificationTitle);
        messageInput = (EditText) findViewById(R.id.etNotificationMessage);

        Button offerUser = (Button) findViewById(R.id.btnSendNotification);
        offerUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOffer();
            }
        });

        findViewById(R.id.imgHintVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(UserNotificationActivity.this, YoutubePlayActivity.class).putExtra("VideoId", videoId);
                startActivity(i);
            }
        });
    }

    private void sendOffer() {

        final String title = titleInput.getText().toString();
        final String msg = messageInput.getText().toString();

        View focusView = null;

        // Only emptiness is checked, title first, and whitespace-only text counts as non-empty.
        if (TextUtils.isEmpty(title)) {
            titleInput.setError("Title can't leave empty, 50-char");
            focusView = titleInput;

        } else if (TextUtils.isEmpty(msg)) {
            messageInput.setError("Give your offer first, 150-char");
            focusView = messageInput;
        } else {
            try {

                RequestQueue requestQueue = Volley.newRequestQueue(this);


                JSONObject paramObject = new JSONObject();
                // Example: title "Sale" with holderName "SHOP" gives "Sale by SHOP". The fields
                // are read again here rather than taken from title and msg.
                paramObject.put("title", titleInput.getText().toString() + " by " + holderName);
                paramObject.put("message", messageInput.getText().toString());

                // Built once, before the request is queued; the overridden getBody() below returns this
                // string as UTF-8 bytes.
                final String requestBody = paramObject.toString();
                Log.d("TAG", "RequestBody:" + requestBody);

                // A fresh queue is created for each send; it POSTs the JSON body with the token
                // header.
                requestQueue.add(new StringRequest(Request.Method.POST, "https://www.partner-app.example/app/partner/sendoffer.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("TAG_RESPONSE", "Response: " + response);

                        showSuccessToast();

                        titleInput.setText("", TextView.BufferType.EDITABLE);
                        messageInput.setText("", TextView.BufferType.EDITABLE);

                        // The activity finishes five seconds after a successful send, unless
                        // onStop removes the callback first.
                        handler.postDelayed(finishRunnable, 5000);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged: the fields keep their text and no finish is
                        // scheduled.
                        Log.d("onErrorResponse", String.valueOf(error.getMessage()));
                    }
                }) {
                    // Sends the API token with the request
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("token", apiToken);
                        return headers;
                    }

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
                    public byte[] getBody() {
                        try {
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // Reached only when a check failed, because the send branch returns; focusView is then the
        // first empty field.
        focusView.requestFocus();

    }

    /**
     * Clears the list first, so old rows disappear while the request runs. On status "1", each
     * entry of "history" becomes a NotificationItem with title, message and add_date, and the
     * adapter is then attached; any other status shows the empty-history layout. Both paths hide
     * the progress bar.
     */
    public void loadHistory() {
        historyList.clear();
        historyAdapter.notifyDataSetChanged();
        StringRequest historyRequest = new StringRequest(Request.Method.POST, "https://www.partner-app.example/app/partner/sendofferhistory.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("1")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("history");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    NotificationItem item = new NotificationItem();

                                    JSONObject object = jsonArray.getJSONObject(i);

                                    // A missing key in any entry throws JSONException, which stops
                                    // the loop and skips hiding the progress bar; the entries
                                    // added before it stay in the list.
                                    String title = object.getString("title");
                                    String message = object.getString("message");
                                    String add_date = object.getString("add_date");

                                    item.setTitle(title);
                                    item.setMessage(message);
                                    item.setAddDate(add_date);

                                    historyList.add(item);
                                }

                                progressBar.setVisibility(View.GONE);
                                // Attaching the adapter after the loop makes the recycler bind the
                                // filled list.
                                historyRecycler.setAdapter(historyAdapter);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                emptyHistoryLayout.setVisibility(View.VISIBLE);

                                Log.d("TAG","Data Not Found");

                            }

                            Log.d("TAG", "ResponseHistory: " + response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("TAG", "error: " + error.getMessage());
            }
        }) {
            // Sends the API token with the request
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", apiToken);
                return headers;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        // One queue per opening of the sheet: its threads stop once its one request is done.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());

        requestQueue.add(historyRequest);
    }

    /**
     * Fetches the id the hint button plays, read from the "Share_notification" key; videoId stays
     * null until the response arrives, and a parse failure leaves it unchanged.
     */
    public void loadVideoHint() {

        StringRequest videoHintRequest = new StringRequest(Request.Method.POST, "https://www.partner-app.example/app/partner/hint_video.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            videoId = jsonObject.getString("Share_notification");

                            Log.d("TAG", "VideoID: " + videoId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("TAG", "error: " + error.getMessage());
            }
        }) {
            // Sends the API token with the request
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", apiToken);
                return headers;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();

        requestQueue.add(videoHintRequest);
    }


    /**
     * Called only from sendOffer's success callback, before the fields are cleared.
     */
    public void showSuccessToast() {
        j.b.a.a toast = new j.b.a.a(this);

        toast.a("Successful", 11, 19);
        toast.b(26);

        toast.c(4000);
        toast.d(50);
        toast.e();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_notification);

        preferences = getSharedPreferences("PartnerPrefs", MODE_PRIVATE);
        apiToken = preferences.getString("api_token", null);
        Log.d("TAG", "Token: " + apiToken);

        // Runs after the token is read, so loadVideoHint, which setupViews calls, sends it.
        setupViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle action bar item clicks
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }

        // Every menu item is reported as handled, but only home finishes the activity.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a pending delayed finish, so leaving the screen within five seconds of a send
        // keeps it open when the user comes back.
        handler.removeCallbacks(finishRunnable);
    }

}
