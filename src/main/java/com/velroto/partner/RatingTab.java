/*
 * Shows a screen with one tab, the review list page, plus a toolbar and a bottom bar of shortcuts
 * to other screens. onCreate sets the pager's adapter, binds the tab strip to the pager and then
 * restyles the single tab in red. The adapter must be set before setupWithViewPager, because the
 * tab strip takes its tabs from the adapter's pages, and setupTabs indexes tab 0.
 */
package com.velroto.partner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.google.android.material.tabs.TabLayout;
import com.ldb.partner.R;
import com.velroto.partner.marketing.MarketingList;

import java.util.ArrayList;
import java.util.List;

public class RatingTab extends AppCompatActivity {
    RelativeLayout installLayout, orderLayout, profileLayout;
    RelativeLayout homeLayout, cashBackLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;


    /**
     * Needs the tab strip already bound to the pager, or getTabAt(0) returns null. The inflated
     * text view replaces the title that tab 0 took from getPageTitle.
     */
    private void setupTabs() {

        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);
        tabOne.setText("Ratings");
        tabOne.setTextColor(Color.RED);
        // "#FF0000" parses to 0xFFFF0000, the same opaque red as Color.RED, so the indicator and
        // the tab text get one color.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF0000"));
        tabLayout.getTabAt(0).setCustomView(tabOne);

    }

    /**
     * Adds exactly one page, so the pager has one page and the tab strip gets one tab at index 0.
     */
    private void setupViewPager(ViewPager viewPager) {
        RatingTab.RatingTabAdapter adapter = new RatingTab.RatingTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new ReviewListFragment(), "Ratings");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_tab);
        viewPager = findViewById(R.id.rating_viewpager);
        setupViewPager(viewPager);
        homeLayout = findViewById(R.id.rl_layout_home);
        cashBackLayout =  findViewById(R.id.cash_back);
        orderLayout = findViewById(R.id.relative_order);
        installLayout = findViewById(R.id.layout_install);
        profileLayout =  findViewById(R.id.layout_profile);
        tabLayout = findViewById(R.id.rating_tabs);
        // Reads the adapter set at setupViewPager; calling it before the adapter exists would give
        // a strip with no tabs for setupTabs to style.
        tabLayout.setupWithViewPager(viewPager);

        setupTabs();

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) findViewById(R.id.toolbarLdb);
        mToolbar.setTitleTextColor(android.graphics.Color.WHITE);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /***
         * BottomBar Click Code
         * **/

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(RatingTab.this, DashboardActivity.class);
                // A new intent carries no flags, so this leaves it with none. Every bottom-bar
                // handler starts its target and then finishes this screen, which keeps this screen
                // off the back stack.
                intent1.setFlags(0);
                startActivity(intent1);
                finish();
            }
        });

        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RatingTab.this, MarketingList.class);
                startActivity(i);
                finish();
            }
        });

        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On this screen the install shortcut opens GalleryActivity.
                Intent intent4 = new Intent(RatingTab.this, GalleryActivity.class);
                startActivity(intent4);
                finish();
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RatingTab.this, ProfileInstallActivity.class);
                startActivity(intent);
                finish();
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RatingTab.this, OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * The up arrow enabled in onCreate comes in as android.R.id.home and just closes this screen;
     * other items fall through to the default handling.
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
     * Holds pages and titles in two parallel lists written only by addFragment, so a position
     * picks a matching pair. getItem returns the stored instance rather than building a new one.
     */
    class RatingTabAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public RatingTabAdapter(FragmentManager fm) {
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


        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
