/*
 * Wires the four bottom-bar tabs on creation and loads the tool list on a worker thread, then
 * hands the answer to the UI thread to build the list. The same answer also carries the partner's
 * website, mobile, holder name and QR image. These are saved to AppPrefs and passed, with the plan
 * count, to the adapter.
 */
package com.velroto.partner.marketing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.DashboardActivity;
import com.velroto.partner.OrderActivity;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.api.AppPrefs;
import com.velroto.partner.request.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import com.velroto.partner.GalleryActivity;
import com.velroto.partner.ProfileInstallActivity;

/**
 * The marketing tools menu (bottom bar "Marketing"): the partner's tools as the server lists them,
 * locked ones with their price, shown through MarketingListAdapter.
 */
public class MarketingList extends AppCompatActivity {
    RecyclerView recyclerView;
    String userId, apiToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_list);
        setTitle("Marketing Tools");
        SharedPreferences prefs = getSharedPreferences("PartnerPrefs", MODE_PRIVATE);
        // Read here on the UI thread before the worker starts, so the worker only reads these
        // fields.
        userId = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token", null);
        recyclerView = findViewById(R.id.recycler_marketing);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        bottomBar(R.id.rl_layout_home, new Intent(this, DashboardActivity.class));
        bottomBar(R.id.relative_order, new Intent(this, OrderActivity.class));
        bottomBar(R.id.layout_install, new Intent(this, GalleryActivity.class));
        bottomBar(R.id.layout_profile, new Intent(this, ProfileInstallActivity.class));
        // The request runs off the main thread. Its result comes back through runOnUiThread,
        // because views may only be touched on the UI thread.
        new Thread(this::loadFeatures).start();
    }

    private void bottomBar(int id, Intent intent) {
        findViewById(id).setOnClickListener(v -> {
            // Each tab finishes this screen after starting its target, so switching tabs does not
            // pile screens onto the back stack.
            startActivity(intent);
            finish();
        });
    }

    private void loadFeatures() {
        JSONObject response;
        try {
            JsonRequest request = new JsonRequest();
            request.authToken = apiToken;
            request.url = ApiUrls.marketingFeaturesUrl;
            request.requestBody = new JSONObject().put("user_id", userId);
            response = request.execute();
        } catch (Exception e) {
            response = null;
        }
        // Copied into an effectively final local so the lambda can capture it.
        JSONObject result = response;
        runOnUiThread(() -> show(result));
    }

    private void show(JSONObject response) {
        // A reply whose status is not "1" shows the server's message instead of the list.
        if (response == null || !"1".equals(response.optString("status"))) {
            Toast.makeText(this, response == null ? "Could not reach the server" : response.optString("message"), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<MarketingFeature> features = new ArrayList<>();
        JSONArray list = response.optJSONArray("features");
        // A missing features array gives an empty list, which still replaces the adapter.
        for (int i = 0; list != null && i < list.length(); i++) {
            features.add(new MarketingFeature(list.optJSONObject(i)));
        }
        new AppPrefs(this).saveWebsiteInfo(response.optString("website"), response.optString("mobile"),
                response.optString("holder_name"), response.optString("qr_image"));
        recyclerView.setAdapter(new MarketingListAdapter(this, features, response.optString("mobile"),
                response.optString("holder_name"), response.optString("website"), response.optString("plan_count")));
    }
}
