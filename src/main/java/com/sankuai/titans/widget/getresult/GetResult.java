/*
 * Base for helpers that attach a headless fragment of type T to an activity. The tag is the helper
 * subclass's class name, so every instance of one helper class shares one fragment per activity.
 * getFragment reuses an existing fragment, or creates one via newFragment and adds it immediately.
 */
package com.sankuai.titans.widget.getresult;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public abstract class GetResult<T extends Fragment> {

    private final String mTag;
    protected FragmentActivity mActivity;

    public GetResult(FragmentActivity activity) {
        mTag = getClass().getName();
        mActivity = activity;
    }

    protected T getFragment() {
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(mTag);
        if (fragment == null) {
            final T fragment1 = newFragment();
            fragment = fragment1;
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            fragmentManager.beginTransaction().add(fragment1, mTag).commit();
            // Executing the add synchronously makes the new fragment attached before it is
            // returned, and visible to the next findFragmentByTag call.
            fragmentManager.executePendingTransactions();
        }
        // Unchecked cast, which relies on only this helper class adding fragments under mTag.
        return (T) fragment;
    }

    /**
     * 通过实现此方法创建新的fragment实例。
     *
     * @return Fragment
     */
    protected abstract T newFragment();
}
