/*
 * Hosts the cashback screen: a ViewPager with three fragments (give, redeem, history) linked to a
 * TabLayout, a toolbar with an up arrow, five bottom layouts that each open another screen and
 * finish this one, and a hint-video button. onCreate builds the pager first, then links the tabs,
 * then puts a custom label on each tab; that last step relies on the pager already holding three
 * pages. loadHintVideo posts the saved API token as a "token" header and stores the returned hint
 * video id, which the hint button later passes to the YouTube player. The "notification" extra
 * decides whether leaving by back or up opens the dashboard first.
 */
package com.velroto.partner;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ldb.partner.R;
import com.velroto.partner.marketing.MarketingList;
import com.youtube.YoutubePlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TabActiv extends AppCompatActivity {
    /**
     * Opened in onCreate from the "PartnerPrefs" file; here it is read only for the saved API
     * token.
     */
    public SharedPreferences preferences;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    // Never assigned here, so the navigation view gets no item listener
    BottomNavigationView.OnNavigationItemSelectedListener navigationListener;
    RelativeLayout homeLayout,installLayout,cashBackLayout,orderLayout,profileLayout;
    /**
     * Set only by loadHintVideo's success callback and null until then, so the hint button passes
     * whatever it holds at the moment of the tap.
     */
    private String hintVideoId;
    String apiToken;
    /**
     * The launching intent's "notification" extra; when it is non-null, back and up start the
     * dashboard before finishing.
     */
    String notificationExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_activity);
        preferences = getSharedPreferences("PartnerPrefs", MODE_PRIVATE);

        // Null when no token has been saved; it must be read before loadHintVideo runs, because
        // that request's header uses it.
        apiToken = preferences.getString("api_token", null);
        notificationExtra=getIntent().getStringExtra("notification");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Must run before tabLayout.setupWithViewPager and setupTabViews: the tabs are created
        // from the adapter's pages, and setupTabViews indexes tabs 0 to 2.
        setupViewPager(viewPager);
        //Toolbar will now take on default Action Bar characteristics
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarLdb=findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        homeLayout=(RelativeLayout)findViewById(R.id.rl_layout_home);
        cashBackLayout=(RelativeLayout)findViewById(R.id.cash_back);
        orderLayout=(RelativeLayout)findViewById(R.id.relative_order);
        installLayout=(RelativeLayout)findViewById(R.id.layout_install);
        profileLayout=(RelativeLayout)findViewById(R.id.layout_profile);

        BottomNavigationView navigationView = (BottomNavigationView) findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(navigationListener);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Puts an inflated custom view on each of the three tabs, so the labels shown are the ones
        // set there, not the titles passed to addFragment.
        setupTabViews();

        // Starts the request at once; the id arrives asynchronously, after onCreate has returned.
        loadHintVideo();

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TabActiv.this, DashboardActivity.class);
                i.setFlags(0);
                startActivity(i);
                // Each bottom layout opens its screen and then finishes this one, so back from
                // that screen does not return here.
                finish();

            }
        });

        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TabActiv.this, MarketingList.class);
                startActivity(i);
                finish();
            }
        });

        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TabActiv.this, GalleryActivity.class);
                startActivity(i);
                finish();

            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TabActiv.this, ProfileInstallActivity.class);
                startActivity(i);
                finish();
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TabActiv.this, OrderActivity.class);
                startActivity(i);
                finish();
            }
        });

        findViewById(R.id.imgHintVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TabActiv.this,YoutubePlayActivity.class).putExtra("VideoId",hintVideoId);
                startActivity(i);
            }
        });

    }
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        //respond to menu item selection
        if(id == android.R.id.home){

            // The dashboard is started only when the screen was opened with the notification
            // extra; otherwise finishing just returns to the screen that launched this one.
            if (notificationExtra != null) {
                Intent i = new Intent(TabActiv.this, DashboardActivity.class);
                startActivity(i);
            }
            finish();
            return true;

        }
        else return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (notificationExtra != null) {
            Intent i = new Intent(TabActiv.this, DashboardActivity.class);
            startActivity(i);
        }
        finish();
    }

    /**
     * Inflates custom_tab_layout three times as a TextView and sets one on each tab; getTabAt
     * returns null for an index past the tab count, so the pager must hold at least three pages.
     */
    private void setupTabViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Set title for tab 1
        TextView tabOne = (TextView) inflater.inflate(R.layout.custom_tab_layout, null);
        tabOne.setText("Give Cashback");
        tabLayout.getTabAt(0).setCustomView(tabOne);

        // Set title for tab 2
        TextView tabTwo = (TextView) inflater.inflate(R.layout.custom_tab_layout, null);
        tabTwo.setText("Redeem Cashback");
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        // Set title for tab 3
        TextView tabThree = (TextView) inflater.inflate(R.layout.custom_tab_layout, null);
        tabThree.setText("Cashback History");
        tabLayout.getTabAt(2).setCustomView(tabThree);

    }

    /**
     * Adds the fragments in tab order (0 give, 1 redeem, 2 history); these indexes are the ones
     * setupTabViews labels.
     */
    private void setupViewPager(ViewPager viewPager1) {
        TitledPagerAdapter adapter = new TitledPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new GiveCashbackFragment(), "Send Cashback");
        adapter.addFragment(new RedeemCashBackFragment(), "Redeem Cashback");
        adapter.addFragment(new CashHistoryFragment(), "History Cashback");
        viewPager1.setAdapter(adapter);
    }

    public void loadHintVideo() {

        String url = "https://www.partner-app.example/app/partner/give-cashback-video.php";

        // POST with no body; the only input is the token header. On success the "hint_video_id"
        // string becomes hintVideoId, while malformed JSON or a missing key is only logged and
        // leaves the previous value in place.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    JSONObject jsonObject = new JSONObject(response);
                    hintVideoId = jsonObject.getString("hint_video_id");

                    Log.d("TAG", "VideoID: " + hintVideoId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("TAG", "error: " + error.getMessage());
            }
        }) {
            // Sends the API token with the request
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", apiToken);
                return headers;
            }
        };

        // A new queue is created on every call, and its cache is cleared before the request is
        // added.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();

        requestQueue.add(stringRequest);
    }


    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i in
     * one always matches index i in the other.
     */
    class TitledPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TitledPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored by addFragment rather than creating a new one; a
            // position at or past getCount throws IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Equals the number of addFragment calls made before the adapter is set, three here.
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same index as getItem, so a page's title is the string added together with
            // its fragment.
            return titles.get(position);
        }
    }

}
