/*
 * Static entry point that runs KNB bridge methods for an activity. It keeps one RecceKNBBridgeHost
 * per activity and recce context in a weakly keyed, synchronized map that it shares with the
 * lifecycle callbacks. invoke makes sure pending KNB init has run, registers the lifecycle
 * callbacks on first use, finds or creates the host, and routes the call through the dev host when
 * dev support is on. Activity results, permission results and lifecycle events go to every host of
 * the given activity.
 */
package com.meituan.android.recce.common.bridge.knb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dianping.titans.js.BridgeManager;
import com.meituan.android.recce.bridge.RecceInterfaceCallback;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.dev.RecceDevHolder;
import com.sankuai.meituan.android.knb.KNBInitCallback;
import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class RecceKNBBridgeInvoker {
    private static final String TAG = "RecceKNBBridgeInvoker";

    private static boolean sHasInit = false;

    /**
     * Weak keys let an activity's entry go once nothing else holds the activity; the lifecycle
     * callbacks also remove the entry on destroy.
     */
    static Map<Activity, Map<RecceContext, RecceKNBBridgeHost>> sBridgeHostMap =
            Collections.synchronizedMap(new WeakHashMap<>());

    private static
    Application.ActivityLifecycleCallbacks sLifecycleCallbacks = new RecceActivityLifecycleCallbacks();

    /**
     * Double-checked: the first read skips the lock once init is done, and the second read inside
     * the lock stops a racing thread from registering the callbacks twice.
     */
    private static void assertKNBInit(Context context) {
        if (sHasInit) return;

        synchronized (RecceKNBBridgeHost.class) {
            if (sHasInit) return;
            try {
                KNBInitCallback initCallback = KNBWebManager.getInitCallback();
                if (initCallback != null) {
                    initCallback.init(context);
                    // Clearing the callback makes the KNB init one-shot, whether it first runs
                    // here or in invoke.
                    KNBWebManager.setInitCallback(null);
                }
            } catch (Throwable e) {
                // ignore
            }
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(sLifecycleCallbacks);
            sHasInit = true;
        }
    }

    public static void invoke(Activity activity, RecceContext reactContext, String method, String args, String callbackId, RecceInterfaceCallback callback,
                              boolean continueCallback) {
        if (activity == null) return;
        try {
            // The pending init runs only while no JSB performer exists, and any error from it is
            // swallowed so the call still proceeds.
            if (BridgeManager.getJSBPerformer() == null) {
                // no JSB performer yet, run the pending KNB init
                KNBInitCallback initCallback = KNBWebManager.getInitCallback();
                if (initCallback != null) {
                    initCallback.init(activity);
                    KNBWebManager.setInitCallback(null);
                }
            }
        } catch (Throwable ignore) {
        }
        Map<RecceContext, RecceKNBBridgeHost> map = sBridgeHostMap.get(activity);
        if(map == null) {
            // Reached only on the first call from an activity, when the map has no entry for it
            // yet.
            assertKNBInit(activity.getApplicationContext());
            map = new HashMap<>();
            sBridgeHostMap.put(activity, map);
        }
        RecceKNBBridgeHost bridgeHost = map.get(reactContext);
        // Each distinct RecceContext in the same activity gets its own host, and with it its own
        // set of managers.
        if (bridgeHost == null) {
            bridgeHost = new RecceKNBBridgeHost(activity);
            map.put(reactContext, bridgeHost);
        }
        if(RecceDevHolder.getInstance().isSupportDev()){
            RecceDevBridgeHost.invokeMethod(activity, bridgeHost, reactContext, method, args, callbackId, callback, continueCallback);
        }else {
            bridgeHost.invokeMethod(reactContext, method, args, callbackId, callback, continueCallback);
        }
    }

    public static synchronized void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Map<RecceContext, RecceKNBBridgeHost> map = sBridgeHostMap.get(activity);
        if (map != null) {
            for (RecceKNBBridgeHost bridgeHost : map.values()){
                if (bridgeHost != null) {
                    bridgeHost.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public static synchronized void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Map<RecceContext, RecceKNBBridgeHost> map = sBridgeHostMap.get(activity);
        if (map != null) {
            for(RecceKNBBridgeHost bridgeHost : map.values()){
                if (bridgeHost != null) {
                    bridgeHost.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * Package-private for the lifecycle callbacks; an activity that never invoked a method has no
     * entry, so it receives nothing.
     */
    static void publishEvent(Activity activity, String event) {
        Map<RecceContext, RecceKNBBridgeHost> map = sBridgeHostMap.get(activity);
        if (map != null) {
            for (RecceKNBBridgeHost bridgeHost : map.values()){
                if (bridgeHost != null) {
                    bridgeHost.publish(event);
                }
            }
        }
    }

    private RecceKNBBridgeInvoker() {
    }
}
