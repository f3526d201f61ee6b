package com.meituan.retail.android.plugin;

import android.app.Activity;

/**
 * The loading cover shown over the main page while its mini-program page loads.
 */
public interface LoadingPlugin {

    void init(Activity activity);

    void showLoading();

    void dismissLoading();

    void clear();
}
