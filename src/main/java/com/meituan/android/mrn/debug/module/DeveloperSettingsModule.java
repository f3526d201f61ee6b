/*
 * Exposes per-bundle React Native developer switches to JavaScript, with each bridge method taking
 * a bundle name. Every call first turns that name into the bundle's DevSupportManager through the
 * static lookup chain: engine, then instance manager, then support manager. If any link is
 * missing, the method rejects with NULL_POINTER. Most setters post their change to the UI queue
 * thread and switch general dev support on before touching the specific feature. Getters read the
 * live settings directly on the calling thread. getConstants hands JavaScript the storage key
 * names it shares with native code, four of them taken from the public KEY_ fields.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.devsupport.MRNDevSupportManagerImpl;
import com.facebook.react.devsupport.DevInternalSettings;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.common.MRNSwitchUtils;
import com.meituan.android.mrn.debug.websocket.RemoteDebugSocket;
import com.meituan.android.mrn.engine.MRNEngineInstance;
import com.meituan.android.mrn.engine.MRNEngineManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 调试设置相关模块
 */
public class DeveloperSettingsModule extends ReactContextBaseJavaModule {

    /**
     * Name under which JavaScript finds this module; getName returns it.
     */
    public static final String MODULE_NAME = "DeveloperSettingsModule";

    /**
     * Storage keys for four switches that native code can reference directly; getConstants
     * publishes the same strings to JavaScript.
     */
    public static final String KEY_REMOTE_JS_DEBUG_ENABLED = "debug_RemoteJSDebugEnabled";
    public static final String KEY_FPS_DEBUG_ENABLED = "debug_FpsDebugEnabled";
    public static final String KEY_RELOAD_ON_JS_CHANGE_ENABLED = "debug_ReloadOnJSChangeEnabled";
    public static final String KEY_HOT_MODULE_REPLACEMENT_ENABLED = "debug_HotModuleReplacementEnabled";

    public DeveloperSettingsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Each entry maps a constant name seen by JavaScript to a storage key string, so both
        // sides agree on where a switch is stored.
        Map<String, Object> constants = new HashMap<>();

        constants.put("STORAGE_KEY_DEBUG_KIT", "mrn_debug_kit");
        constants.put("STORAGE_KEY_FLIPPER_ENABLE", "flipper_enable");
        constants.put("STORAGE_KEY_SHOW_DEBUG_KIT_IN_FRAGMENT", "mrn_show_debug_kit_in_fragment");
        constants.put("STORAGE_KEY_GLOBAL_BUNDLE_DEBUG_HOST_ENABLED", "global_bundle_debug_host_enabled");
        constants.put("STORAGE_KEY_SPECIFIC_BUNDLE_DEBUG_HOST_ENABLED", "specific_bundle_debug_host_enabled");
        constants.put("STORAGE_KEY_GLOBAL_BUNDLE_DEBUG_HOST", "global_bundle_debug_host");
        constants.put("STORAGE_KEY_SERVER_HOST", "debug_http_host");
        // These four values come from the public KEY_ fields, so changing one of those fields also
        // changes what JavaScript receives.
        constants.put("STORAGE_KEY_REMOTE_JS_DEBUG_ENABLED", KEY_REMOTE_JS_DEBUG_ENABLED);
        constants.put("STORAGE_KEY_FPS_DEBUG_ENABLED", KEY_FPS_DEBUG_ENABLED);
        constants.put("STORAGE_KEY_RELOAD_ON_JS_CHANGE_ENABLED", KEY_RELOAD_ON_JS_CHANGE_ENABLED);
        constants.put("STORAGE_KEY_HOT_MODULE_REPLACEMENT_ENABLED", KEY_HOT_MODULE_REPLACEMENT_ENABLED);
        constants.put("STORAGE_KEY_DISABLE_ENGINE_REUSE", "mrn_disable_engine_reuse");

