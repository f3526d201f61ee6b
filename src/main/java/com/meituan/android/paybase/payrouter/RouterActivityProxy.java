/*
 * Keeps one proxy per PayBaseActivity and sends startActivityForResult results back to
 * ProxyCallbacks registered under string keys. A launch through startActivityForResultWithKey
 * needs a callback registered under its key first. It tags the intent with that key, takes a free
 * request code and records the code-to-key pair in requestCodes. dispatchActivityResult looks the
 * code up, calls that callback and frees the code. saveState and restoreState write the callback
 * classes and the request-code map into the Bundle, so callbacks can be rebuilt by reflection
 * after the activity is recreated.
 */
package com.meituan.android.paybase.payrouter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.payrouter.callback.ProxyCallback;
import com.meituan.android.paybase.payrouter.callback.RouterCallback;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.lang.reflect.Constructor;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Description: 缓存当前的Activity，并在启动页面时保存相对应的识别信息到Intent
 */
public class RouterActivityProxy {

    /**
     * Keys are weak, and each proxy reaches its activity only through a WeakReference, so a cache
     * entry can be dropped once its activity is collected.
     */
    public static final WeakHashMap<PayBaseActivity, RouterActivityProxy> proxyCache = new WeakHashMap<PayBaseActivity, RouterActivityProxy>();
    /**
     * Returned by getProxy for a null activity. Its activityRef stays null, so getActivity returns
     * null and dispatch always reports the result as unhandled.
     */
    public static final RouterActivityProxy EMPTY_PROXY = new RouterActivityProxy(null){
        @Override
        public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    };

    public WeakReference<PayBaseActivity> activityRef;
    public Bundle savedState;
    public final HashMap<String, ProxyCallback> callbacks = new HashMap<>();
    public final HashMap<String, RouterCallback> routerCallbacks = new HashMap<>();
    /**
     * Maps each pending request code to the key of the callback waiting for it. It is not final
     * because restoreState replaces the whole map.
     */
    public HashMap<Integer, String> requestCodes = new HashMap<>();

