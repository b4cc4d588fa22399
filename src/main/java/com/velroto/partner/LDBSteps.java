/*
 * Shows a single steps image whose address comes from the partner server. onCreate sets the layout
 * and calls initViews, which builds a loading dialog, reads the token, starts loadHintImage and
 * then finds the image and progress views. The response later reads the LDB_Assist_Process field
 * and hands that address to Glide, which hides the progress bar once the image is ready.
 */
package com.velroto.partner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ldb.partner.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LDBSteps extends AppCompatActivity {
    private ImageView stepsImage;
    private ProgressBar progressBar;
    /**
     * Stays null until a response has been parsed.
     */
    private String imageUrl;
    private ProgressDialog loadingDialog;
    String apiToken;
    public SharedPreferences prefs;

    private void initViews() {
        // Loading Bar...
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        // A touch outside closes the loading dialog, so the user can dismiss it while the request
        // is still running.
        loadingDialog.setCanceledOnTouchOutside(true);
        prefs = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        apiToken = prefs.getString("api_token", null);
        // Must come after loadingDialog is built, because loadHintImage shows it first. The views
        // are found after this call, which still works since Volley delivers the response after
        // onCreate returns.
        loadHintImage();
        stepsImage = findViewById(R.id.ImgSteps);
        progressBar = findViewById(R.id.ImgProgress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps);
        initViews();
    }

    /**
     * Sends a POST to hint_video.php carrying only the token header and no body parameters. It
     * expects a JSON object whose LDB_Assist_Process field holds a full image address.
     */
    public void loadHintImage() {
        loadingDialog.show();
        StringRequest imageRequest = new StringRequest(Request.Method.POST, "https://www.partner-app.example/app/partner/hint_video.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If the body is not JSON or lacks LDB_Assist_Process, the catch only logs the
                // error, and no image is requested.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        imageUrl = jsonObject.getString("LDB_Assist_Process");
                        Log.d("TAG", "ImgURL: " + imageUrl);
                        // The dialog closes before Glide starts loading; the progress bar stays
                        // visible until Glide reports the image ready.
                        loadingDialog.dismiss();
                        Glide.with(LDBSteps.this)
                                .load(imageUrl)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide handle the failure in its
                                        // usual way; the progress bar is left visible.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        progressBar.setVisibility(View.GONE);
                                        // Returning false lets Glide go on to put the drawable
                                        // into stepsImage after the progress bar is hidden.
                                        return false;
                                    }
                                })
                                .into(stepsImage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure, the dialog closes and only a log line records the
                // error; the progress bar stays visible.
                loadingDialog.dismiss();
                Log.d("TAG", "error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("token", apiToken);
                return hashMap;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(imageRequest);
    }
}
