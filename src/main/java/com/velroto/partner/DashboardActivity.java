/*
 * Builds the drawer home screen from one POST to indexvapp.php. onCreate wires five lists and the
 * bottom bar, reads the intent flags once, and loadDashboard sends the inherited userId and
 * apiToken. showDashboard checks the session and fills the shop name and stats. It stores the
 * user's website info in AppPrefs, then fills the cards, steps, top businesses, news and festival
 * lists in that order, before an optional popup and scroll. The static dialogs serve setup steps
 * and read the token and user_id from PartnerPrefs themselves, since they run without an instance.
 */
package com.velroto.partner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.ldb.partner.R;
import com.velroto.partner.adapter.CardAdapter;
import com.velroto.partner.adapter.FestivalAdapter;
import com.velroto.partner.adapter.NewsAdapter;
import com.velroto.partner.adapter.StepBarAdapter;
import com.velroto.partner.adapter.TopBusinessAdapter;
import com.velroto.partner.addfeature.AddFeatureDialog;
import com.velroto.partner.addfeature.AddSocialFeature;
import com.velroto.partner.api.AppPrefs;
import com.velroto.partner.dialog.WrongOtpDialog;
import com.velroto.partner.marketing.MarketingList;
import com.velroto.partner.model.ContactInfo;
import com.velroto.partner.model.FestivalItem;
import com.velroto.partner.model.FestivalItem2;
import com.velroto.partner.model.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen inside the navigation drawer: the partner's cards, setup steps, top businesses,
 * news and festival greetings from indexvapp.php, and the bottom bar. Callers may pass "user_id"
 * (used when none is stored), "show_stats" ("1" shows the counts), "popupImageDashboard" ("1" after
 * sign-in shows the server's popup image) and "Social_Links" ("Social_Links" opens the social links
 * dialog, "1" scrolls to the setup steps).
 */
public class DashboardActivity extends DrawerBaseActivity {
    /** Which text showPolicyDialog saves: the business policy (true) or the about-us text (false). */
    public static boolean showBusinessPolicy;
    /**
     * These are kept as fields because showDashboard, which runs later in the network callback,
     * sets their adapters.
     */
    private RecyclerView cardsRecycler, stepsRecycler, topBusinessRecycler, newsRecycler, festivalRecycler;
    private TextView shopNameText, statsText;

    /** One dashboard card: an image, a title and the link it opens. */
    public static class DashboardItem {
        private final String imageUrl, title, link;