    public RouterActivityProxy(PayBaseActivity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Creates the proxy on first use, so later calls for the same activity get the same callbacks
     * and pending codes.
     */
    public static RouterActivityProxy getProxy(PayBaseActivity activity) {
        if (activity == null) {
            return EMPTY_PROXY;
        }
        RouterActivityProxy proxy = proxyCache.get(activity);
        if (proxy == null) {
            proxy = new RouterActivityProxy(activity);
            proxyCache.put(activity, proxy);
        }
        return proxy;
    }

    public final PayBaseActivity getActivity() {
        NetworkUtils.trace("RouterActivityProxy", "getActivity");
        return activityRef == null ? null : activityRef.get();
    }

    public final Bundle getBundle() {
        NetworkUtils.trace("RouterActivityProxy", "getBundle");
        return savedState;
    }


    /**
     * restore call back state
     *
     * @param savedInstanceState the activity or fragment saved state
     */
    public final void restoreState(Bundle savedInstanceState) {
        // restore call back
        if (savedInstanceState != null) {
            try {
                // This is an unchecked cast. A wrong type, a missing constructor or a failing
                // restore all end in the catch below.
                HashMap<String, Class<? extends ProxyCallback>> restoredInfo = (HashMap<String, Class<? extends ProxyCallback>>) savedInstanceState.getSerializable("saved_key_restored_info");
                // When the saved map is null or empty, nothing is rebuilt and requestCodes is
                // kept.
                if (CollectionUtils.isEmpty(restoredInfo)) {
                    HashMap<String, Object> title = new HashMap<>();
                    title.put("scene", "restoredInfo is empty");
                    com.alipay.sdk.m.j.b_2.j0("路由异常", title, com.alipay.sdk.m.j.b_2.o_2);
                } else {
                    for (Map.Entry<String, Class<? extends ProxyCallback>> callback : restoredInfo.entrySet()) {
                        String callbackKey = callback.getKey();
                        Class<? extends ProxyCallback> clazz = callback.getValue();
                        // Each saved callback class must declare a constructor taking a single
                        // String. The new instance gets the saved key and this proxy to restore
                        // itself.
                        Constructor<? extends ProxyCallback> constructor = clazz.getDeclaredConstructor(String.class);
                        constructor.newInstance(callbackKey).restoreState(savedInstanceState, callbackKey, this);
                    }
                    // The pending codes are replaced only after every callback has been rebuilt. A
                    // failure partway skips the later entries and this step.
                    requestCodes = (HashMap<Integer, String>) savedInstanceState.getSerializable("saved_key_restored_index");
                }
            } catch (Exception e) {
                HashMap<String, Object> title = new HashMap<>();
                title.put("scene", "RouterActivityProxy_onRestoreInstanceState_Exception");
                title.put("message", e.getMessage());
                com.alipay.sdk.m.j.b_2.j0("路由异常", title, com.alipay.sdk.m.j.b_2.o_2);
            }

            // The bundle is stored even when restoring failed or found nothing.
            this.savedState = savedInstanceState;
        }
    }

    /**
     * save call back state
     *
     * @param saveState the activity or fragment saved state
     */
    public final void saveState(Bundle saveState) {
        // Entries are keyed by each callback's getRestoreKey, not by its registration key. Two
        // callbacks that return the same restore key leave only the class that was put last.
        HashMap<String, Class<? extends ProxyCallback>> restoredInfo = new HashMap<>();
        for (ProxyCallback cb : callbacks.values()) {
            if (cb == null) {
                continue;
            }
            String callbackKey = cb.getRestoreKey(saveState);
            restoredInfo.put(callbackKey, cb.getClass());
        }
        saveState.putSerializable("saved_key_restored_info", restoredInfo);
        saveState.putSerializable("saved_key_restored_index", requestCodes);
        this.savedState = saveState;
    }

    public final void registerProxyCallback(String key, ProxyCallback proxyCallback) {
        NetworkUtils.trace("RouterActivityProxy", "registerRouterProxyCallback");
        // A null callback is ignored, so any callback already under that key stays.
        if (proxyCallback != null) {
            callbacks.put(key, proxyCallback);
        }
    }

    public final void setRouterCallback(String key, RouterCallback routerCallback) {
        NetworkUtils.trace("RouterActivityProxy", "setRouterCallback");
        // A null value may be stored here, and getRouterCallback then falls back to the activity.
        routerCallbacks.put(key, routerCallback);
    }

    public final RouterCallback getRouterCallback(String key) {
        NetworkUtils.trace("RouterActivityProxy", "getRouterCallback");
        RouterCallback routerCallback =  routerCallbacks.get(key);
        if(routerCallback != null){
            return routerCallback;
        }
        // This fallback compiles only because PayBaseActivity is a RouterCallback. It yields null
        // once the activity is gone.
        return getActivity();
    }

    public final void startActivityForResultWithKey(Intent intent, String key) {
        NetworkUtils.trace("RouterActivityProxy", "startActivityForResult");
        ProxyCallback callback = callbacks.get(key);
        // With no callback under the key, the launch is reported and dropped, and no activity
        // starts.
        if (callback == null) {
            HashMap<String, Object> title = new HashMap<>();
            title.put("scene", "callback is null");
            com.alipay.sdk.m.j.b_2.j0("路由异常", title, com.alipay.sdk.m.j.b_2.o_2);
            return;
        }
        PayBaseActivity activity = getActivity();
        if (activity != null) {
            // The key travels in the intent so the launched activity can read it back through
            // getUniqueId.
            intent.putExtra("__key_unique_id", key);
            // For example, with codes 100 and 101 pending, the loop stops at 102.
            int requestCode = 100;
            while (requestCodes.containsKey(requestCode)) {
                requestCode++;
            }
            activity.startActivityForResult(intent, requestCode);
            // Each pending launch takes the lowest free request code from 100 up, so every result
            // goes back to the callback of its own launch.
            requestCodes.put(requestCode, key);
        } else {
            HashMap<String, Object> title = new HashMap<>();
            title.put("scene", "activity is null");
            com.alipay.sdk.m.j.b_2.j0("路由异常", title, com.alipay.sdk.m.j.b_2.o_2);
        }
    }

    public static String getUniqueId(Activity activity) {
        if(activity == null){
            // The same sentinel string comes back for a null activity and for a missing or empty
            // key extra.
            return "*ERROR*UNIQUE*ID*";
        }
        Intent intent = activity.getIntent();
        String key = intent.getStringExtra("__key_unique_id");
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        return "*ERROR*UNIQUE*ID*";
    }

    public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // An unknown code, or a key whose callback is gone, returns false and leaves requestCodes
        // unchanged.
        ProxyCallback proxyCallback = callbacks.get(requestCodes.get(requestCode));
        if (proxyCallback != null) {
            proxyCallback.onActivityResult(requestCode, resultCode, data);
            // The code is freed only after the callback returns. A launch made from inside the
            // callback therefore gets a different code, and if the callback throws, the code stays
            // reserved.
            requestCodes.remove(requestCode);
            return true;
        }
        return false;
    }
}
