/*
 * Builds a tabbed debug screen. onCreate fills two parallel lists, one of tab titles and one of
 * fragments, and the inner pager adapter reads both by position, so the ViewPager and TabLayout
 * show them in step. The set of tabs is fixed when the activity is created, with an extra leading
 * tab when the float controller already holds mismatch records. The options menu starts the
 * floating debug view, and once the pager is set up the activity registers itself with the
 * prefetch manager.
 */
package com.dianping.prenetwork.debug;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dianping.prenetwork.PrefetchManager;
import com.meituan.android.paladin.Paladin;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.List;

public class PrefetchDebugActivity extends AppCompatActivity {

    private TabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * fragments and titles are index-aligned: every add to one must be paired with an add to the
     * other at the same position, or getPageTitle returns the wrong label or throws.
     */
    private List<Fragment> fragments;
    private List<String> titles;

    private DebugPagerAdapter adapter;

    static {
        Paladin.record("7d272804497fe9ab6ebda4f1de9c8297");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Paladin.record(R.layout.prefetch_debug_activity));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        fragments = new ArrayList<Fragment>();
        titles = new ArrayList<String>();

        // The mismatch tab is only shown when there are mismatches to display
        if (DebugFloatController.getInstance().mismatchRecords.size() > 0) {
            titles.add("不匹配");
            fragments.add(new MismatchFragment());
        }

        titles.add("时间轴");
        fragments.add(new TimelineFragment());

        titles.add("缓存池");
        fragments.add(new CachePoolFragment());

        titles.add("日志");
        fragments.add(new LogFragment());

        titles.add("KNB");
        fragments.add(new KnbFragment());

        adapter = new DebugPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The tabs are built from the adapter's getCount and getPageTitle, so the labels follow
        // the titles list in order.
        tabLayout.setupWithViewPager(viewPager);

        PrefetchManager.getInstance().bindActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.prefetch_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_float is acted on, but every item, handled or not, is still passed to the
        // superclass and its result is returned.
        switch (item.getItemId()) {
            case R.id.action_float:
                DebugFloatController.startFloat(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-static inner class, so it reads the activity's lists directly; getItem returns the
     * instances built in onCreate rather than creating new ones.
     */
    public class DebugPagerAdapter extends FragmentPagerAdapter {
        public DebugPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
