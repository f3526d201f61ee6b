package com.meituan.android.paycommon.lib.fragment;

/**
 * A pay page that wants to know when the user goes back.
 */
public interface BackHandledFragment {
    boolean onBackPressed();
}
