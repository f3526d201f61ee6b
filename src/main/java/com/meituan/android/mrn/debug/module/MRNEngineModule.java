/*
 * Exposes promise-based calls to JavaScript for inspecting and destroying MRN engine instances.
 * Lookups by engine id go through MRNEngineManager, while bulk destruction walks the queue held by
 * MRNEnginePool. Engine details are flattened into a WritableMap by
 * convertEngineInfoToWritableMap, which getRunningEngines and getEngineInfoById share. Memory
 * queries and garbage collection get the engine's ReactInstanceManager from
 * DeveloperSettingsModule and pass its current ReactContext to JSMemoryMonitor, settling the
 * promise from the callback. makeEngineDebuggable stores a debug server host and then reloads one
 * page of the engine on a posted task.
 */
package com.meituan.android.mrn.debug.module;

import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.container.MRNPageContainer;
import com.meituan.android.mrn.debug.BundleServerHostStore;
import com.meituan.android.mrn.engine.JSMemoryMonitor;
import com.meituan.android.mrn.engine.MRNEngineInstance;
import com.meituan.android.mrn.engine.MRNEngineManager;
import com.meituan.android.mrn.engine.MRNEnginePool;
import com.meituan.android.mrn.engine.MRNInstanceState;
import com.meituan.android.mrn.utils.PageLoader;
import com.meituan.android.mrn.utils.ResultCallback;
import com.meituan.android.mrn.utils.ThreadUtils;

import java.util.Collection;
import java.util.List;
import java.util.Queue;

/**
 * 引擎管理 Module，运行引擎的查询、销毁等
 */
public class MRNEngineModule extends ReactContextBaseJavaModule {

    /**
     * Name under which JavaScript looks this module up; getName returns it.
     */
    public static final String MODULE_NAME = "MRNEngineModule";

