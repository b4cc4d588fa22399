/*
 * Shows the partner's installed apps, fetched from the partner server, in two lists at once: a
 * three-column grid and a horizontal strip, both backed by the same list of ImageUrls. onCreate
 * reads the user id and token from the PartnerPrefs preferences, gives the grid its layout
 * manager, then calls loadInstalledApps. The Volley response later fills installedApps and
 * attaches adapters to both recyclers. Each bottom-bar layout opens another screen and finishes
 * this one, and onDestroy stops the queue that the load created.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.velroto.partner.adapter.GalleryAdapter;
import com.velroto.partner.adapter.InstalledAppAdapter;
import com.velroto.partner.marketing.MarketingList;
import com.velroto.partner.model.ImageUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstalledApp extends AppCompatActivity {
    RelativeLayout homeLayout;
    RelativeLayout cashBackLayout,orderLayout;
    RelativeLayout installLayout,profileLayout;
    SharedPreferences prefs;
    private BottomNavigationView.OnNavigationItemSelectedListener navListener;
    /**
     * Each load replaces this with a fresh list, so adapters built by an earlier load keep the
     * list they were given.
     */
    private List<ImageUrls> installedApps=new ArrayList<>();
    RecyclerView installedRecycler,gridRecycler;
    /**
     * Set in onCreate from preferences; userId falls back to "0" and apiToken to null when nothing
     * is stored.
     */
    String userId,apiToken;
    /** The list's request queue, stopped with this screen. */
    RequestQueue requestQueue;

    /**
     * Shows a loading dialog and queues a POST to install_app.php, with the user id in the query
     * string and the token in a header. On status "1", each element of the install array becomes
     * one ImageUrls entry, and both recyclers then get adapters over that list. Any other status
     * shows a toast instead.
     */
    private void loadInstalledApps() {
        installedApps=new ArrayList<>();
        final ProgressDialog progressDialog = ProgressDialog.show(InstalledApp.this, "", "Loading...", false);

        StringRequest request = new StringRequest(Request.Method.POST, "https://www.partner-app.example/app/partner/install_app.php?user_id=" + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    // Dismissed before the status check, so the dialog closes on both the data and
                    // the no-data branch; a parse error before this line reaches the catch, which
                    // also dismisses it.
                    progressDialog.dismiss();
                    // Compared as text and ignoring case; Android's getString turns a numeric 1
                    // into "1", so a number matches too.
                    if (root.getString("status").equalsIgnoreCase("1")) {

                        String baseUrl = root.getString("url");

                        // A missing install key throws here and skips all adapter setup; an empty
                        // array gives both lists no items.
                        JSONArray installArray = root.getJSONArray("install");
                        for (int i = 0; i < installArray.length(); i++) {
                            JSONObject appJson = installArray.getJSONObject(i);
                            Log.d("response_stat_insatll", response);

                            ImageUrls installedApp = new ImageUrls();
                            // The image name is appended to the server's base url, e.g. url
                            // "base/" and image "a.png" give "base/a.png".
                            installedApp.thumbUrl = baseUrl + appJson.getString("image");
                            installedApp.name = appJson.getString("name");
                            Log.d("imagee",baseUrl+ appJson.getString("image"));
                            installedApps.add(installedApp);


                        }
                        GalleryAdapter mAdapter=new GalleryAdapter(installedApps,InstalledApp.this);
                        gridRecycler.setHasFixedSize(true);
                        GalleryAdapter adapter = new GalleryAdapter(installedApps,InstalledApp.this);
                        gridRecycler.setAdapter(adapter);
                        gridRecycler.setItemAnimator(new DefaultItemAnimator());
                        // The last setAdapter call decides what the grid shows; the grid's
                        // three-column layout manager was already set in onCreate.
                        gridRecycler.setAdapter(mAdapter);
                        InstalledAppAdapter installedAppAdapter = new InstalledAppAdapter(installedApps,InstalledApp.this);
                        installedRecycler.setHasFixedSize(true);
                        // The strip scrolls sideways, while the grid scrolls vertically in three
                        // columns.
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(InstalledApp.this, LinearLayoutManager.HORIZONTAL, false);
                        installedRecycler.setLayoutManager(mLayoutManager);
                        installedRecycler.setItemAnimator(new DefaultItemAnimator());
                        installedRecycler.setAdapter(installedAppAdapter);


                    } else {

                        // Lists filled by an earlier load stay on screen, because their adapters
                        // are not replaced here.
                        Toast.makeText(InstalledApp.this, "No Data Found", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only close the dialog; the user gets no message.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Every attempt of this request carries the stored token under the header name
                // "token".
                headers.put("token", apiToken);

                return headers;
            }
        };
        // A new queue is made on every load and kept in the field so onDestroy can stop it;
        // clearing its cache forces the response to come from the network.
        requestQueue = Volley.newRequestQueue(InstalledApp.this);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installed_app);
        prefs = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token", null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        installedRecycler = findViewById(R.id.installed_recycler);
        gridRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns laid out vertically; this is set before the load so the grid can lay out
        // as soon as the response attaches an adapter.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(InstalledApp.this,3, android.widget.LinearLayout.VERTICAL, false);
        gridRecycler.setLayoutManager(mLayoutManager);
        // The call only queues the request; Volley delivers the response on the main thread after
        // onCreate returns, so the layouts looked up below already exist by then.
        loadInstalledApps();

        homeLayout = findViewById(R.id.rl_layout_home);
        cashBackLayout = findViewById(R.id.cash_back);
        orderLayout = findViewById(R.id.relative_order);
        installLayout = findViewById(R.id.layout_install);
        profileLayout = findViewById(R.id.layout_profile);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navListener);
        // Each bottom-bar layout starts its screen and then finishes this one, so going back from
        // that screen does not return here.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(InstalledApp.this, DashboardActivity.class);
                // Clears all intent flags, so the dashboard starts as a plain new activity on top
                // of the task.
                i.setFlags(0);
                startActivity(i);
                finish();
            }
        });

        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(InstalledApp.this, MarketingList.class);

                startActivity(i);
                finish();
            }
        });

        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(InstalledApp.this, GalleryActivity.class);

                startActivity(i);
                finish();
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(InstalledApp.this,ProfileInstallActivity.class);

                startActivity(i);
                finish();
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(InstalledApp.this,OrderActivity.class);

                startActivity(i);
                finish();
            }
        });




    }

    @Override
    protected void onDestroy() {
        // Stops dispatching for the latest load's queue, so no more responses reach this finished
        // screen.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow only finishes this screen, returning to whatever activity lies
            // below it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