        /**
         * Built from one entry of the response's cards array in showDashboard; no value is checked
         * for null or empty.
         */
        public DashboardItem(String imageUrl, String title, String link) {
            this.imageUrl = imageUrl;
            this.title = title;
            this.link = link;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // The up arrow stands in for a drawer toggle; onOptionsItemSelected opens the drawer when
        // it is pressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The inherited userId is "0" when none is stored, and only then does the "user_id" extra
        // replace it; this must happen before loadDashboard builds its URL.
        if ("0".equals(userId) && getIntent().getStringExtra("user_id") != null) {
            userId = getIntent().getStringExtra("user_id");
        }
        shopNameText = findViewById(R.id.dashboard_shop_name);
        statsText = findViewById(R.id.dashboard_stats);
        // Cards and top businesses scroll sideways, steps and news stack vertically, and festivals
        // fill a three-column grid.
        cardsRecycler = list(R.id.rvDashboardCards, new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        stepsRecycler = list(R.id.rvSteps, new LinearLayoutManager(this));
        topBusinessRecycler = list(R.id.rvTopBusiness, new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        newsRecycler = list(R.id.rvNews, new LinearLayoutManager(this));
        festivalRecycler = list(R.id.rvFestivals, new GridLayoutManager(this, 3));
        // Placeholder cards while the dashboard loads.
        cardsRecycler.setAdapter(new CardAdapter(new ArrayList<>()));

        findViewById(R.id.promote_business).setOnClickListener(v -> startActivity(new Intent(this, PromoteBusiness.class)));
        findViewById(R.id.rl_layout_home).setOnClickListener(v -> Toast.makeText(this, "Current Page ", Toast.LENGTH_SHORT).show());
        findViewById(R.id.relative_order).setOnClickListener(v -> startActivity(new Intent(this, OrderActivity.class)));
        findViewById(R.id.cash_back).setOnClickListener(v -> startActivity(new Intent(this, MarketingList.class)));
        findViewById(R.id.layout_install).setOnClickListener(v -> startActivity(new Intent(this, GalleryActivity.class)));
        findViewById(R.id.layout_profile).setOnClickListener(v -> startActivity(new Intent(this, ProfileInstallActivity.class)));

        // One extra carries two meanings: "Social_Links" opens the social links dialog right away,
        // before the data arrives, while "1" only asks showDashboard to scroll to the steps.
        String socialLinks = getIntent().getStringExtra("Social_Links");
        if ("Social_Links".equals(socialLinks)) {
            new AddSocialFeature().showSocialDialog(this, apiToken);
        }
        loadDashboard("1".equals(getIntent().getStringExtra("popupImageDashboard")), "1".equals(socialLinks));
    }

    /**
     * Nested scrolling is turned off so these lists do not scroll on their own inside the page's
     * NestedScrollView; the page scrolls as a whole.
     */
    private RecyclerView list(int id, RecyclerView.LayoutManager layoutManager) {
        RecyclerView recycler = findViewById(id);
        recycler.setLayoutManager(layoutManager);
        recycler.setNestedScrollingEnabled(false);
        return recycler;
    }

    private void loadDashboard(boolean showPopup, boolean showSteps) {
        // user_id goes both in the query string and, through getParams, as a POST form field.
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.partner-app.example/app/partner/indexvapp.php?user_id=" + userId,
                response -> showDashboard(response, showPopup, showSteps),
                error -> Toast.makeText(this, "Could not load the dashboard", Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", apiToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    private void showDashboard(String response, boolean showPopup, boolean showSteps) {
        try {
            JSONObject root = new JSONObject(response);
            // Any session value other than "1", including a missing key, stops here with the
            // expired-session dialog and fills nothing.
            if (!"1".equals(root.optString("session"))) {
                new WrongOtpDialog().showWrongOtpDialog(this, "Session Expire, please login again");
                return;
            }
            // Every key below is read with getString or getJSONArray, so one missing key throws
            // and jumps to the catch, leaving every later section unfilled; the order of the
            // sections decides what still shows.
            JSONObject user = root.getJSONObject("user");
            shopNameText.setText(user.getString("wname"));
            statsText.setText("Installs: " + user.getString("Installed_App") + "   Rating: " + user.getString("review_rating"));
            // The stats text is always set, but it is only visible when the caller passed
            // show_stats "1".
            statsText.setVisibility("1".equals(getIntent().getStringExtra("show_stats")) ? View.VISIBLE : View.GONE);
            // Stored through AppPrefs so that other screens, such as PrintQrCode with its QR
            // image, can show these values without this request.
            new AppPrefs(this).saveWebsiteInfo(user.getString("weblink"), user.getString("mobile"), user.getString("name"), user.getString("qr_image"));

            ArrayList<DashboardItem> cards = new ArrayList<>();
            JSONArray array = root.getJSONArray("cards");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                cards.add(new DashboardItem(o.getString("image"), o.getString("title"), o.getString("link")));
            }
            // Replaces the empty placeholder adapter set in onCreate.
            cardsRecycler.setAdapter(new DashboardAdapter(cards, this));

            ArrayList<UserProfile> steps = new ArrayList<>();
            array = root.getJSONArray("steps");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                steps.add(new UserProfile(o.getString("name"), o.getString("subtitle"), o.getString("count"), o.getString("status")));
            }
            stepsRecycler.setAdapter(new StepBarAdapter(this, steps));

            ArrayList<ContactInfo> businesses = new ArrayList<>();
            array = root.getJSONArray("top_business");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                businesses.add(new ContactInfo(o.getString("logo"), o.getString("shop_name"), o.getString("category"), o.getString("link")));
            }
            topBusinessRecycler.setAdapter(new TopBusinessAdapter(this, businesses));

            ArrayList<FestivalItem2> news = new ArrayList<>();
            array = root.getJSONArray("news");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                news.add(new FestivalItem2(o.getString("logo"), o.getString("content"), o.getString("link")));
            }
            newsRecycler.setAdapter(new NewsAdapter(this, news));

            ArrayList<FestivalItem> festivals = new ArrayList<>();
            array = root.getJSONArray("festivals");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                festivals.add(new FestivalItem(o.getString("image"), o.getString("quote")));
            }
            festivalRecycler.setAdapter(new FestivalAdapter(this, festivals));

