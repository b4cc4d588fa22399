/*
 * Shows a horizontal list of promotional messages for the stored partner. onCreate reads the user
 * id and token, starts a GET request, and sets up the bottom-bar tiles and a hint-video button.
 * The response supplies an image base URL, a hint video id and a "message" array. Each item
 * becomes a NameDetails with a joined image URL and its text, and the filled list goes to
 * PromoteBusinessAdapter. The hint-video button reads the video id stored by that response, so it
 * passes null if tapped before the response has been parsed.
 */
package com.velroto.partner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ldb.partner.R;
import com.velroto.partner.marketing.MarketingList;
import com.velroto.partner.adapter.PromoteBusinessAdapter;
import com.velroto.partner.model.NameDetails;
import com.youtube.YoutubePlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoteBusiness extends AppCompatActivity {

    RelativeLayout homeLayout, cashBackLayout, orderLayout, installLayout, profileLayout;
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener;
    /**
     * hintVideoId stays null until the fetchPromoteMessages response is parsed, and the hint-video
     * click listener then reads it.
     */
    String userId, apiToken, hintVideoId;
    SharedPreferences preferences;
    Context context;
    RecyclerView promoteRecycler;
    private List<NameDetails> messageList;
    private PromoteBusinessAdapter promoteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_business);
        // Uses the same PartnerPrefs keys and defaults as ProfileInstallActivity: user id "0" and
        // token null when nothing is stored.
        preferences = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        userId = preferences.getString("user_id", "0");
        apiToken = preferences.getString("api_token", null);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView logo = findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        promoteRecycler = findViewById(R.id.recycler_promot);
        // Called before the bottom-bar views are found; the response arrives later and uses only
        // promoteRecycler, which was assigned on the line above.
        fetchPromoteMessages();


        homeLayout = findViewById(R.id.rl_layout_home);
        cashBackLayout = findViewById(R.id.cash_back);
        orderLayout = findViewById(R.id.relative_order);
        installLayout = findViewById(R.id.layout_install);
        profileLayout = findViewById(R.id.layout_profile);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
        // Each bottom-bar tile starts its screen and finishes this one; the profile tile opens
        // ProfileInstallActivity without an "image" extra.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromoteBusiness.this, DashboardActivity.class);
                intent.setFlags(0);
                startActivity(intent);
                finish();

            }
        });

        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromoteBusiness.this, MarketingList.class);
                startActivity(intent);
                finish();
            }
        });

        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromoteBusiness.this, InstalledApp.class);
                startActivity(intent);
                finish();

            }
        });


        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromoteBusiness.this, ProfileInstallActivity.class);
                startActivity(intent);
                finish();

            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromoteBusiness.this, OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // Passes the hint video id under "VideoId", which is the value set by the last parsed
        // response, or null before any response arrives.
        findViewById(R.id.imgHintVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PromoteBusiness.this, YoutubePlayActivity.class)
                        .putExtra("VideoId", hintVideoId));
            }
        });
    }

    /**
     * GETs the promotional messages for the user id and fills promoteRecycler. Each item's image
     * URL is the response's "url" followed directly by the item's "image", so "promo/" and "b.jpg"
     * give "promo/b.jpg", and the item's text comes from "msg".
     */
    private void fetchPromoteMessages() {
        messageList = new ArrayList<>();

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", false);
        String url = "https://www.partner-service.example/app/partner/promote_business.php";
        StringRequest promoteRequest = new StringRequest(
                Request.Method.GET,
                url + "?user_id=" + userId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed on entry, so it closes even when parsing fails
                        // below.
                        progressDialog.dismiss();

                        try {
                            JSONObject responseObj = new JSONObject(response);
                            String imageBaseUrl = responseObj.getString("url");
                            // Read before the message array, so a response that has a hint id but
                            // no "message" array still sets the video id before the exception.
                            hintVideoId = responseObj.getString("hint_video_id");
                            Log.d("response_invite", response);
                            JSONArray jsonArray = responseObj.getJSONArray("message");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Log.d("response_stat_insatll", response);
                                NameDetails nameDetails = new NameDetails();
                                nameDetails.imageUrl = imageBaseUrl + jsonObject.getString("image");
                                nameDetails.message = jsonObject.getString("msg");
                                messageList.add(nameDetails);
                                progressDialog.dismiss();

                            }

                            // Attached only after every item has parsed; a JSONException partway
                            // through leaves the recycler without an adapter.
                            promoteAdapter = new PromoteBusinessAdapter(messageList, PromoteBusiness.this);
                            promoteRecycler.setHasFixedSize(true);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                            promoteRecycler.setLayoutManager(layoutManager);
                            promoteRecycler.setItemAnimator(new DefaultItemAnimator());
                            promoteRecycler.setAdapter(promoteAdapter);


                        } catch (JSONException e) {
                            // Parse errors are only logged, since the dialog was already closed on
                            // entry.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failed requests only close the dialog; the recycler keeps no adapter and
                        // hintVideoId stays unchanged.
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
                final Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", userId);
                return params;
            }
        };

        // Each call creates a new queue, and its response cache is cleared before the GET is
        // added.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(promoteRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
