/*
 * Swaps in its own React Native developer-support pieces on top of DevSupportManagerBase. The
 * constructor lets the superclass run, then replaces the inherited shake detector, settings object
 * and DevServerHelper, and may start the JS sampling profiler. Red box and debug overlay creation
 * return engine-specific classes, the developer options dialog does nothing, and destroying a
 * React instance also calls j() on the settings object.
 */
package com.facebook.react.devsupport;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.facebook.react.bridge.ReactContext;

import java.util.Map;

/**
 * 该类继承于 {@link DevSupportManagerBase}, 重写了一些方法
 */
@Keep
public class MRNDevSupportManagerImpl extends DevSupportManagerBase {

    /**
     * Static and independent of any instance: it writes this class's simple name into the static
     * field e.a.
     */
    public static void enableMRNDevSupportManagerImpl() {
        e.a = "MRNDevSupportManagerImpl";
    }

    private final q mReactInstanceManagerHelper;

    public MRNDevSupportManagerImpl(
        final Context applicationContext,
        final q reactInstanceManagerHelper,
        final @Nullable String packagerPathForJSBundleName,
        final boolean enableOnCreate,
        final @Nullable RedBoxHandler redBoxHandler,
        final @Nullable com.facebook.react.devsupport.interfaces.a devBundleDownloadListener,
        final int minNumShakes,
        final @Nullable Map<String, com.facebook.react.packagerconnection.d> customPackagerCommandHandlers) {
        super(
            applicationContext,
            reactInstanceManagerHelper,
            packagerPathForJSBundleName,
            enableOnCreate,
            redBoxHandler,
            devBundleDownloadListener,
            minNumShakes,
            customPackagerCommandHandlers
        );
        // These inherited fields are overwritten after super(...) has run; mDevSettings is
        // assigned before DevServerHelper is built because the helper takes it as an argument.
        mShakeDetector = new SilentShakeDetector();
        mDevSettings = new l(applicationContext, this);
        mReactInstanceManagerHelper = reactInstanceManagerHelper;
        mDevServerHelper = new DevServerHelper(
            mDevSettings,
            applicationContext.getPackageName(),
            new i.b() {
                @Override
                public i.a a() {
                    // Reads the mBundleStatus field on each call, so the helper always sees its
                    // current value rather than one captured here.
                    return mBundleStatus;
                }
            }
        );

        // When the settings report i() as true, the profiler is toggled on unless the flag says it
        // already runs, in which case only a toast is shown.
        if (mDevSettings.i()) {
            if (!mIsSamplingProfilerEnabled) {
                toggleJSSamplingProfiler();
            } else {
                Toast.makeText(
                    mApplicationContext,
                    "JS Sampling Profiler was already running, so did not start the sampling profiler",
                    Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected r createRedBoxDialog(
        final Context context,
        final com.facebook.react.devsupport.interfaces.c redBoxManager,
        final @Nullable RedBoxHandler handler) {
        return new EngineRedBoxDialog(context, redBoxManager, handler);
    }

    @Override
    protected com.facebook.react.devsupport.b createDebugOverlayController(
        final ReactContext reactContext) {
        return new EngineDebugOverlay(reactContext);
    }

    @Override
    public void onReactInstanceDestroyed(ReactContext reactContext) {
        super.onReactInstanceDestroyed(reactContext);
        // The type check limits the j() call to a settings object of type l, such as the one built
        // in the constructor.
        if (mDevSettings instanceof l) {
            mDevSettings.j();
        }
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
        // Settings are updated first, then b() is called on the helper passed to the constructor.
        mDevSettings.c(enabled);
        mReactInstanceManagerHelper.b();
    }
}
