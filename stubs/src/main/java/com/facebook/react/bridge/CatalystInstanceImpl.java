package com.facebook.react.bridge;

import android.content.res.AssetManager;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.turbomodule.core.interfaces.CallInvokerHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for React Native's JNI-backed bridge instance (react-android's CatalystInstanceImpl),
 * in the form of the MRN engine's fork, which also lists the JS bundles loaded into it
 * ({@link #getLoadedJSList()}). React Native's native bridge does not load on the JVM, so no JS
 * runs: the instance keeps its queues, native and JSI modules, and the scripts its bundle loader
 * hands it; calls into JS go nowhere.
 */
public class CatalystInstanceImpl implements CatalystInstance {
    private final ReactQueueConfigurationImpl mReactQueueConfiguration;
    private final NativeModuleRegistry mNativeModuleRegistry;
    private final JSBundleLoader mJSBundleLoader;
    private final JavaScriptModuleRegistry mJSModuleRegistry = new JavaScriptModuleRegistry();
    private final JSIModuleRegistry mJSIModuleRegistry = new JSIModuleRegistry();
    private final List<String> mLoadedJSList = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<NotThreadSafeBridgeIdleDebugListener> mBridgeIdleListeners =
        new CopyOnWriteArrayList<>();
    private final JavaScriptContextHolder mJavaScriptContextHolder = new JavaScriptContextHolder(0);
    private volatile boolean mDestroyed;
    private volatile boolean mJSBundleHasLoaded;
    private @Nullable String mSourceURL;
    private @Nullable JSIModule mTurboModuleManager;

    private CatalystInstanceImpl(ReactQueueConfigurationSpec queueSpec, NativeModuleRegistry registry,
        JSBundleLoader jsBundleLoader, final JSExceptionHandler jsExceptionHandler) {
        mReactQueueConfiguration = ReactQueueConfigurationImpl.create(queueSpec, jsExceptionHandler::handleException);
        mNativeModuleRegistry = registry;
        mJSBundleLoader = jsBundleLoader;
    }

    /** The JS bundles loaded into this instance, in load order. */
    public List<String> getLoadedJSList() {
        return new ArrayList<>(mLoadedJSList);
    }

    @Override
    public void extendNativeModules(NativeModuleRegistry modules) {
        mNativeModuleRegistry.registerModules(modules);
    }

    @Override
    public void setSourceURLs(String deviceURL, String remoteURL) {
        mSourceURL = deviceURL;
    }

    @Override
    public void registerSegment(int segmentId, String path) {
        mLoadedJSList.add(path);
    }

    @Override
    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        mSourceURL = assetURL;
        mLoadedJSList.add(assetURL);
    }

    @Override
    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        mSourceURL = sourceURL;
        mLoadedJSList.add(sourceURL);
    }

    @Override
    public void loadSplitBundleFromFile(String fileName, String sourceURL) {
        mLoadedJSList.add(sourceURL);
    }

    @Override
    public void runJSBundle() {
        mJSBundleLoader.loadScript(this);
        mJSBundleHasLoaded = true;
    }

    @Override
    public boolean hasRunJSBundle() {
        return mJSBundleHasLoaded;
    }

    @Override
    public @Nullable String getSourceURL() {
        return mSourceURL;
    }

    @Override
    public void callFunction(String module, String method, NativeArray arguments) {
    }

    @Override
    public void invokeCallback(int callbackID, NativeArrayInterface arguments) {
    }

    @Override
    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        mNativeModuleRegistry.notifyJSInstanceDestroy();
        mJSIModuleRegistry.notifyJSInstanceDestroy();
        for (NotThreadSafeBridgeIdleDebugListener listener : mBridgeIdleListeners) {
            listener.onBridgeDestroyed();
        }
        mReactQueueConfiguration.destroy();
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public void initialize() {
        mNativeModuleRegistry.notifyJSInstanceInitialized();
    }

    @Override
    public ReactQueueConfiguration getReactQueueConfiguration() {
        return mReactQueueConfiguration;
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return mJSModuleRegistry.getJavaScriptModule(this, jsInterface);
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return mNativeModuleRegistry.hasModule(nativeModuleInterface);
    }

    @Override
    public @Nullable <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return mNativeModuleRegistry.getModule(nativeModuleInterface);
    }

    @Override
    public @Nullable NativeModule getNativeModule(String moduleName) {
        return mNativeModuleRegistry.getModule(moduleName);
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return mNativeModuleRegistry.getAllModules();
    }

    @Override
    public void handleMemoryPressure(int level) {
    }

    @Override
    public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
        mBridgeIdleListeners.add(listener);
    }

    @Override
    public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
        mBridgeIdleListeners.remove(listener);
    }

    @Override
    public void setGlobalVariable(String propName, String jsonValue) {
    }

    @Override
    public JavaScriptContextHolder getJavaScriptContextHolder() {
        return mJavaScriptContextHolder;
    }

    @Override
    public @Nullable RuntimeExecutor getRuntimeExecutor() {
        return null;
    }

    @Override
    public @Nullable RuntimeScheduler getRuntimeScheduler() {
        return null;
    }

    @Override
    public void addJSIModules(List<JSIModuleSpec> jsiModules) {
        mJSIModuleRegistry.registerModules(jsiModules);
    }

    @Override
    public JSIModule getJSIModule(JSIModuleType moduleType) {
        if (moduleType == JSIModuleType.TurboModuleManager && mTurboModuleManager != null) {
            return mTurboModuleManager;
        }
        return mJSIModuleRegistry.getModule(moduleType);
    }

    @Override
    public void setTurboModuleManager(JSIModule module) {
        mTurboModuleManager = module;
    }

    @Override
    public @Nullable CallInvokerHolder getJSCallInvokerHolder() {
        return null;
    }

    @Override
    public @Nullable CallInvokerHolder getNativeCallInvokerHolder() {
        return null;
    }

    public static class Builder {
        private @Nullable ReactQueueConfigurationSpec mReactQueueConfigurationSpec;
        private @Nullable JSBundleLoader mJSBundleLoader;
        private @Nullable NativeModuleRegistry mRegistry;
        private @Nullable JSExceptionHandler mJSExceptionHandler;

        public Builder setReactQueueConfigurationSpec(ReactQueueConfigurationSpec spec) {
            mReactQueueConfigurationSpec = spec;
            return this;
        }

        public Builder setRegistry(NativeModuleRegistry registry) {
            mRegistry = registry;
            return this;
        }

        public Builder setJSBundleLoader(JSBundleLoader jsBundleLoader) {
            mJSBundleLoader = jsBundleLoader;
            return this;
        }

        public Builder setJSExecutor(JavaScriptExecutor jsExecutor) {
            return this;
        }

        public Builder setJSExceptionHandler(JSExceptionHandler handler) {
            mJSExceptionHandler = handler;
            return this;
        }

        public CatalystInstanceImpl build() {
            return new CatalystInstanceImpl(mReactQueueConfigurationSpec, mRegistry, mJSBundleLoader, mJSExceptionHandler);
        }
    }
}
