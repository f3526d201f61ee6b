/*
 * Feeds a ViewPager one FavoriteFragment per type, each told its type through its arguments
 * bundle. The base adapter may reuse a fragment that the FragmentManager restored instead of
 * calling getItem, so instantiateItem records whichever fragment it returns, and getFragment hands
 * that record to the screen.
 */
package com.sankuai.android.favorite.rx.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.sankuai.android.favorite.rx.fragment.FavoriteFragment;

/** The favorites tabs: shops ("poi") and deals ("deal"), the two types the favorites server lists. */
public class FavoritePagerAdapter extends FragmentPagerAdapter {
    /**
     * TYPES and TITLES are parallel by index and getCount follows TYPES, so both arrays must keep
     * the same length.
     */
    private static final String[] TYPES = {"poi", "deal"};
    private static final String[] TITLES = {"Shops", "Deals"};
    private final Fragment[] fragments = new Fragment[TYPES.length];

    public FavoritePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Reached only when the FragmentManager has no fragment for this position, and it builds a
        // new one each time.
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        args.putString(FavoriteFragment.ARG_TYPE, TYPES[position]);
        fragment.setArguments(args);
        return fragment;
    }

    /** The page's fragment once the pager has made it (a restored one included), else null. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    public Fragment getFragment(int position) {
        // A position out of range gives null rather than an exception; a position in range gives
        // null until its page has been instantiated.
        return position >= 0 && position < fragments.length ? fragments[position] : null;
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
