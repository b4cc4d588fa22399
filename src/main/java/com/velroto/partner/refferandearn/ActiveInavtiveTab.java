/*
 * Shows one referral-level list inside a tabbed pager. onCreate reads the "level_id" extra first,
 * because setupViewPager builds the single LevelReferralFragment from that value. It then attaches
 * the TabLayout to the ViewPager, which makes the tabs from the adapter's titles. Only after that
 * is the first tab's view swapped for a custom one.
 */
package com.velroto.partner.refferandearn;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ldb.partner.R;
import com.velroto.partner.refferandearn.level.LevelReferralFragment;

import java.util.ArrayList;
import java.util.List;

public class ActiveInavtiveTab extends AppCompatActivity {

    private ViewPager viewPager;
    String levelId;

    private TabLayout tabLayout;

    /**
     * Replaces tab 0's view with the custom_tab layout, whose root is cast to a TextView and given
     * the text "All". It needs the tab that setupWithViewPager creates, so it must run after that
     * call; calling it earlier would find no tab at index 0.
     */
    private void addCustomTab() {

        View view1 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ((TextView)view1).setText("All");
        tabLayout.getTabAt(0).setCustomView(view1);



    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_inavtive_tab);

        if (getIntent()!=null){
            levelId = getIntent().getStringExtra("level_id");
            Log.d("kfmkdmfkfmf",levelId);
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        addCustomTab();
    }
    private void setupViewPager(ViewPager viewPager) {
        ActiveInavtiveTab.TabAdapter adapter = new ActiveInavtiveTab.TabAdapter(getSupportFragmentManager());


        adapter.addFragment(new LevelReferralFragment(levelId), "All");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two lists that addFragment fills together, so index n in one
     * always matches index n in the other. getCount reads the size of the fragment list.
     */
    class TabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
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