        return constants;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void setDevSupportEnabled(String bundleName, final boolean isDevSupportEnabled, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(bundleName);
            if (null == devSupportManager) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Only a real change is posted to the UI thread, and in that case the promise resolves
            // after setDevSupportEnabled has run there. When the state already matches, the
            // promise resolves at once without touching the manager.
            if (devSupportManager.getDevSupportEnabled() != isDevSupportEnabled) {
                getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                    @Override
                    public void run() {
                        devSupportManager.setDevSupportEnabled(isDevSupportEnabled);
                        promise.resolve(true);
                    }
                });
            } else {
                promise.resolve(true);
            }
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void isDevSupportEnabled(String bundleName, final Promise promise) {
        try {
            DevSupportManager devSupportManager = getDevSupportManager(bundleName);
            if (null == devSupportManager) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Reads the live flag on the bridge calling thread, without posting to the UI queue.
            promise.resolve(devSupportManager.getDevSupportEnabled());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void reloadJS(String bundleName, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(bundleName);
            if (null == devSupportManager) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    // Dev support is switched on before the reload, so handleReloadJS acts even
                    // when dev support was off.
                    devSupportManager.setDevSupportEnabled(true);
                    devSupportManager.handleReloadJS();
                }
            });
            // The promise resolves as soon as the reload is queued, before it has run on the UI
            // thread, so true only means the request was posted.
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setRemoteJSDebugEnabled(final String bundleName, final boolean isRemoteJSDebugEnabled, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(bundleName);
            if (null == devSupportManager) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    // As in the other setters, dev support is enabled first so the feature switch
                    // takes effect even on a manager that was disabled.
                    devSupportManager.setDevSupportEnabled(true);
                    devSupportManager.setRemoteJSDebugEnabled(isRemoteJSDebugEnabled);
                    // The promise settles before the debug socket is told about the new state; the
                    // socket update follows on the same UI-thread task.
                    promise.resolve(true);

                    // 将远程调试开关同步给调试 socket
                    RemoteDebugSocket.setEnabled(isRemoteJSDebugEnabled, getReactApplicationContext(),
                            bundleName);
                }
            });
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void isRemoteJSDebugEnabled(String bundleName, final Promise promise) {
        try {
            DeveloperSettings devSettings = getDeveloperSettings(bundleName);
            if (null == devSettings) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Besides answering, this getter pushes the stored flag into RemoteDebugSocket, so
            // each query also re-aligns the socket with the settings.
            boolean isRemoteJSDebugEnabled = devSettings.isRemoteJSDebugEnabled();

            // 将远程调试开关同步给调试 socket
            RemoteDebugSocket.setEnabled(isRemoteJSDebugEnabled,
                    getReactApplicationContext(), bundleName);

            promise.resolve(isRemoteJSDebugEnabled);
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }


    @ReactMethod
    public void setFpsDebugEnabled(String bundleName, final boolean isFpsDebugEnabled, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(bundleName);
            if (null == devSupportManager) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    devSupportManager.setDevSupportEnabled(true);
                    devSupportManager.setFpsDebugEnabled(isFpsDebugEnabled);
                    promise.resolve(true);
                }
            });
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void isFpsDebugEnabled(String bundleName, final Promise promise) {
        try {
            DeveloperSettings devSettings = getDeveloperSettings(bundleName);
            if (null == devSettings) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Answers from the settings object, not from the manager, on the bridge calling
            // thread.
            promise.resolve(devSettings.isFpsDebugEnabled());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void setElementInspectorEnabled(String bundleName, final boolean isInspectDevEnabled, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(bundleName);
            if (null == devSupportManager) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    devSupportManager.setDevSupportEnabled(true);
                    ((MRNDevSupportManagerImpl) devSupportManager).toggleElementInspector(isInspectDevEnabled);
                    promise.resolve(true);
                }
            });
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void isElementInspectorEnabled(String bundleName, final Promise promise) {
        try {
            DeveloperSettings devSettings = getDeveloperSettings(bundleName);
            if (null == devSettings) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            promise.resolve(devSettings.isElementInspectorEnabled());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    /**
     * 代码改动时是否刷新 RN 页面，当前不支持
     */
    @ReactMethod
    @Deprecated
    public void setReloadOnJSChangeEnabled(String bundleName, final boolean isReloadOnJSChangeEnabled, final Promise promise) {
        // The rejection is unconditional and comes before any bundle lookup, so even an unknown
        // bundle name gets UnsupportedOperationException rather than NULL_POINTER.
        promise.reject(new UnsupportedOperationException());
    }

    /**
     * 当前不支持
     */
    @ReactMethod
    @Deprecated
    public void isReloadOnJSChangeEnabled(String bundleName, final Promise promise) {
        promise.reject(new UnsupportedOperationException());
    }

    @ReactMethod
    public void setHotModuleReplacementEnabled(String bundleName, final boolean isHotModuleReplacementEnabled, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(bundleName);
            if (null == devSupportManager) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Unlike the other setters, this one changes the manager directly on the bridge
            // calling thread instead of posting to the UI queue. The promise resolves once both
            // calls return.
            devSupportManager.setDevSupportEnabled(true);
            devSupportManager.setHotModuleReplacementEnabled(isHotModuleReplacementEnabled);
            promise.resolve(true);
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void isHotModuleReplacementEnabled(String bundleName, final Promise promise) {
        try {
            // Declared as DevInternalSettings because isHotModuleReplacementEnabled is read from
            // that type; the cast in getDeveloperSettings supplies it.
            DevInternalSettings devSettings = getDeveloperSettings(bundleName);
            if (null == devSettings) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            promise.resolve(devSettings.isHotModuleReplacementEnabled());
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void handlePokeSamplingProfiler(String bundleName, final Promise promise) {
        // Rejects every call without looking up the bundle.
        promise.reject(new UnsupportedOperationException());
    }

    /**
     * Looks up the engine registered for the bundle name in MRNEngineManager and returns null when
     * there is none. Every bridge method turns that null into a NULL_POINTER rejection.
     */
    public static ReactInstanceManager getReactInstanceManager(String bundleName) {
        MRNEngineInstance engineInstance = MRNEngineManager.getInstance().getEngine(bundleName);;
        if (null == engineInstance) {
            return null;
        }
        return engineInstance.getReactInstanceManager();
    }

    /**
     * Second link of the lookup chain: returns null when the bundle has no engine or the engine
     * yields no instance manager, and otherwise returns whatever the instance manager reports.
     */
    public static DevSupportManager getDevSupportManager(String bundleName) {
        ReactInstanceManager instanceManager = getReactInstanceManager(bundleName);
        if (null == instanceManager) {
            return null;
        }
        return instanceManager.getDevSupportManager();
    }

    /**
     * A null from getDevSupportManager is passed through. Otherwise the settings object is cast to
     * DevInternalSettings.
     */
    private static DevInternalSettings getDeveloperSettings(String bundleName) {
        DevSupportManager devSupportManager = getDevSupportManager(bundleName);
        if (null == devSupportManager) {
            return null;
        }

        // A settings object of any other type makes this cast throw ClassCastException. That
        // exception reaches the calling bridge method's catch and rejects its promise.
        return  (DevInternalSettings) devSupportManager.getDevSettings();
    }

    /**
     * Reads a locally stored switch by name through MRNSwitchUtils, using the application context
     * from AppContextHolder; the caller's defaultSwitchStatus is passed along as the fallback.
     */
    public static boolean getSwitchStatusFromLocal(String switchName, boolean defaultSwitchStatus) {
        return MRNSwitchUtils.getSwitchStatus(AppContextHolder.getContext(),
                switchName, defaultSwitchStatus);
    }
}
