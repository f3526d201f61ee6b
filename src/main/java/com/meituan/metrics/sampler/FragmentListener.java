/*
 * Callbacks FragmentStackManager fires when an activity's fragment is hidden, shown above the
 * current top, or switched in.
 */
package com.meituan.metrics.sampler;

import android.app.Activity;

public interface FragmentListener {
    void hideFragment(Activity activity, Object fragment);

    void showFragment(Activity activity, Object from, Object to);

    void switchToFragment(Activity activity, Object from, Object to);
}
