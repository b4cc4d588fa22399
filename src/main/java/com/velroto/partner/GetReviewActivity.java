/*
 * Shows the partner's review entry fetched from the server in a horizontal list, along with a hint
 * video button and the shared bottom navigation shortcuts. onCreate reads the stored user id and
 * token plus the launching intent's notification extra, then loadReviews posts to the review
 * endpoint and builds the list from the single object it returns. Back and Up both finish this
 * screen and open the dashboard first only when that notification extra was present.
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
import com.velroto.partner.adapter.ReviewAdapter;
import com.velroto.partner.marketing.MarketingList;
import com.velroto.partner.model.LinkEntry;
import com.youtube.YoutubePlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReviewActivity extends AppCompatActivity {
    String userId;
    SharedPreferences preferences;
    Context context;
    /**
     * Non-null only when the launching intent carried a notification extra; it decides whether
     * leaving this screen opens the dashboard.
     */
    String notification;
    RecyclerView reviewRecycler;
    /**
     * Set from the review response; passed as the VideoId extra when the hint video button is
     * tapped.
     */
    String hintVideoId;

    private ReviewAdapter reviewAdapter;

    /**
     * Recreated empty by each loadReviews call; the response adds exactly one entry.
     */
    private List<LinkEntry> reviews;

    RelativeLayout homeLayout;
    RelativeLayout cashBackLayout;
    RelativeLayout orderLayout;
    RelativeLayout installLayout;
    RelativeLayout profileLayout;

    String apiToken;
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_review);

        preferences = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        userId = preferences.getString("user_id", "0");
        apiToken = preferences.getString("api_token", null);
        notification = getIntent().getStringExtra("notification");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarLdb);

        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        reviewRecycler = (RecyclerView) findViewById(R.id.recycler_get_review);

        // Starts the request; the list is built later in the response listener.
        loadReviews();

        // Bottom bar shortcuts: each opens another screen and finishes this one.
        homeLayout = findViewById(R.id.rl_layout_home);
        cashBackLayout = findViewById(R.id.cash_back);
        orderLayout = findViewById(R.id.relative_order);
        installLayout = findViewById(R.id.layout_install);
        profileLayout = findViewById(R.id.layout_profile);

        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(navigationListener);

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent call_dashboard = new Intent(GetReviewActivity.this, DashboardActivity.class);
                call_dashboard.setFlags(0);
                startActivity(call_dashboard);
                finish();
            }
        });

        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetReviewActivity.this, MarketingList.class);
                startActivity(intent);
                finish();
            }
        });

        // The install shortcut leads to the gallery screen.
        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetReviewActivity.this, GalleryActivity.class);
                startActivity(intent);
                finish();
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetReviewActivity.this, ProfileInstallActivity.class);
                startActivity(intent);
                finish();
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetReviewActivity.this, OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.imgHintVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GetReviewActivity.this , YoutubePlayActivity.class).putExtra("VideoId" , hintVideoId));
            }
        });
    }

    /**
     * The response is read as one JSON object with url, hint_video_id, image and message; for
     * example url "u/" and image "r.png" give imageUrl "u/r.png". A missing key throws
     * JSONException, which dismisses the progress dialog without building the list, and a network
     * error also only dismisses it.
     */
    private void loadReviews() {

        reviews = new ArrayList<>();
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", false);
        // The user id is sent in the query string and again as a form parameter through getParams().
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.vendor-portal.example/app/partner/get_review.php?user_id="+userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String baseURL = jsonObject.getString("url");
                    hintVideoId = jsonObject.getString("hint_video_id");
                    Log.d("response_invite", response);
                        LinkEntry entry = new LinkEntry();
                        entry.imageUrl = baseURL + jsonObject.getString("image");
                        entry.message = jsonObject.getString("message");
                        reviews.add(entry);
                        progressDialog.dismiss();
                        reviewAdapter = new ReviewAdapter(reviews, GetReviewActivity.this);
                        reviewRecycler.setHasFixedSize(true);
                        // The single entry is laid out in a horizontal list.
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        reviewRecycler.setLayoutManager(layoutManager);
                        reviewRecycler.setItemAnimator(new DefaultItemAnimator());
                        reviewRecycler.setAdapter(reviewAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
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
                params.put("user_id", userId);
                return params;
            }
        };

        // A new queue is made per call and its cache cleared before the request is added.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();
        queue.add(strReq);
    }

    /**
     * super.onBackPressed already finishes the screen; the dashboard is started afterwards only
     * when the screen was opened with a notification extra.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
            if (notification != null) {
                Intent intent = new Intent(GetReviewActivity.this, DashboardActivity.class);
                startActivity(intent);
            }finish();
    }

    /**
     * The Up arrow mirrors Back: it opens the dashboard only for a notification launch, then
     * finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (notification != null) {
                Intent intent = new Intent(GetReviewActivity.this, DashboardActivity.class);
                startActivity(intent);
            }finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
