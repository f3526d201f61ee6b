package com.facebook.react.devsupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.SensorManager;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.DefaultJSExceptionHandler;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.ShakeDetector;
import com.facebook.react.common.SurfaceDelegate;
import com.facebook.react.common.SurfaceDelegateFactory;
import com.facebook.react.devsupport.interfaces.BundleLoadCallback;
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener;
import com.facebook.react.devsupport.interfaces.DevOptionHandler;
import com.facebook.react.devsupport.interfaces.DevSplitBundleCallback;
import com.facebook.react.devsupport.interfaces.ErrorCustomizer;
import com.facebook.react.devsupport.interfaces.ErrorType;
import com.facebook.react.devsupport.interfaces.PackagerStatusCallback;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.facebook.react.packagerconnection.RequestHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the MRN engine's React Native fork of the dev support base (it replaces the served
 * React Native 0.71 class, which keeps these members private): the fork's base keeps its settings,
 * shake detector, server helper and bundle status in protected fields that a subclass may replace,
 * builds its red box and debug overlay through overridable factories, takes the fork's shrunk
 * helper types ({@link q}, {@link com.facebook.react.devsupport.interfaces.a},
 * {@link com.facebook.react.packagerconnection.d}) and implements every dev support call itself.
 * Errors show in a red box on the current activity, a reload downloads the bundle from the dev
 * server through React Native's {@link DevServerHelper}. It opens no packager or inspector
 * connection on its own and runs no remote (proxy) JS debugging: a reload always loads from the
 * dev server. The served {@link BridgeDevSupportManager} still builds on it through the 0.71
 * constructor and members.
 */
