/*
 * Shows a partner's profile screen. onCreate reads the stored user id and token, sets up the
 * toolbar, bottom-bar tiles and shortcut links, then starts three independent Volley requests: one
 * for the profile header, one for the gallery strip and one for the installed-app strip. Each
 * request carries the user id in its query string and the token in a "token" header. Each also
 * shows its own progress dialog and dismisses it in both its success and error callbacks. The
 * callbacks run after onCreate has returned, so they fill text views and attach adapters to
 * recyclers that onCreate has already looked up. The profile image is first loaded from the
 * launching intent and may later be replaced by the server's image.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ldb.partner.R;
import com.velroto.partner.marketing.MarketingList;
import com.velroto.partner.adapter.ProfileGalleryAdapter;
import com.velroto.partner.adapter.InstalledAppAdapter;
import com.velroto.partner.model.MessageResponse;
import com.velroto.partner.model.ImageUrls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInstallActivity extends AppCompatActivity {

    RelativeLayout homeLayout;
    RelativeLayout cashBackLayout;
    RelativeLayout orderLayout;
    RelativeLayout installLayout;
    RelativeLayout profileLayout;
    /**
     * installCountText, reviewRatingText, nameText and storeNameText are written only by the
     * fetchProfile response, while statsView, galleryViewAllText and installViewAllText only serve
     * as click targets.
     */
    TextView statsView, installCountText, reviewRatingText, nameText, storeNameText, galleryViewAllText, installViewAllText;
    private RecyclerView galleryRecycler;
    private RecyclerView installRecycler;
    /**
     * Rebuilt by fetchGallery and handed to ProfileGalleryAdapter once the response is parsed;
     * fetchProfile also reassigns it to a new empty list but never adds to it.
     */
    private List<MessageResponse> galleryList;
    /**
     * Filled by fetchInstalledApps and passed to InstalledAppAdapter only after the loop, so the
     * adapter receives the complete list at once.
     */
    private List<ImageUrls> installList;
    private LinearLayout verifyBusinessLayout, onlinePayLayout;

    private LinearLayout featureLayout,informationLayout,additionalLayout;
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener;
    CircleImageView homeProfileImage;
    private ProfileGalleryAdapter galleryAdapter;
    private InstalledAppAdapter installAdapter;
    /**
     * Read from PartnerPrefs in onCreate before any request is built; userId falls back to "0" and
     * apiToken to null when nothing is stored, and both go into every request's URL, header or
     * parameters.
     */
    String userId, apiToken;
    /**
     * Taken from the launching intent's "image" extra and shown until the profile response
     * supplies its own image.
     */
    String imageUrl;
    SharedPreferences preferences;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_install);
        // PromoteBusiness reads the same preference file and keys with the same defaults.
        preferences = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        userId = preferences.getString("user_id", "0");
        apiToken = preferences.getString("api_token", null);
        imageUrl = getIntent().getStringExtra("image");
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView logo = findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The title is blanked so the toolbar shows only its layout content; the up arrow enabled
        // next is handled in onOptionsItemSelected.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        featureLayout = findViewById(R.id.llayout_feature);
        informationLayout = findViewById(R.id.layout_information);
        additionalLayout = findViewById(R.id.rl_layout_addtinal);


        homeProfileImage = findViewById(R.id.home_profile);
        installCountText = findViewById(R.id.profile_install_digit);
        reviewRatingText = findViewById(R.id.profile_review_digit);
        nameText = findViewById(R.id.home_profile_name);
        storeNameText = findViewById(R.id.home_store_name);
        galleryViewAllText = findViewById(R.id.gallery_view_all);
        installViewAllText = findViewById(R.id.install_view_all);


        statsView = findViewById(R.id.stats);


        homeLayout = findViewById(R.id.rl_layout_home);
        cashBackLayout = findViewById(R.id.cash_back);
        orderLayout = findViewById(R.id.relative_order);
        installLayout = findViewById(R.id.layout_install);
        profileLayout = findViewById(R.id.layout_profile);

        verifyBusinessLayout = findViewById(R.id.layout_Verify_Business);
        onlinePayLayout = findViewById(R.id.llayout_Online_Pay);
        // The online payment and business verification tiles only show a toast and open no screen.
        onlinePayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ProfileInstallActivity.this, "Coming Soon...", Toast.LENGTH_SHORT).show();
            }
        });

        verifyBusinessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ProfileInstallActivity.this, "Coming Soon...", Toast.LENGTH_SHORT).show();
            }
        });


        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
        // Runs before the listeners and recyclers below are set up; its response arrives
        // asynchronously and writes only header views already looked up above, so this ordering
        // does not affect it.
        fetchProfile();

        // Every bottom-bar tile except the profile tile starts its screen and then finishes this
        // one, so leaving through the bar does not keep this profile on the back stack.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileInstallActivity.this, DashboardActivity.class);
                // Setting the flags to zero starts the dashboard as a plain new activity, unlike
                // the stats link below, which adds FLAG_ACTIVITY_CLEAR_TOP.
                intent.setFlags(0);
                startActivity(intent);
                finish();
            }
        });
        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileInstallActivity.this, MarketingList.class);
                startActivity(intent);
                finish();
            }
        });
        // The install tile opens the gallery screen, the same target as the gallery view-all link,
        // but it also finishes this activity.
        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileInstallActivity.this, GalleryActivity.class);
                startActivity(intent);
                finish();
            }
        });
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is the profile tab, so its own tile only reports that it is already
                // open.
                Toast.makeText(ProfileInstallActivity.this, "Current Page ", Toast.LENGTH_SHORT).show();

            }
        });
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileInstallActivity.this, OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Both recyclers must be assigned before the gallery and install responses arrive, because
        // those callbacks attach adapters to these fields.
        galleryRecycler = findViewById(R.id.recycler_profile_gallery);
        installRecycler = findViewById(R.id.recycler_install_profile);
        fetchGallery();
        fetchInstalledApps();
        // Shows the intent-supplied image right away, with the logo as both placeholder and error
        // image; the fetchProfile response later loads the server image into the same view.
        RequestManager requestManager = Glide.with(this);
        requestManager.setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.logo).error(R.drawable.logo));
        requestManager.load(imageUrl)
                .into(homeProfileImage);
        statsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This listener does not call finish, but with FLAG_ACTIVITY_CLEAR_TOP an existing
                // dashboard in this task is brought forward and the activities above it, including
                // this one, are closed; the user id and show_stats "1" travel as extras.
                Intent intent = new Intent(ProfileInstallActivity.this, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("user_id", userId);
                intent.putExtra("show_stats", "1");
                startActivity(intent);


            }
        });

        // The feature, information and additional-information tiles open their screens on top
        // without finishing this one, so Back returns here.
        featureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  Intent intent = new Intent(ProfileInstallActivity.this, FeatureLayout.class);
                startActivity(intent);
            }
        });

        informationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  Intent intent = new Intent(ProfileInstallActivity.this, Information.class);
                startActivity(intent);
            }
        });

        additionalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  Intent intent = new Intent(ProfileInstallActivity.this, AddtionalInformation.class);
                startActivity(intent);
            }
        });

        // Both view-all links also stack their screens on top of this activity instead of
        // replacing it.
        installViewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ProfileInstallActivity.this, InstalledApp.class);
                startActivity(intent);

            }
        });
        galleryViewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileInstallActivity.this, GalleryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the header by POSTing the user id, both in the query string and as a form parameter.
     * The response's "user" object supplies the install count, review rating, store name, name and
     * server profile image.
     */
    private void fetchProfile() {
        galleryList = new ArrayList<>();
        // In this overload the last argument is the indeterminate flag and the dialog cannot be
        // cancelled, so only a callback's dismiss closes it; onCreate opens three such dialogs
        // back to back.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", false);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://www.partner-service.example/app/partner/indexvapp.php?user_id=" + userId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        try {
                            // A missing key throws JSONException and skips every later assignment.
                            // For example, a "user" object without "review_rating" leaves the
                            // install count set but the rating, store name, name and image
                            // unchanged.
                            JSONObject responseObj = new JSONObject(response);

                            JSONObject jsonObject = responseObj.getJSONObject("user");
                            installCountText.setText(jsonObject.getString("Installed_App"));
                            reviewRatingText.setText(jsonObject.getString("review_rating"));
                            storeNameText.setText(jsonObject.getString("wname"));
                            nameText.setText(jsonObject.getString("name"));
                            // Replaces the intent-supplied image with the image_name URL from the
                            // server.
                            Glide.with(ProfileInstallActivity.this).load(jsonObject.getString("image_name"))
                                    .into(homeProfileImage); }
                        catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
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
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                return params;
            }
        };
        // Each call creates a new queue, and that queue's response cache is cleared before the
        // request is added.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    /**
     * Fills the horizontal gallery strip, but only when the response status is "1". Each entry's
     * image URL is the response's base "url" followed directly by the item's "image" name, so for
     * example "img/" and "a.jpg" give "img/a.jpg".
     */
    private void fetchGallery() {
        galleryList = new ArrayList<>();
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", false);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://www.partner-service.example/app/galery.php?user_id=" + userId,
                response -> {
                    progressDialog.dismiss();
                    try {

                        JSONObject responseObj = new JSONObject(response);
                        String url = responseObj.getString("url");
                        String status = responseObj.getString("status");

                        // The status is compared as a string, ignoring case, so a numeric 1 also
                        // passes because getString renders it as "1".
                        if (status.equalsIgnoreCase("1")) {
                            // Only a "galery" value that is an empty string takes this branch. An
                            // empty array reads back as "[]" and falls through to a loop that adds
                            // nothing, and in both cases an adapter with an empty list is still
                            // attached below.
                            if (responseObj.getString("galery").isEmpty()) {
                                progressDialog.dismiss();
                            } else {

                                JSONArray jsonArray = responseObj.getJSONArray("galery");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Logs the entire response once for each item, not just the
                                    // current entry.
                                    Log.d("response_status", response);
                                    MessageResponse messageResponse = new MessageResponse();
                                    messageResponse.imageUrl = url + jsonObject.getString("image");
                                    galleryList.add(messageResponse);
                                    progressDialog.dismiss();

                                }
                            }
                            // Inside this lambda, this refers to the activity itself, the same
                            // object as ProfileInstallActivity.this used elsewhere.
                            galleryAdapter = new ProfileGalleryAdapter(galleryList, this);
                            galleryRecycler.setHasFixedSize(true);
                            // A horizontal, non-reversed layout manager makes the strip scroll
                            // sideways from the first item.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(ProfileInstallActivity.this, RecyclerView.HORIZONTAL, false);
                            galleryRecycler.setLayoutManager(layoutManager);
                            galleryRecycler.setItemAnimator(new DefaultItemAnimator());
                            galleryRecycler.setAdapter(galleryAdapter);

                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing key is thrown before the adapter is
                        // created, so the gallery keeps no adapter and stays empty.
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors only close the dialog, and the strip stays empty.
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
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    /**
     * Builds the installed-app strip: each app's joined image URL and its name as sent.
     */
    private void fetchInstalledApps() {
        installList = new ArrayList<>();
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", false);
        String url = "https://www.partner-service.example/app/partner/install_app.php";
        // Unlike the other two requests, this one has no getParams override, so the user id
        // travels only in the query string and no form parameters are sent.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url + "?user_id=" + userId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            String imageBaseUrl = responseObj.getString("url");
                            // A missing "install" key throws here, so no adapter is attached; an
                            // empty array attaches an adapter with no items.
                            JSONArray jsonArray = responseObj.getJSONArray("install");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                Log.d("response_stat_insatll", response);
                                ImageUrls imageUrls = new ImageUrls();
                                // The base and image name are joined as sent, with no separator
                                // added, so for example "thumbs/" and "x.png" give "thumbs/x.png".
                                imageUrls.thumbUrl = imageBaseUrl + jsonObject.getString("image");
                                imageUrls.name = jsonObject.getString("name");
                                Log.d("imagee",imageBaseUrl + jsonObject.getString("image"));
                                installList.add(imageUrls);
                                progressDialog.dismiss();


                            }

                            // Created after the loop, so the adapter sees every parsed item; a
                            // JSONException inside the loop skips this step entirely.
                            installAdapter = new InstalledAppAdapter(installList, ProfileInstallActivity.this);
                            installRecycler.setHasFixedSize(true);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(ProfileInstallActivity.this, RecyclerView.HORIZONTAL, false);
                            installRecycler.setLayoutManager(layoutManager);
                            installRecycler.setItemAnimator(new DefaultItemAnimator());
                            installRecycler.setAdapter(installAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failed requests only close the dialog, leaving the install strip without
                        // an adapter.
                        progressDialog.dismiss();

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", apiToken);
                return headers;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow enabled in onCreate closes this screen instead of navigating to a
        // parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