            // Because of the &&, popup_image is only read when the popup was asked for, and an
            // empty URL shows no dialog.
            if (showPopup && !user.getString("popup_image").isEmpty()) {
                Dialog popup = new Dialog(this);
                ImageView image = new ImageView(this);
                popup.setContentView(image);
                Glide.with(this).load(user.getString("popup_image")).into(image);
                popup.show();
            }
            if (showSteps) {
                NestedScrollView scroll = findViewById(R.id.dashboard_scroll);
                // Posted so the scroll runs after layout, when stepsRecycler.getTop() holds its
                // real position.
                scroll.post(() -> scroll.smoothScrollTo(0, stepsRecycler.getTop()));
            }
        } catch (JSONException e) {
            // The error is only logged; the user sees whichever sections were filled before the
            // failure.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The static dialogs have no apiToken field, so they read the same PartnerPrefs key; the
     * result is null when no token is stored.
     */
    private static String token(Context context) {
        return context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE).getString("api_token", null);
    }

    /** The setup step "Add charges": free delivery or a delivery charge, saved through profile2.php. */
    public static void showChargesDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.city_popup);
        RadioGroup group = dialog.findViewById(R.id.radioGroup);
        RadioButton free = dialog.findViewById(R.id.rbMoney);
        EditText charge = dialog.findViewById(R.id.etText);
        // The charge field only shows while rb_enter_dl_charges is checked; choosing any other
        // option hides it.
        group.setOnCheckedChangeListener((g, id) -> charge.setVisibility(id == R.id.rb_enter_dl_charges ? View.VISIBLE : View.GONE));
        dialog.findViewById(R.id.btnDone).setOnClickListener(v -> {
            // The free option sends "0"; otherwise the typed text is trimmed, so " 40 " sends
            // "40". An empty value keeps the dialog open with an error.
            String value = free.isChecked() ? "0" : charge.getText().toString().trim();
            if (value.isEmpty()) {
                charge.setError("Please enter the delivery charges");
                return;
            }
            // The dialog is dismissed before the request, so the result only appears as a toast.
            dialog.dismiss();
            Map<String, String> body = new HashMap<>();
            body.put("user_id", context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE).getString("user_id", "0"));
            body.put("min_delivery_charg", value);
            // The map becomes a flat JSON body {user_id, min_delivery_charg}; only status "1"
            // counts as saved.
            Volley.newRequestQueue(context).add(new JsonObjectRequest(Request.Method.POST,
                    "https://www.shop-portal.example/app/partner/profile2.php", new JSONObject(body),
                    r -> Toast.makeText(context, "1".equals(r.optString("status")) ? "Charges saved" : "Charges not saved", Toast.LENGTH_SHORT).show(),
                    e -> Toast.makeText(context, "Charges not saved", Toast.LENGTH_SHORT).show()) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", token(context));
                    return headers;
                }
            });
        });
        dialog.show();
    }

    /** The setup steps "Add business policy" and "Add about us": one text saved as the feature showBusinessPolicy names. */
    public static void showPolicyDialog(Context context, int drawableRes, String title, String hint) {
        new AddFeatureDialog().showDialog((Activity) context, drawableRes, title, hint,
                showBusinessPolicy ? "business_policy" : "about_us", token(context));
    }
}
