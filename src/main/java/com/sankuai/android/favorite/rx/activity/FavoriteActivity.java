/*
 * Hosts the favorites screen: a swipeable pager of favorite fragments with a sliding tab bar and
 * an edit button in the action bar. The edit button is shown only when the current fragment
 * reports items, and a tap on it is passed to that fragment. The fragment reports back through
 * FavoriteMenuListener to switch the button text and lock paging while editing. Callbacks from
 * fragments other than the one on screen are ignored. Views are built on create and again when a
 * login completes, and a sign-in screen is opened if the user is not logged in.
 */
package com.sankuai.android.favorite.rx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.v.android.R;
import com.sankuai.android.favorite.rx.config.FavoriteConfig;
import com.sankuai.android.favorite.rx.config.FavoriteConfigs;
import com.sankuai.android.favorite.rx.adapter.FavoritePagerAdapter;
import com.sankuai.android.favorite.rx.fragment.FavoriteFragment;
import com.sankuai.android.favorite.rx.listener.FavoriteMenuListener;
import com.sankuai.android.favorite.rx.listener.FavoriteRefreshable;
import com.sankuai.android.favorite.FavoriteBackHandler;
import com.sankuai.android.favorite.view.FavoriteViewPager;
import com.sankuai.android.favorite.view.SlidingTabLayout;

public class FavoriteActivity extends FavoriteBaseAuthenticatedActivity implements FavoriteMenuListener {

    static {
        PaladinEntry.record("1ec9c8e2a84364173b92318133521ca6");
    }

    FavoriteConfig config;
    private FavoriteViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private FavoritePagerAdapter pagerAdapter;
    /**
     * Null until the options menu is created, which may happen after initViews and after page
     * callbacks.
     */
    private MenuItem editMenuItem;
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = FavoriteConfigs.config;
        setContentView(PaladinEntry.trace(R.layout.favorite_activity_main));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setTitle(R.string.favorite_cid);

        initViews();

        // initViews runs first, so the pager exists even while sign-in is shown; onUserLoggedIn
        // builds it again after a login.
        if (!isLoggedIn()) {
            openSignIn();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.favorite_edit_menu, menu);
        editMenuItem = menu.findItem(R.id.recent_edit);
        // The edit item uses a custom action view, so the click listener goes on that view rather
        // than through onOptionsItemSelected.
        editMenuItem.getActionView().setOnClickListener(editClickListener);
        return true;
    }

    @Override
    protected void onUserLoggedIn() {
        super.onUserLoggedIn();
        initViews();
    }

    private void initViews() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_layout);
        viewPager = (FavoriteViewPager) findViewById(R.id.view_pager);
        // A new adapter on each call; getCurrentFragment and the page listener look fragments up
        // through the latest one.
        pagerAdapter = new FavoritePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabViewIds(PaladinEntry.trace(R.layout.favorite_tab_indicator_item), R.id.indicator_text);
        tabLayout.setSelectedIndicatorThickness(getResources().getDimensionPixelSize(R.dimen.favorite_list_viewpager_indicator_thickness));
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.favorite_tab_green_color));
        tabLayout.setDividerColors(getResources().getColor(android.R.color.transparent));
        tabLayout.setViewPager(viewPager);
        // On selection, the edit button's visibility follows that page's item count; pages that
        // are not FavoriteFragment leave it unchanged.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                Fragment fragment = pagerAdapter.getFragment(position);
                if (fragment != null && fragment instanceof FavoriteFragment) {
                    updateEditMenuVisibility(((FavoriteFragment) fragment).getItemCount());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        };
        // Registered on the tab layout, not the pager: setViewPager above installs the tab
        // layout's own pager listener, which forwards each event here.
        tabLayout.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof FavoriteBackHandler) {
            FavoriteBackHandler backFragment = (FavoriteBackHandler) fragment;
            // When the current page's handler reports canGoBack false, it handles the press and
            // the default back is not run.
            if (!backFragment.canGoBack()) {
                backFragment.handleBack();
                return;
            }
        }
        //默认返回处理异常时直接关闭页面
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    private Fragment getCurrentFragment() {
        return pagerAdapter.getFragment(viewPager.getCurrentItem());
    }

    private void updateEditMenuVisibility(int menuCount) {
        if (editMenuItem != null) {
            // Hidden when the page has zero items; a call before the menu exists is skipped.
            editMenuItem.setVisible(menuCount > 0);
        }
    }

    private void updateEditMode(boolean isEditMode) {
        // Edit mode locks both swiping and tab taps so the page cannot change while the fragment
        // is editing; leaving it restores both.
        TextView tvEdit = (TextView) editMenuItem.getActionView().findViewById(R.id.edit);
        if (isEditMode) {
            tvEdit.setText(getString(R.string.favorite_done));
            viewPager.setSlidingEnabled(false);
            tabLayout.setTabsClickable(false);
        } else {
            tvEdit.setText(getString(R.string.favorite_edition));
            viewPager.setSlidingEnabled(true);
            tabLayout.setTabsClickable(true);
        }
    }

    @Override
    public void onMenuCountChanged(final Fragment sender, final int menuCount) {
        Fragment fragment = getCurrentFragment();
        // Compared by identity, so a count change from an off-screen page does not touch the
        // button.
        if (fragment != null && fragment == sender) {
            updateEditMenuVisibility(menuCount);
        }
    }

    @Override
    public void onEditModeChanged(final Fragment sender, final boolean isEditMode) {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment == sender) {
            updateEditMode(isEditMode);
        }
    }

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Fragment fragment = getCurrentFragment();
            if (fragment != null && fragment instanceof FavoriteRefreshable) {
                FavoriteRefreshable favoriteRefreshable = (FavoriteRefreshable) fragment;
                favoriteRefreshable.onEditClick();
            }
        }
    };
}
