/*
 * Static entry point for SDK setup, teardown and configuration. init runs the utility and network
 * setup at most once per process, guarded by an atomic flag. recycle empties the static caches and
 * stores that hold outside references. The setters forward UI, launch and verify configuration
 * into the same stores that recycle clears.
 */
package com.meituan.android.yoda;

import android.content.Context;

import androidx.annotation.Nullable;

import com.meituan.android.common.mtguard.utils.ShellSettingsStore;
import com.meituan.android.yoda.config.launch.LaunchConfigManager;
import com.meituan.android.yoda.config.ui.UIConfigProvider;
import com.meituan.android.yoda.config.ui.YodaUiConfig;
import com.meituan.android.yoda.config.verify.VerifyConfigProvider;
import com.meituan.android.yoda.data.DataStore;
import com.meituan.android.yoda.model.MetricsHelper;
import com.meituan.android.yoda.model.behavior.BehaviorManager;
import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.network.BaseNetworkManager;
import com.meituan.android.yoda.util.ActivityHelper;
import com.meituan.android.yoda.util.YodaUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Yoda SDK manager.
 */
public final class YodaManager {

    /**
     * The first init sets this to true and nothing here sets it back, so an init call after
     * recycle skips the setup.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(final Context context) {
        //保证初始化操作只进行一次
        if (initialized.compareAndSet(false, true)) {
            YodaUtils.init(context);
            BaseNetworkManager.getInstance().init(context);
            context.getApplicationContext();
        }
    }


    /**
     * 回收内存，清除外界强引用的内存
     */
    public static void recycle() {
        // Clears every holder that the setters below or a running verification may fill, so
        // configuration set earlier through this class is gone afterward.
        YodaLogger.log("Entrance", "recycle");
        YodaUiConfig.clear();
        LaunchConfigManager.clear();
        ShellSettingsStore.clear();
        ActivityHelper.Holder.cache.clear();
        MetricsHelper.clear();
        BehaviorManager.clear();
        DataStore.clear();
    }

    /**
     * 设置 Yoda UI 配置
     *
     * @param context Context.
     * @param config  Yoda ui config
     */
    public static void setUiConfig(Context context, @Nullable UIConfigProvider config) {
        // A null config is passed through unchanged; YodaUiConfig decides how to handle it.
        YodaUiConfig.setConfig(context, config);
    }


    public static void setLaunchConfig() {
        // Always installs the default launch config; this method takes no argument for a custom
        // one.
        LaunchConfigManager.useDefault();
    }

    public static void setVerifyConfig(Context context, @Nullable VerifyConfigProvider config) {
        // The config goes to ShellSettingsStore, the same store recycle clears.
        ShellSettingsStore.setVerifyConfig(config);
    }
}