public abstract class DevSupportManagerBase
    implements com.facebook.react.devsupport.interfaces.c, DevInternalSettings.Listener {

    private static final int JAVA_ERROR_COOKIE = -1;

    public interface CallbackWithBundleLoader {
        void onSuccess(JSBundleLoader bundleLoader);

        void onError(String url, Throwable cause);
    }

    protected final Context mApplicationContext;
    protected ShakeDetector mShakeDetector;
    protected l mDevSettings;
    protected DevServerHelper mDevServerHelper;
    protected i.a mBundleStatus;
    protected boolean mIsSamplingProfilerEnabled;

    private final ReactInstanceDevHelper mReactInstanceDevHelper;
    private final @Nullable String mJSAppBundleName;
    private final File mJSBundleDownloadedFile;
    private final File mJSSplitBundlesDir;
    private final DefaultJSExceptionHandler mDefaultJSExceptionHandler = new DefaultJSExceptionHandler();
    private final DevLoadingViewController mDevLoadingViewController;
    private final LinkedHashMap<String, DevOptionHandler> mCustomDevOptions = new LinkedHashMap<>();
    private final @Nullable SurfaceDelegateFactory mSurfaceDelegateFactory;
    private final @Nullable DevBundleDownloadListener mBundleDownloadListener;
    private @Nullable com.facebook.react.devsupport.interfaces.RedBoxHandler mRedBoxHandler;
    private @Nullable r mRedBoxDialog;
    private @Nullable b mDebugOverlayController;
    private @Nullable ReactContext mCurrentContext;
    private boolean mIsDevSupportEnabled;
    private boolean mIsShakeDetectorStarted;
    private @Nullable String mLastErrorTitle;
    private @Nullable StackFrame[] mLastErrorStack;
    private @Nullable ErrorType mLastErrorType;
    private int mLastErrorCookie;
    private final List<ErrorCustomizer> mErrorCustomizers = new ArrayList<>();
    private @Nullable PackagerLocationCustomizer mPackagerLocationCustomizer;

    /** The fork's constructor. */
    public DevSupportManagerBase(
        Context applicationContext,
        q reactInstanceManagerHelper,
        @Nullable String packagerPathForJSBundleName,
        boolean enableOnCreate,
        @Nullable com.facebook.react.devsupport.RedBoxHandler redBoxHandler,
        @Nullable com.facebook.react.devsupport.interfaces.a devBundleDownloadListener,
        int minNumShakes,
        @Nullable Map<String, com.facebook.react.packagerconnection.d> customPackagerCommandHandlers) {
        this(applicationContext, (ReactInstanceDevHelper) reactInstanceManagerHelper,
            packagerPathForJSBundleName, enableOnCreate, redBoxHandler, devBundleDownloadListener,
            minNumShakes,
            customPackagerCommandHandlers == null ? null
                : new HashMap<String, RequestHandler>(customPackagerCommandHandlers),
            null);
    }

    /** React Native 0.71's constructor, which the served {@link BridgeDevSupportManager} calls. */
    public DevSupportManagerBase(
        Context applicationContext,
        ReactInstanceDevHelper reactInstanceDevHelper,
        @Nullable String packagerPathForJSBundleName,
        boolean enableOnCreate,
        @Nullable com.facebook.react.devsupport.interfaces.RedBoxHandler redBoxHandler,
        @Nullable DevBundleDownloadListener devBundleDownloadListener,
        int minNumShakes,
        @Nullable Map<String, RequestHandler> customPackagerCommandHandlers,
        @Nullable SurfaceDelegateFactory surfaceDelegateFactory) {
        mApplicationContext = applicationContext;
        mReactInstanceDevHelper = reactInstanceDevHelper;
        mJSAppBundleName = packagerPathForJSBundleName;
        mDevSettings = new l(applicationContext, this);
        mBundleStatus = new i.a();
        mDevServerHelper = new DevServerHelper(mDevSettings, applicationContext.getPackageName(),
            new i.b() {
                @Override
                public i.a a() {
                    return mBundleStatus;
                }
            });
        mBundleDownloadListener = devBundleDownloadListener;
        mShakeDetector = new ShakeDetector(this::showDevOptionsDialog, minNumShakes);
        mJSBundleDownloadedFile = new File(applicationContext.getFilesDir(), "ReactNativeDevBundle.js");
        mJSSplitBundlesDir = applicationContext.getDir("dev_js_split", Context.MODE_PRIVATE);
        mRedBoxHandler = redBoxHandler;
        mDevLoadingViewController = new DevLoadingViewController(reactInstanceDevHelper);
        mSurfaceDelegateFactory = surfaceDelegateFactory;
        setDevSupportEnabled(enableOnCreate);
    }

    protected String getUniqueTag() {
        return "MRN";
    }

    protected r createRedBoxDialog(Context context,
        com.facebook.react.devsupport.interfaces.c redBoxManager,
        @Nullable com.facebook.react.devsupport.RedBoxHandler handler) {
        return new r(context, redBoxManager, handler);
    }

    protected b createDebugOverlayController(ReactContext reactContext) {
        return new b(reactContext);
    }

    @Override
    public void onInternalSettingsChanged() {
        reloadSettings();
    }

    @Override
    public void handleException(Exception e) {
        if (mIsDevSupportEnabled) {
            showNewJavaError(e.getMessage(), e);
        } else {
            mDefaultJSExceptionHandler.handleException(e);
        }
    }

    @Override
    public void showNewJavaError(@Nullable String message, Throwable e) {
        showNewError(message, StackTraceHelper.convertJavaStackTrace(e), JAVA_ERROR_COOKIE, ErrorType.NATIVE);
    }

    @Override
    public void addCustomDevOption(String optionName, DevOptionHandler optionHandler) {
        mCustomDevOptions.put(optionName, optionHandler);
    }

    @Override
    public void showNewJSError(String message, ReadableArray details, int errorCookie) {
        showNewError(message, StackTraceHelper.convertJsStackTrace(details), errorCookie, ErrorType.JS);
    }

    @Override
    public void updateJSError(final String message, final ReadableArray details, final int errorCookie) {
        UiThreadUtil.runOnUiThread(() -> {
            if (mRedBoxDialog == null || !mRedBoxDialog.isShowing() || errorCookie != mLastErrorCookie) {
                return;
            }
            StackFrame[] stack = StackTraceHelper.convertJsStackTrace(details);
            updateLastErrorInfo(message, stack, errorCookie, ErrorType.JS);
            mRedBoxDialog.setExceptionDetails(message, stack);
        });
    }

    @Override
    public void hideRedboxDialog() {
        if (mRedBoxDialog != null) {
            mRedBoxDialog.dismiss();
            mRedBoxDialog = null;
        }
    }

    private void showNewError(@Nullable final String message, final StackFrame[] stack,
        final int errorCookie, final ErrorType errorType) {
        UiThreadUtil.runOnUiThread(() -> {
            Pair<String, StackFrame[]> error = processErrorCustomizers(Pair.create(message, stack));
            updateLastErrorInfo(error.first, error.second, errorCookie, errorType);
            if (mRedBoxHandler != null) {
                mRedBoxHandler.handleRedbox(error.first, error.second, errorType);
            }
            if (!mIsDevSupportEnabled) {
                return;
            }
            if (mRedBoxDialog == null) {
                Activity activity = getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    FLog.e("ReactNative", "Unable to launch redbox because react activity is not available, here is the error that redbox would've displayed: " + error.first);
                    return;
                }
                // a handler in the fork's form reports from the box; React Native 0.71's gets none
                mRedBoxDialog = createRedBoxDialog(activity, this,
                    mRedBoxHandler instanceof com.facebook.react.devsupport.RedBoxHandler
                        ? (com.facebook.react.devsupport.RedBoxHandler) mRedBoxHandler : null);
            }
            if (mRedBoxDialog.isShowing()) {
                return;
            }
            mRedBoxDialog.setExceptionDetails(error.first, error.second);
            mRedBoxDialog.show();
        });
    }

    private void updateLastErrorInfo(@Nullable String title, StackFrame[] stack, int cookie, ErrorType type) {
        mLastErrorTitle = title;
        mLastErrorStack = stack;
        mLastErrorCookie = cookie;
        mLastErrorType = type;
    }

    @Override
    public void registerErrorCustomizer(ErrorCustomizer errorCustomizer) {
        mErrorCustomizers.add(errorCustomizer);
    }

    @Override
    public Pair<String, StackFrame[]> processErrorCustomizers(Pair<String, StackFrame[]> errorInfo) {
        for (ErrorCustomizer customizer : mErrorCustomizers) {
            errorInfo = customizer.customizeErrorInfo(errorInfo);
        }
        return errorInfo;
    }

    @Override
    public View createRootView(String appKey) {
        return mReactInstanceDevHelper.createRootView(appKey);
    }

    @Override
    public void destroyRootView(View rootView) {
        mReactInstanceDevHelper.destroyRootView(rootView);
    }

    /**
     * Lists only Reload and then the custom options in the order they were added, unlike React
     * Native's base, whose menu also offers entries such as debugging, the element inspector, fast
     * refresh and the performance monitor.
     */
    @Override
    public void showDevOptionsDialog() {
        final Activity activity = getCurrentActivity();
        if (!mIsDevSupportEnabled || activity == null || activity.isFinishing()) {
            return;
        }
        final List<String> names = new ArrayList<>();
        final List<DevOptionHandler> handlers = new ArrayList<>();
        names.add("Reload");
        handlers.add(this::handleReloadJS);
        for (Map.Entry<String, DevOptionHandler> option : mCustomDevOptions.entrySet()) {
            names.add(option.getKey());
            handlers.add(option.getValue());
        }
        new AlertDialog.Builder(activity)
            .setItems(names.toArray(new String[0]), (dialog, which) -> handlers.get(which).onOptionSelected())
            .show();
    }

    @Override
    public void setDevSupportEnabled(boolean isDevSupportEnabled) {
        mIsDevSupportEnabled = isDevSupportEnabled;
        reloadSettings();
    }

    @Override
    public boolean getDevSupportEnabled() {
        return mIsDevSupportEnabled;
    }

    @Override
    public DevInternalSettings getDevSettings() {
        return mDevSettings;
    }

    @Override
    public @Nullable com.facebook.react.devsupport.interfaces.RedBoxHandler getRedBoxHandler() {
        return mRedBoxHandler;
    }

    @Override
    public void onNewReactContextCreated(ReactContext reactContext) {
        resetCurrentContext(reactContext);
    }

    @Override
    public void onReactInstanceDestroyed(ReactContext reactContext) {
        if (reactContext == mCurrentContext) {
            resetCurrentContext(null);
        }
    }

    private void resetCurrentContext(@Nullable ReactContext reactContext) {
        if (mCurrentContext == reactContext) {
            return;
        }
        mCurrentContext = reactContext;
        if (mDebugOverlayController != null) {
            mDebugOverlayController.setFpsDebugViewVisible(false);
            mDebugOverlayController = null;
        }
        if (reactContext != null) {
            mDebugOverlayController = createDebugOverlayController(reactContext);
        }
        reloadSettings();
    }

    @Override
    public void reloadSettings() {
        if (UiThreadUtil.isOnUiThread()) {
            applySettings();
        } else {
            UiThreadUtil.runOnUiThread(this::applySettings);
        }
    }

    /**
     * Starts or stops only the shake detector and the FPS overlay, and hides the red box and
     * loading view when dev support is off, unlike React Native's base, which also opens or closes
     * the packager connection here.
     */
    private void applySettings() {
        SensorManager sensorManager =
            (SensorManager) mApplicationContext.getSystemService(Context.SENSOR_SERVICE);
        if (mIsDevSupportEnabled) {
            if (mDebugOverlayController != null) {
                mDebugOverlayController.setFpsDebugViewVisible(mDevSettings.isFpsDebugEnabled());
            }
            if (!mIsShakeDetectorStarted) {
                mShakeDetector.start(sensorManager);
                mIsShakeDetectorStarted = true;
            }
        } else {
            if (mDebugOverlayController != null) {
                mDebugOverlayController.setFpsDebugViewVisible(false);
            }
            if (mIsShakeDetectorStarted) {
                mShakeDetector.stop();
                mIsShakeDetectorStarted = false;
            }
            hideRedboxDialog();
            mDevLoadingViewController.hide();
        }
    }

    @Override
    public String getSourceMapUrl() {
        return mJSAppBundleName == null ? "" : mDevServerHelper.getSourceMapUrl(mJSAppBundleName);
    }

    @Override
    public String getSourceUrl() {
        return mJSAppBundleName == null ? "" : mDevServerHelper.getSourceUrl(mJSAppBundleName);
    }

    @Override
    public String getJSBundleURLForRemoteDebugging() {
        return mDevServerHelper.getJSBundleURLForRemoteDebugging(mJSAppBundleName);
    }

    @Override
    public String getDownloadedJSBundleFile() {
        return mJSBundleDownloadedFile.getAbsolutePath();
    }

    /** A bundle downloaded after the app was last installed or updated. */
    @Override
    public boolean hasUpToDateJSBundleInCache() {
        if (!mIsDevSupportEnabled || !mJSBundleDownloadedFile.exists()) {
            return false;
        }
        try {
            PackageInfo info = mApplicationContext.getPackageManager()
                .getPackageInfo(mApplicationContext.getPackageName(), 0);
            return mJSBundleDownloadedFile.lastModified() > info.lastUpdateTime;
        } catch (Exception e) {
            FLog.e("ReactNative", "DevSupport is unable to get current app info");
            return false;
        }
    }

    /**
     * Always downloads the bundle from the dev server, unlike React Native's base, which reloads
     * in proxy mode when remote JS debugging is on.
     */
    @Override
    public void handleReloadJS() {
        UiThreadUtil.assertOnUiThread();
        hideRedboxDialog();
        Runnable reload = () -> reloadJSFromServer(mDevServerHelper.getDevServerBundleURL(mJSAppBundleName));
        if (mPackagerLocationCustomizer != null) {
            mPackagerLocationCustomizer.run(reload);
        } else {
            reload.run();
        }
    }

    @Override
    public void reloadJSFromServer(String bundleURL) {
        reloadJSFromServer(bundleURL, () -> UiThreadUtil.runOnUiThread(mReactInstanceDevHelper::onJSBundleLoadedFromServer));
    }

    @Override
    public void reloadJSFromServer(final String bundleURL, final BundleLoadCallback callback) {
        mDevLoadingViewController.showForUrl(bundleURL);
        mDevServerHelper.downloadBundleFromURL(new DevBundleDownloadListener() {
            @Override
            public void onSuccess() {
                mDevLoadingViewController.hide();
                mBundleStatus.isLastDownloadSucess = true;
                mBundleStatus.updateTimestamp = System.currentTimeMillis();
                if (mBundleDownloadListener != null) {
                    mBundleDownloadListener.onSuccess();
                }
                callback.onSuccess();
            }

            @Override
            public void onProgress(@Nullable String status, @Nullable Integer done, @Nullable Integer total) {
                mDevLoadingViewController.updateProgress(status, done, total);
                if (mBundleDownloadListener != null) {
                    mBundleDownloadListener.onProgress(status, done, total);
                }
            }

            @Override
            public void onFailure(Exception cause) {
                mDevLoadingViewController.hide();
                mBundleStatus.isLastDownloadSucess = false;
                if (mBundleDownloadListener != null) {
                    mBundleDownloadListener.onFailure(cause);
                }
                FLog.e("ReactNative", "Unable to download JS bundle", cause);
                showNewJavaError(cause.getMessage(), cause);
            }
        }, mJSBundleDownloadedFile, bundleURL, new BundleDownloader.BundleInfo());
    }

    public void fetchSplitBundleAndCreateBundleLoader(String bundlePath, final CallbackWithBundleLoader callback) {
        final String bundleUrl = mDevServerHelper.getDevServerSplitBundleURL(bundlePath);
        final File bundleFile = new File(mJSSplitBundlesDir, bundlePath.replaceAll("/", "_") + ".jsbundle");
        mDevServerHelper.downloadBundleFromURL(new DevBundleDownloadListener() {
            @Override
            public void onSuccess() {
                callback.onSuccess(JSBundleLoader.createCachedSplitBundleFromNetworkLoader(bundleUrl, bundleFile.getAbsolutePath()));
            }

            @Override
            public void onProgress(@Nullable String status, @Nullable Integer done, @Nullable Integer total) {
            }

            @Override
            public void onFailure(Exception cause) {
                callback.onError(bundleUrl, cause);
            }
        }, bundleFile, bundleUrl, null);
    }

    @Override
    public void loadSplitBundleFromServer(String bundlePath, final DevSplitBundleCallback callback) {
        fetchSplitBundleAndCreateBundleLoader(bundlePath, new CallbackWithBundleLoader() {
            @Override
            public void onSuccess(JSBundleLoader bundleLoader) {
                ReactContext context = mCurrentContext;
                if (context == null || !context.hasActiveReactInstance()) {
                    return;
                }
                CatalystInstance instance = context.getCatalystInstance();
                bundleLoader.loadScript((com.facebook.react.bridge.JSBundleLoaderDelegate) instance);
                callback.onSuccess();
            }

            @Override
            public void onError(String url, Throwable cause) {
                callback.onError(url, cause);
            }
        });
    }

    @Override
    public void isPackagerRunning(PackagerStatusCallback callback) {
        mDevServerHelper.isPackagerRunning(callback);
    }

    @Override
    public @Nullable File downloadBundleResourceFromUrlSync(String resourceURL, File outputFile) {
        return mDevServerHelper.downloadBundleResourceFromUrlSync(resourceURL, outputFile);
    }

    @Override
    public void startInspector() {
        if (mIsDevSupportEnabled) {
            mDevServerHelper.openInspectorConnection();
        }
    }

    @Override
    public void stopInspector() {
        mDevServerHelper.closeInspectorConnection();
    }

    @Override
    public void setHotModuleReplacementEnabled(final boolean isHotModuleReplacementEnabled) {
        if (!mIsDevSupportEnabled) {
            return;
        }
        UiThreadUtil.runOnUiThread(() -> {
            mDevSettings.setHotModuleReplacementEnabled(isHotModuleReplacementEnabled);
            handleReloadJS();
        });
    }

    /**
     * Stores the flag and reloads, but the reload still comes from the dev server, so turning this
     * on starts no remote debugging session as it does in React Native.
     */
    @Override
    public void setRemoteJSDebugEnabled(final boolean isRemoteJSDebugEnabled) {
        if (!mIsDevSupportEnabled) {
            return;
        }
        UiThreadUtil.runOnUiThread(() -> {
            mDevSettings.setRemoteJSDebugEnabled(isRemoteJSDebugEnabled);
            handleReloadJS();
        });
    }

    @Override
    public void setFpsDebugEnabled(final boolean isFpsDebugEnabled) {
        if (!mIsDevSupportEnabled) {
            return;
        }
        UiThreadUtil.runOnUiThread(() -> mDevSettings.setFpsDebugEnabled(isFpsDebugEnabled));
    }

    @Override
    public void toggleElementInspector() {
        if (!mIsDevSupportEnabled) {
            return;
        }
        mDevSettings.setElementInspectorEnabled(!mDevSettings.isElementInspectorEnabled());
        mReactInstanceDevHelper.toggleElementInspector();
    }

    /** Starts the JS engine's sampling profiler, or stops it and saves its trace in the cache. */
    protected void toggleJSSamplingProfiler() {
        JavaScriptExecutorFactory factory = mReactInstanceDevHelper.getJavaScriptExecutorFactory();
        if (!mIsSamplingProfilerEnabled) {
            try {
                factory.startSamplingProfiler();
                Toast.makeText(mApplicationContext, "Starting Sampling Profiler", Toast.LENGTH_SHORT).show();
            } catch (UnsupportedOperationException e) {
                Toast.makeText(mApplicationContext, factory.toString() + " does not support Sampling Profiler", Toast.LENGTH_LONG).show();
            } finally {
                mIsSamplingProfilerEnabled = true;
            }
        } else {
            try {
                String outputPath = File.createTempFile("sampling-profiler-trace", ".cpuprofile", mApplicationContext.getCacheDir()).getPath();
                factory.stopSamplingProfiler(outputPath);
                Toast.makeText(mApplicationContext, "Saved results from Profiler to " + outputPath, Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                FLog.e("ReactNative", "Could not create temporary file for saving results from Sampling Profiler");
            } catch (UnsupportedOperationException e) {
                Toast.makeText(mApplicationContext, factory.toString() + "does not support Sampling Profiler", Toast.LENGTH_LONG).show();
            } finally {
                mIsSamplingProfilerEnabled = false;
            }
        }
    }

    @Override
    public @Nullable String getLastErrorTitle() {
        return mLastErrorTitle;
    }

    @Override
    public @Nullable StackFrame[] getLastErrorStack() {
        return mLastErrorStack;
    }

    @Override
    public int getLastErrorCookie() {
        return mLastErrorCookie;
    }

    @Override
    public @Nullable ErrorType getLastErrorType() {
        return mLastErrorType;
    }

    @Override
    public void setPackagerLocationCustomizer(PackagerLocationCustomizer packagerLocationCustomizer) {
        mPackagerLocationCustomizer = packagerLocationCustomizer;
    }

    @Override
    public @Nullable Activity getCurrentActivity() {
        return mReactInstanceDevHelper.getCurrentActivity();
    }

    @Override
    public @Nullable SurfaceDelegate createSurfaceDelegate(String moduleName) {
        return mSurfaceDelegateFactory == null ? null : mSurfaceDelegateFactory.createSurfaceDelegate(moduleName);
    }

    protected @Nullable ReactContext getCurrentContext() {
        return mCurrentContext;
    }

    protected @Nullable String getJSAppBundleName() {
        return mJSAppBundleName;
    }

    protected Context getApplicationContext() {
        return mApplicationContext;
    }

    protected DevServerHelper getDevServerHelper() {
        return mDevServerHelper;
    }

    protected ReactInstanceDevHelper getReactInstanceDevHelper() {
        return mReactInstanceDevHelper;
    }

    protected void showDevLoadingViewForRemoteJSEnabled() {
        mDevLoadingViewController.showForRemoteJSEnabled();
    }

    protected void hideDevLoadingView() {
        mDevLoadingViewController.hide();
    }
}
