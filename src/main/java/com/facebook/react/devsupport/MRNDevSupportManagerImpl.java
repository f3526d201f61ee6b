package com.facebook.react.devsupport;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener;
import com.facebook.react.devsupport.interfaces.DevSplitBundleCallback;
import com.facebook.react.devsupport.interfaces.RedBoxHandler;
import com.facebook.react.packagerconnection.RequestHandler;

import java.util.Map;

/**
 * 该类继承于 {@link DevSupportManagerBase}, 重写了一些方法
 * <p>
 * Written against the served React Native (0.71), whose base keeps its settings, shake detector,
 * server helper, red box and overlay private and builds them itself: the first commit's
 * replacements of those (the fork's shrunk {@code l}, {@code p}, {@code n}, {@code k}, found
 * nowhere) and its sampling-profiler start (the profiler is gone from 0.71) have no place here.
 */
@Keep
public class MRNDevSupportManagerImpl extends DevSupportManagerBase {

    /**
     * Writes a static field, so the value holds process-wide until something reassigns it.
     */
    public static void enableMRNDevSupportManagerImpl() {
        e.a = "MRNDevSupportManagerImpl";
    }

    private final ReactInstanceDevHelper mReactInstanceManagerHelper;

    public MRNDevSupportManagerImpl(
        final Context applicationContext,
        final ReactInstanceDevHelper reactInstanceManagerHelper,
        final @Nullable String packagerPathForJSBundleName,
        final boolean enableOnCreate,
        final @Nullable RedBoxHandler redBoxHandler,
        final @Nullable DevBundleDownloadListener devBundleDownloadListener,
        final int minNumShakes,
        final @Nullable Map<String, RequestHandler> customPackagerCommandHandlers) {
        super(
            applicationContext,
            reactInstanceManagerHelper,
            packagerPathForJSBundleName,
            enableOnCreate,
            redBoxHandler,
            devBundleDownloadListener,
            minNumShakes,
            customPackagerCommandHandlers,
            null
        );
        mReactInstanceManagerHelper = reactInstanceManagerHelper;
    }

    @Override
    protected String getUniqueTag() {
        return "MRN";
    }

    /** Loads the page's bundle again from the dev server. */
    @Override
    public void handleReloadJS() {
        hideRedboxDialog();
        reloadJSFromServer(getDevServerHelper().getDevServerBundleURL(getJSAppBundleName()));
    }

    /** Split bundles come only with the full engine, which is not in this build. */
    @Override
    public void loadSplitBundleFromServer(String bundlePath, DevSplitBundleCallback callback) {
        callback.onError(bundlePath, new UnsupportedOperationException("no split bundles in MRN"));
    }

    @Override
    public void onReactInstanceDestroyed(ReactContext reactContext) {
        super.onReactInstanceDestroyed(reactContext);
    }

    /**
     * 不显示开发者选项对话框
     */
    @Override
    public void showDevOptionsDialog() {

    }


    /**
     * 设置ElementInspector是否可用, 并通知ReactInstanceManager帮手类
     *
     * @param enabled 是否可用
     */
    public void toggleElementInspector(final boolean enabled) {
        getDevSettings().setElementInspectorEnabled(enabled);
        mReactInstanceManagerHelper.toggleElementInspector();
    }
}
