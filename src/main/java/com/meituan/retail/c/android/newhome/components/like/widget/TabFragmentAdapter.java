package com.meituan.retail.c.android.newhome.components.like.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the home's "guess you like" tabs: one fragment a tab, added to the pager as it
 * comes into reach and taken out with the tabs it belongs to. The host's fragments are androidx
 * ones while the pager is the support one, so the adapter adds them itself.
 */
public class TabFragmentAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments = new ArrayList<>();
    private FragmentTransaction transaction;

    public TabFragmentAdapter(FragmentManager fragmentManager, Context context) {
        this.fragmentManager = fragmentManager;
    }

    /** The pages of a new set of tabs; the fragments of the former set are removed. */
    public void setFragments(List<Fragment> newFragments) {
        FragmentTransaction removal = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                removal.remove(fragment);
            }
        }
        removal.commitNowAllowingStateLoss();
        fragments.clear();
        fragments.addAll(newFragments);
        notifyDataSetChanged();
    }

    /** The pages of the current tabs, in tab order (page B's calls). */
    public List<Fragment> getFragments() {
        return fragments;
    }

    public int getFragmentCount() {
        return fragments.size();
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int position = fragments.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            pending().add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // a page of the current tabs stays added (its view is kept); pages of former tabs went in setFragments
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    private FragmentTransaction pending() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }
}
