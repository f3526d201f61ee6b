package com.meituan.android.yoda.interfaces;

import com.meituan.android.yoda.retrofit.Error;

/**
 * What a verification page reports to the page that hosts it: passed, failed, or the user picked
 * another way of verifying from the list.
 */
public interface FragmentListener {
    void onSuccess(String requestCode, String responseCode);

    void onError(String requestCode, Error error);

    void onListSwitch(String originRequestCode, int switchTo);
}
