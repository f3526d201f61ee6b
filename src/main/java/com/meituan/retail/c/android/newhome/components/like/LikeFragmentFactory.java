package com.meituan.retail.c.android.newhome.components.like;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.newhome.model.apimodel.HomeTabList;

/** Makes the page of one "guess you like" tab; the first tab's page gets the items already loaded. */
public final class LikeFragmentFactory {
    private LikeFragmentFactory() {
    }

    public static Fragment createFragment(int tabId, HomeTabList data, int index, String requestId) {
        LikeFragment fragment = new LikeFragment();
        Bundle args = new Bundle();
        args.putInt(LikeFragment.ARG_TAB_ID, tabId);
        args.putInt(LikeFragment.ARG_INDEX, index);
        args.putString(LikeFragment.ARG_REQUEST_ID, requestId);
        args.putSerializable(LikeFragment.ARG_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    /** The same page under page B's call, which also names the tab and its kind. */
    public static Fragment create(int tabId, String tabName, HomeTabList data, int index, String requestId, int tabType) {
        return createFragment(tabId, data, index, requestId);
    }
}
