package com.velroto.partner;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ldb.partner.R;

/**
 * Tab screen with three fixed titles, from "Tab-1" to "Tab-3".
 */
public class TabActivity extends AppCompatActivity {



    TabLayout tabLayout ;
    //we initialise view pager
    ViewPager viewPager;
    // we initialise adapter
    DemoPagerAdapter  adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab);

        //  we initialise the widgets with their id

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);

        //we set adapter on view pager
        adapter = new DemoPagerAdapter(getSupportFragmentManager());

        // The adapter must be set before setupWithViewPager so the tab layout can build its three
        // tabs from getCount and getPageTitle.
        viewPager.setAdapter(adapter);
        //we give tab layout relation with view pager
        tabLayout.setupWithViewPager(viewPager);


    }

    // adapter that supplies the three tabs
    public class DemoPagerAdapter extends FragmentPagerAdapter {
        public DemoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Shows a toast with the page index each time the pager asks for that page. The first tab
         * holds the SMS payment request page; the other two are empty.
         */
        @Override
        public Fragment getItem(int position) {
            //we can switch the tabs using switch case
            switch (position){
                case 0:
                    // this is our first tab select operation
                    Toast.makeText(TabActivity.this, "0", Toast.LENGTH_SHORT).show();
                    return new SmsPayFragment();
                case 1:
                    // this is our second tab
                    Toast.makeText(TabActivity.this, "1", Toast.LENGTH_SHORT).show();
                    return new Fragment();
                case 2:
                    // this is our third tab
                    Toast.makeText(TabActivity.this, "2", Toast.LENGTH_SHORT).show();
                    return new Fragment();
            }
            return null;
        }

        // with the help of count function we specify the number of tab our app have
        @Override
        public int getCount() {
            // Must match the cases in getPageTitle and getItem; any position of 3 or more gets a
            // null title.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0:
                    return "Tab-1";
                case 1:
                    return "Tab-2";
                case 2:
                    return "Tab-3";
                default:
                    return null;
            }
        }
    }
}