    public MRNEngineModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Resolves with an array holding one engine map per non-null entry from
     * MRNEngineManager.getAllEngines(), in the manager's iteration order. With no engines it
     * resolves an empty array.
     */
    @ReactMethod
    public void getRunningEngines(final Promise promise){
        try {
            WritableArray allEngineWritableMap = Arguments.createArray();
            for (MRNEngineInstance engineInstance : MRNEngineManager.getInstance().getAllEngines()) {
                if (engineInstance == null) continue;
                allEngineWritableMap.pushMap(convertEngineInfoToWritableMap(engineInstance));
            }
            promise.resolve(allEngineWritableMap);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * An unknown id rejects with MISSING. An engine in state USED is refused with WRONG_OPERATION
     * unless unsafe is true, which forces destruction of an engine that is still in use. Resolves
     * true after destroy() returns.
     */
    @ReactMethod
    public void destroyEngineById(final String id, final boolean unsafe, final Promise promise) {
        try {
            MRNEngineInstance engineInstance = MRNEngineManager.getInstance().getEngineById(id);
            if (engineInstance == null) {
                promise.reject("MISSING", "未找到指定 id 的引擎");
                return;
            }

            if (engineInstance.state == MRNInstanceState.USED && !unsafe) {
                promise.reject("WRONG_OPERATION", "引擎正在使用，不可销毁");
                return;
            }
            engineInstance.destroy();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Destroys each non-null engine in MRNEnginePool's queue and then empties that queue. Engines
     * known to MRNEngineManager but not in the queue are left alone. A null or empty queue
     * resolves true without doing anything.
     */
    @ReactMethod
    public void destroyAllInstance(final Promise promise) {
        try {
            Queue<MRNEngineInstance> engineInstances = MRNEnginePool.getInstance().getEngineQueue();
            if (engineInstances == null || engineInstances.size() == 0) {
                promise.resolve(true);
                return;
            }
            for (MRNEngineInstance engineInstance : engineInstances) {
                if (engineInstance == null) continue;
                engineInstance.destroy();
            }
            // The queue is cleared only after the loop has finished, so the for-each iteration is
            // not disturbed by removals.
            MRNEnginePool.getInstance().getEngineQueue().clear();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Times are sent as strings via String.valueOf, and the base version falls back to an empty
     * string when baseVersionInfo is null. The nativeModules and loadedBundles arrays are added
     * only when the engine has a current ReactContext; loadedBundles is also left out when the
     * loaded JS list is null or empty.
     */
    private WritableMap convertEngineInfoToWritableMap(MRNEngineInstance engineInstance) {
        if (engineInstance == null) return null;
        WritableMap engineMap = Arguments.createMap();
        engineMap.putString("id", engineInstance.getId());
        WritableMap excepted = MRNBundleManagerModule.convertBundleToWritableMap(
                engineInstance.bundle);
        // The bundle converter may return null, so an empty map takes its place and the name
        // fallback below and the bundle key still get a map.
        if (excepted == null) {
            excepted = Arguments.createMap();
        }
        // bundle 信息中可能没有 name，用当前 bundleName 补上
        if (!excepted.hasKey("name") || excepted.getString("name") == null) {
            excepted.putString("name", engineInstance.bundleName);
        }
        engineMap.putMap("bundle", excepted);
        engineMap.putString("mrn_base_version", engineInstance.baseVersionInfo == null ? "" : engineInstance.baseVersionInfo.version);
        engineMap.putString("currentBundleName", engineInstance.bundleName);
        engineMap.putString("currentModuleName", engineInstance.moduleName);
        engineMap.putString("latestUsedTime", String.valueOf(engineInstance.latestUsedTime));
        engineMap.putString("fetchBridgeType", getBridgeType(engineInstance));
        engineMap.putString("startInitTime", String.valueOf(engineInstance.startInitTime));
        engineMap.putString("status", engineInstance.state.name());
        engineMap.putInt("referenceCount", engineInstance.getReferenceCount());
        engineMap.putBoolean("isDevSupportEnabled", engineInstance.isDevSupportEnabled());
        // Native module names and loaded JS files are read from the live CatalystInstance, cast to
        // CatalystInstanceImpl for getNativeModules and getLoadedJSList.
        if (engineInstance.getReactInstanceManager() != null && engineInstance.getReactInstanceManager().getCurrentReactContext() != null) {
            CatalystInstanceImpl ins = (CatalystInstanceImpl) engineInstance.getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
            Collection<NativeModule> nativeModules = ins.getNativeModules();
            WritableArray nativeModulesArray = Arguments.createArray();
            for (NativeModule nativeModule : nativeModules) {
                nativeModulesArray.pushString(nativeModule.getName());
            }
            engineMap.putArray("nativeModules", nativeModulesArray);

            List<String> bundles = ins.getLoadedJSList();
            if(bundles != null && bundles.size() > 0) {
                WritableArray bundleArray = Arguments.createArray();
                for (String bundle : bundles) {
                    bundleArray.pushString(bundle);
                }
                engineMap.putArray("loadedBundles", bundleArray);
            }
        }
        return engineMap;
    }

    /**
     * Codes 0 to 4 each map to their own fixed label. Any other code is labelled as a debug engine
     * when dev support is enabled, and as other otherwise.
     */
    private String getBridgeType(MRNEngineInstance engineInstance) {
        switch (engineInstance.bridgeType) {
            case 0:
                return "预初始化引擎";
            case 1:
                return "新引擎";
            case 2:
                return "复用引擎";
            case 3:
                return "业务预加载引擎";
            case 4:
                return "深度预加载引擎";
            default:
                if (engineInstance.isDevSupportEnabled()) return "Debug引擎";
                else return "其他";
        }
    }

    /**
     * Resolves the same per-engine map that getRunningEngines builds, for one engine. An id that
     * MRNEngineManager does not know rejects with NOT_FOUND.
     */
    @ReactMethod
    public void getEngineInfoById(String id, final Promise promise) {
        try {
            MRNEngineInstance engineInstance = MRNEngineManager.getInstance().getEngineById(id);
            if (engineInstance == null) {
                promise.reject("NOT_FOUND", "引擎没有运行");
                return;
            }
            promise.resolve(convertEngineInfoToWritableMap(engineInstance));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Passes the value to a static setter, so no engine id is involved. Throwable is caught, so
     * errors as well as exceptions reject the promise; no stack trace is printed here.
     */
    @ReactMethod
    public void setRecycleTimeOut(int time, Promise promise) {
        try {
            MRNEngineInstance.setRecycleTimeOut(time);
            promise.resolve(true);
        }catch (Throwable e) {
            promise.reject(e);
        }

    }

    /**
     * Resolves the value currently returned by the static getter, as an int.
     */
    @ReactMethod
    public void getRecycleTimeOut(Promise promise) {
        try {
            int timeout = MRNEngineInstance.getRecycleTimeOut();
            promise.resolve(timeout);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 开启对页面的调试
     */
    @ReactMethod
    public void makeEngineDebuggable(String engineId, String pageIdxStr, String debugServerHost, Promise promise) {
        // Checks run in this order: empty host, unknown engine, missing page. Each rejects with
        // NOT_FOUND before any state is changed. pageIdxStr is parsed with Integer.parseInt, so a
        // non-numeric index throws and is rejected by the outer catch.
        try {
            if (TextUtils.isEmpty(debugServerHost)) {
                promise.reject("NOT_FOUND", "debugServerHost 为空");
                return;
            }
            MRNEngineInstance engineInstance = MRNEngineManager.getInstance().getEngineById(engineId);
            if (engineInstance == null) {
                promise.reject("NOT_FOUND", "引擎没有运行");
                return;
            }
            final MRNPageContainer container = engineInstance.getPageContainer(Integer.parseInt(pageIdxStr));
            if (container == null) {
                promise.reject("NOT_FOUND", "指定的页面不存在");
                return;
            }
            // The host is stored before the reload is posted, so anything that reads
            // BundleServerHostStore during the load sees the new value. The promise settles only
            // when the posted task finishes or fails, not when this method returns.
            BundleServerHostStore.instance.setHost(debugServerHost);
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PageLoader.getLoader(container).load();
                        promise.resolve(true);
                    } catch (Throwable e) {
                        promise.reject(e);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * A missing ReactInstanceManager and one without a current ReactContext both reject with
     * NOT_FOUND, because there is no JS runtime to query.
     */
    @ReactMethod
    public void getJSEMemoryUsage(String engineId, Promise promise) {
        try {
            ReactInstanceManager reactInstanceManager = DeveloperSettingsModule.getReactInstanceManager(engineId);
            if (reactInstanceManager == null) {
                promise.reject("NOT_FOUND", "引擎没有运行");
                return;
            }
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            if (reactContext == null) {
                promise.reject("NOT_FOUND", "引擎没有运行");
                return;
            }
            JSMemoryMonitor.getMemoryUsage(reactContext, new ResultCallback<Long>() {
                @Override
                public void onSuccess(Long aLong) {
                    // The Long is sent as a double because the bridge carries numbers as doubles
                    // and has no long type; values above 2^53 lose precision.
                    promise.resolve(aLong.doubleValue());
                }

                @Override
                public void onError(Throwable throwable) {
                    promise.reject(throwable);
                }
            });
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Uses the same two NOT_FOUND checks as getJSEMemoryUsage. It then resolves with the Long that
     * JSMemoryMonitor's garbage-collect callback reports, converted to double.
     */
    @ReactMethod
    public void jseGarbageCollect(String engineId, Promise promise) {
        try {
            ReactInstanceManager reactInstanceManager = DeveloperSettingsModule.getReactInstanceManager(engineId);
            if (reactInstanceManager == null) {
                promise.reject("NOT_FOUND", "引擎没有运行");
                return;
            }
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            if (reactContext == null) {
                promise.reject("NOT_FOUND", "引擎没有运行");
                return;
            }
            JSMemoryMonitor.garbageCollect(reactContext, new ResultCallback<Long>() {
                @Override
                public void onSuccess(Long aLong) {
                    promise.resolve(aLong.doubleValue());
                }

                @Override
                public void onError(Throwable throwable) {
                    promise.reject(throwable);
                }
            });
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
