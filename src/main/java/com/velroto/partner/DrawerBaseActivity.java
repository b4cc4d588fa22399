/*
 * Wraps whatever layout a subclass passes to setContentView inside a shared navigation drawer. The
 * override inflates activity_base, fills its drawer list with DrawerAdapter, inflates the subclass
 * layout into the activity_content frame, and hands the combined tree to the real setContentView.
 * Each such call also reads the stored user id and token and sends a network request, whose
 * response fills the drawer header's name, partner id and photo.
 */
package com.velroto.partner;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ldb.partner.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class DrawerBaseActivity extends AppCompatActivity {
    /**
     * Protected so subclasses can open or close the same drawer instance that DrawerAdapter closes
     * on a tap.
     */
    protected DrawerLayout drawerLayout;
    RecyclerView navRecyclerView;
    CircleImageView profileImageView;
    TextView userNameView, partnerIdView;
    /**
     * Reloaded from PartnerPrefs on every setContentView call; userId falls back to "0" and
     * apiToken to null when nothing is stored, as after Logout clears the file.
     */
    String userId, apiToken;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public void setContentView(int layoutResID) {


        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);

        prefs = this.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);

        userId = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token", null);


        // Called before the header views are looked up below; this works because Volley delivers
        // the response on the main thread only after setContentView has returned, by which time
        // those fields are assigned.
        loadUserProfile();

        FrameLayout actContent = (FrameLayout) drawerLayout.findViewById(R.id.activity_content);
        navRecyclerView = (RecyclerView) drawerLayout.findViewById(R.id.rvNavDrawer);
        profileImageView = (CircleImageView) drawerLayout.findViewById(R.id.drawer_profile_image);
        userNameView = (TextView) drawerLayout.findViewById(R.id.userName);
        partnerIdView = (TextView) drawerLayout.findViewById(R.id.partnerId);


        navRecyclerView.setHasFixedSize(true);
        navRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        navRecyclerView.setAdapter(new DrawerAdapter(this, drawerLayout));

        // With attachToRoot true, the subclass layout becomes a child of the activity_content
        // frame inside the drawer.
        getLayoutInflater().inflate(layoutResID, actContent, true);

        // Only the wrapper goes to the superclass; passing layoutResID on instead would show the
        // screen without the drawer.
        super.setContentView(drawerLayout);


    }

    private void loadUserProfile() {
        // The success handler, the JSON failure path and the error listener all dismiss this
        // dialog, so every outcome of the request closes it.
        final ProgressDialog pd = ProgressDialog.show(DrawerBaseActivity.this, "", "Loading...", false);

        // user_id is sent twice: in the query string here and in the POST body built by getParams.
        StringRequest profileRequest = new StringRequest(Request.Method.POST, "https://www.partner-app.example/app/partner/indexvapp.php?user_id=" + userId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        try {


                            JSONObject root = new JSONObject(response);
                            // Expects a top-level "user" object with name, partner_id and
                            // image_name; a missing key throws JSONException and leaves the header
                            // views as inflated.
                            JSONObject result = root.getJSONObject("user");
                            userNameView.setText(result.getString("name"));
                            partnerIdView.setText(result.getString("partner_id"));
                            // Glide loads the image_name value asynchronously and tied to this
                            // activity's lifecycle, so the photo may appear after the text.
                            Glide.with(DrawerBaseActivity.this).
                                    load(result.getString("image_name"))
                                    .into(profileImageView);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();
                        }

                    }
                },
                new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();

            }
        }

        )

        {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sends the stored token in a header named "token"; after Logout it is the null
                // default.
                params.put("token", apiToken);
                return params;
            }


            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }
        };

        // Each call builds its own queue, so repeated setContentView calls do not share one.
        RequestQueue queue = Volley.newRequestQueue(DrawerBaseActivity.this);
        queue.getCache().clear();
        queue.add(profileRequest);


    }


}
