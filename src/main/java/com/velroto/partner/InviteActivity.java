/*
 * Shows one invite card fetched from the partner server in a horizontal list, along with a pop-up
 * dialog and a button that plays a hint video. onCreate reads the user id and token and starts
 * loadInvite. Only after that does it look up the recycler and wire the bottom-bar layouts. The
 * response arrives later on the main thread: it opens the invite dialog, stores hint_video_id for
 * the video button and builds the adapter. Back, the toolbar up arrow and the home layout all lead
 * to DashboardActivity.
 */
package com.velroto.partner;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ldb.partner.R;
import com.velroto.partner.adapter.InviteAdapter;
import com.velroto.partner.marketing.MarketingList;
import com.velroto.partner.model.KeyValue;
import com.youtube.YoutubePlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends AppCompatActivity {
    RelativeLayout homeLayout;
    RelativeLayout cashBackLayout,orderLayout;
    RelativeLayout installLayout,profileLayout;
    SharedPreferences prefs;
    private BottomNavigationView.OnNavigationItemSelectedListener navListener;
    RecyclerView inviteRecycler;
    private List<KeyValue> inviteItems;
    /**
     * hintVideoId stays null until a response has been parsed; the hint button passes whatever
     * value it holds at the moment it is tapped.
     */
    String userId,apiToken,hintVideoId;
    Context context;


    private InviteAdapter inviteAdapter;

    /**
     * Queues a POST to invite.php with the token header and the user id sent twice: once in the
     * query string and once as a form field from getParams. A successful parse yields exactly one
     * KeyValue card, and it replaces the list and adapter from any earlier call.
     */
    private void loadInvite() {
        inviteItems = new ArrayList<>();

        final ProgressDialog progressDialog = ProgressDialog.show(InviteActivity.this, "", "Loading...", false);

        Request<String> request = new StringRequest(Request.Method.POST, "https://www.partner-app.example/app/partner/invite.php?user_id=" + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Runs before parsing, so the invite dialog appears on every successful HTTP
                // response, even when the body turns out not to be valid JSON.
                showInviteDialog();
                try {
                    JSONObject root = new JSONObject(response);
                    // The keys url, hint_video_id, image and message are all required; if any one
                    // is missing, getString throws, and the catch closes the loading dialog
                    // without adding a card.
                    String baseUrl = root.getString("url");

                    hintVideoId = root.getString("hint_video_id");

                    Log.d("response_invite", response);

                    KeyValue invite = new KeyValue();
                    // The image name is appended to the base url, e.g. "base/" plus "card.png"
                    // gives "base/card.png".
                    invite.imageUrl = baseUrl + root.getString("image");
                    invite.message = root.getString("message");
                    inviteItems.add(invite);

                    // Dismissed only after every field has parsed; a parse failure dismisses it in
                    // the catch instead.
                    progressDialog.dismiss();


                    inviteAdapter = new InviteAdapter(inviteItems, InviteActivity.this);
                    inviteRecycler.setHasFixedSize(true);

                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    inviteRecycler.setLayoutManager(mLayoutManager);
                    inviteRecycler.setItemAnimator(new DefaultItemAnimator());
                    inviteRecycler.setAdapter(inviteAdapter);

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
                HashMap<String, String> map = new HashMap<>();
                // Sent as a form body field, in addition to the same value in the query string.
                map.put("user_id", userId);

                return map;
            }
        };
        // Sets a 20-second timeout, one retry and a backoff multiplier of 1. The retry's timeout
        // grows by 20000 × 1 to 40 seconds, so a dead connection can take about 60 seconds before
        // the error listener closes the dialog.
        request.setRetryPolicy(
                new DefaultRetryPolicy(20000,
                        1,
                        1));

        // Each call makes a new queue and clears its cache, so the card always comes from the
        // network.
        RequestQueue requestQueue = Volley.newRequestQueue(InviteActivity.this);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }


    /**
     * Back always opens the dashboard and finishes this screen, instead of returning to the
     * previous activity.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(InviteActivity.this, DashboardActivity.class);

        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        prefs = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token", null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Called before inviteRecycler is looked up; this works because the response is delivered
        // only after onCreate has returned.
        loadInvite();

        inviteRecycler = findViewById(R.id.recycler_invite);
        homeLayout = findViewById(R.id.rl_layout_home);
        cashBackLayout = findViewById(R.id.cash_back);
        orderLayout = findViewById(R.id.relative_order);
        installLayout = findViewById(R.id.layout_install);
        profileLayout = findViewById(R.id.layout_profile);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navListener);
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(InviteActivity.this, DashboardActivity.class);
                // Clears all intent flags, so the dashboard starts as a plain new activity.
                i.setFlags(0);
                startActivity(i);
                finish();
            }
        });

        //click marketing

        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(InviteActivity.this, MarketingList.class);

                startActivity(i);
                finish();
            }
        });
        //click install

        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(InviteActivity.this, GalleryActivity.class);

                startActivity(i);
                finish();
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(InviteActivity.this,ProfileInstallActivity.class);

                startActivity(i);
                finish();
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(InviteActivity.this,OrderActivity.class);

                startActivity(i);
                finish();
            }
        });

        // Opens the video player, passing the id from the last parsed response under the extra key
        // "VideoId".
        findViewById(R.id.imgHintVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                startActivity(new Intent(InviteActivity.this, YoutubePlayActivity.class)
                        .putExtra("VideoId", hintVideoId));



            }
        });

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the default up behaviour, this starts the dashboard explicitly and then
                // finishes this screen.
                Intent i = new Intent(InviteActivity.this, DashboardActivity.class);

                startActivity(i);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

      /**
       * Inflates the custom invite layout into an AlertDialog with no title or buttons, and shows
       * it. The dialog is not stored, and AlertDialog is cancelable by default, so back or a touch
       * outside closes it.
       */
      public void showInviteDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.custom__invite_dialogue, null);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }



}
