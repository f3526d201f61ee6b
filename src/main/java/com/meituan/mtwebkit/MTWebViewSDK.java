/*
 * Public static entry points for the SDK. init hands the environment info to MTWebViewManager, and
 * the query methods return version names and default user-agent strings for both the Android
 * system WebView and the SDK's own WebView provider. The class holds no state, and each getter
 * looks up its holder or manager at call time.
 */
package com.meituan.mtwebkit;

import android.content.pm.PackageInfo;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.CommonUtils;

import com.meituan.mtwebkit.internal.MTWebViewManager;
import com.meituan.mtwebkit.internal.SystemWebViewInfo;
import com.meituan.mtwebkit.internal.WebViewProviderHolder;
import com.meituan.mtwebkit.internal.env.EnvInfo;
import com.meituan.mtwebkit.warmup.MTWebViewWarmupController;
import com.meituan.mtwebkit.warmup.WarmupCallback;
import com.meituan.mtwebkit.warmup.WarmupPlaceholder;
import com.meituan.mtwebkit.warmup.WarmupTask;

/**
 * Description: MTWebViewSDK Pub
 */

public final class MTWebViewSDK {

    /**
     * The private constructor and the final class keep this a static-only utility that cannot be
     * instantiated.
     */
    private MTWebViewSDK() {
    }

    /**
     * 初始化接口
     *
     */
    public static void init(@NonNull final EnvInfo envInfo) {
        // This class keeps no copy of envInfo, so all configuration lives in MTWebViewManager.
        MTWebViewManager.init(envInfo);
    }

    public static void startWarmup(@NonNull WarmupPlaceholder controller,
                                   @Nullable WarmupTask warmupTask, @Nullable WarmupCallback callback) {
        MTWebViewWarmupController.getInstance().startWarmup();
        throw null;
    }

    /**
     * 获取系统webview版本
     *
     * @return Android System WebView 版本号
     */
    @Nullable
    public static String getSysWebViewVersion() {
        PackageInfo packageInfo = SystemWebViewInfo.getPackageInfo();
        // Returns null instead of throwing when the system WebView package info lookup yields
        // null.
        return packageInfo != null ? packageInfo.versionName : null;
    }

    /**
     *url：https://developer.android.com/reference/android/webkit/WebSettings#getDefaultUserAgent(android.content.Context)
     * @return Android System ua 字符串信息
     */
    @Nullable
    public static String getSysDefaultUseragent() {

        // Uses the platform WebSettings call; CommonUtils.getWebViewAppContext() supplies its Context argument.
        return WebSettings.getDefaultUserAgent(CommonUtils.getWebViewAppContext());
    }

    /**
     * 获取MTWebViewSDK版本
     *
     * @return MTWebViewSDK 版本号
     */
    @Nullable
    public static String getMTWebViewVersion() {
        PackageInfo packageInfo = MTWebViewManager.getPackageInfo();
        // Same null rule as the system version, but applied to the package info that
        // MTWebViewManager reports for the SDK.
        return packageInfo != null ? packageInfo.versionName : null;
    }

    /**
     * 获取MTWebViewSDK UA
     *
     * @return  MTWebViewSDK UA 信息
     */
    @Nullable
    public static String getMTDefaultUseragent() {
        // Goes from the holder singleton to its provider and then to the statics object, so this
        // user agent comes from the SDK's WebView implementation rather than from the platform
        // WebSettings used above.
        return WebViewProviderHolder.getInstance().getProvider().getStatics().getDefaultUserAgent(CommonUtils.getWebViewAppContext());
    }
}
