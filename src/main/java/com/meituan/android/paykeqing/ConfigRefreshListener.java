/*
 * Singleton login observer that PayKeqingEnv.init hands to the provider; refreshHornConfig repeats
 * the KQHornManager.subscribeStorage call that init makes once.
 */
package com.meituan.android.paykeqing;

import com.meituan.android.paykeqing.horn.KQHornManager;

public final class ConfigRefreshListener implements PayKeqingEnv.LoginObserver {

    public static final ConfigRefreshListener INSTANCE = new ConfigRefreshListener();

    public void refreshHornConfig() {
        KQHornManager.subscribeStorage();
    }
}
