/*
 * Shows a two-page tabbed screen, one page for creating an offer and one for checking a QR code,
 * plus a toolbar, a bottom bar of shortcuts to other screens and a hint-video button. onCreate
 * reads the stored API token, fills the pager through the inner adapter, binds the tab strip to
 * the pager and only then swaps in custom tab views. It then starts fetchHintVideo, whose response
 * later fills videoId for the hint-video button to pass to the player. The adapter must be set
 * before setupWithViewPager, because the tabs are built from its pages and setupTabs indexes tabs
 * 0 and 1.
 */
package com.velroto.partner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ldb.partner.R;
import com.velroto.partner.marketing.MarketingList;
import com.youtube.YoutubePlayActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QrTabs extends AppCompatActivity {

    RelativeLayout installLayout, orderLayout, profileLayout;
    RelativeLayout homeLayout, cashBackLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    String apiToken;
    public SharedPreferences preferences;
    /**
     * Stays null until the hint-video response arrives and holds a usable "QROffer" value; a tap
     * on the hint button before that passes a null "VideoId" extra.
     */
    private String videoId;

    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener;


    /**
     * Needs tabLayout already bound to a pager with at least two pages, since getTabAt returns
     * null for a missing index. Each tab's inflated text replaces the title the tab took from
     * getPageTitle.
     */
    private void setupTabs() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);
        tabOne.setText("Create Offer");

        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);
        tabTwo.setText("Check QR Code");

        tabLayout.getTabAt(1).setCustomView(tabTwo);

    }

    /**
     * Page order follows the order of the addFragment calls, so index 0 is the create page and
     * index 1 the check page, matching the indexes used in setupTabs. The create page receives the
     * pager itself.
     */
    private void setupViewPager(ViewPager viewPager) {
        QrTabsAdapter adapter = new QrTabsAdapter(getSupportFragmentManager());
        adapter.addFragment(new CreateQrFragment(viewPager), "Create Offer");
        adapter.addFragment(new QrCodeFragment(), "Check QR Code");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_tabs);

        // Reads the same "PartnerPrefs" file and "api_token" key that the redeem screen reads; the
        // token is null when the key was never stored.
        preferences = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        apiToken = preferences.getString("api_token", null);

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        // Creates one tab per adapter page, titled from getPageTitle. This is why setupViewPager
        // must run first and setupTabs after.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();

        homeLayout = findViewById(R.id.rl_layout_home);
        cashBackLayout = findViewById(R.id.cash_back);
        orderLayout = findViewById(R.id.relative_order);
        installLayout = findViewById(R.id.layout_install);
        profileLayout = findViewById(R.id.layout_profile);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);


        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) findViewById(R.id.toolbarLdb);
        mToolbar.setTitleTextColor(android.graphics.Color.WHITE);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only queues the request and returns at once; videoId is set later, in the response
        // callback on the main thread.
        fetchHintVideo();

        /***
         * BottomBar Click Code
         * **/

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(QrTabs.this, DashboardActivity.class);
                // A freshly built intent has no flags yet, so this leaves it with no launch flags.
                // Each bottom-bar handler starts its target and then calls finish(), so this
                // screen is not left under it on the back stack.
                intent1.setFlags(0);
                startActivity(intent1);
                finish();
            }
        });

        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(QrTabs.this, MarketingList.class);
                startActivity(i);
                finish();
            }
        });

        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrTabs.this, InstalledApp.class);
                startActivity(intent);
                finish();
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrTabs.this, ProfileInstallActivity.class);
                startActivity(intent);
                finish();
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrTabs.this, OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });


        findViewById(R.id.imgHintVideo).setOnClickListener(view -> {

            Intent intent = new Intent(QrTabs.this, YoutubePlayActivity.class)
                    .putExtra("VideoId",videoId);
            startActivity(intent);
        });

    }

    /**
     * The up arrow enabled in onCreate arrives here as android.R.id.home and only closes this
     * screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Keeps pages and titles in two parallel lists that only addFragment writes, so index i of one
     * always matches index i of the other. getItem returns the stored instance instead of building
     * a new one.
     */
    class QrTabsAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        QrTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Sends a POST with only the token header and no body params. From a response such as
     * {"QROffer":"abc"}, videoId becomes "abc". Bad JSON or a missing key throws JSONException,
     * which is caught and leaves videoId as it was. A network error is only logged.
     */
    public void fetchHintVideo() {

        String url = "https://api.example/app/partner/hint_video.php";

        StringRequest hintVideoRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {

                    @Override

                    public void onResponse(String response) {

                        try {

                            JSONObject object = new JSONObject(response);
                            videoId = object.getString("QROffer");
                            Log.d("TAG", "VideoID: " + videoId);

                        } catch (JSONException e) {

                            e.printStackTrace();

                        }

                    }

                },

                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {
                        Log.d("TAG", "error: " + error.getMessage());

                    }

                }) {

            @Override

            public Map<String, String> getHeaders() throws AuthFailureError {


                Map<String, String> map = new HashMap<String, String>();

                map.put("token", apiToken);

                return map;

            }

        };

        // A new queue is built on every call. Clearing its disk cache before adding the request
        // keeps a cached reply from being served in place of a fresh one.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        requestQueue.getCache().clear();

        requestQueue.add(hintVideoRequest);

    }

}
