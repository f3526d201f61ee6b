package com.meituan.android.common.aidata.jsengine;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.aidata.ai.AIDispatcher;
import com.meituan.android.common.aidata.ai.bundle.download.update.BundleInfo;
import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;
import com.meituan.android.common.aidata.ai.AIConfigManager;
import com.meituan.android.common.aidata.async.AsyncManager;
import com.meituan.android.common.aidata.async.tasks.DependencyTask;
import com.meituan.android.common.aidata.async.tasks.ResultCallback;
import com.meituan.android.common.aidata.jsengine.common.JSResult;
import com.meituan.android.common.aidata.jsengine.utils.JSExecuteListener;
import com.meituan.android.common.aidata.jsengine.utils.JSExecuteUtil;
import com.meituan.android.common.aidata.raptoruploader.BlueException;
import com.meituan.android.common.aidata.resources.config.ResourceConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JSEngineRegistry {

    /**
     * The nested class defers creating the instance until getInstance first runs, and class
     * initialization guarantees a single instance across threads.
     */
    public static final class InstanceHolder {
        // hold-a-static-instance-of-enclosing-class
        public static final JSEngineRegistry instance = new JSEngineRegistry();
    }

    public static JSEngineRegistry getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each name maps to a HashSet, so a callback equal to one already present is kept once, and
     * the order of notification is not defined.
     */
    public final HashMap<String, Set<JSExecuteCallback>> callbacksByName = new HashMap<>();

    /**
     * Once this map holds any entry, it replaces callbacksByName as the source of callbacks for
     * every name in notifyCallbacks.
     */
    public final HashMap<String, Set<JSExecuteCallback>> pendingCallbacksByName = new HashMap<>();

    public final HashMap<String, BundleModel> bundleModels = new HashMap<>();

    public final HashMap<String, JSCompletionAction> jsTasks = new HashMap<>();

    public final byte[] lock = new byte[0];

    /**
     * Stamps the name on the callback so unregisterCallback can find its set later. An empty name
     * or a null callback is ignored, and the callback is returned either way.
     */
    public final JSExecuteCallback registerCallback(String bizName, JSExecuteCallback callback) {
        if (!TextUtils.isEmpty(bizName) && callback != null) {
            callback.setBundleName(bizName);
            addCallback(bizName, callback, callbacksByName);
        }
        return callback;
    }

    /**
     * The first lookup skips the lock when the set already exists; otherwise the lookup is
     * repeated under the lock, so two first registrations for a name create a single set.
     */
    public final void addCallback(String bizName, JSExecuteCallback callback, @NonNull Map<String, Set<JSExecuteCallback>> callbacksByName) {
        Set<JSExecuteCallback> callbacks = callbacksByName.get(bizName);
        if (callbacks == null) {
            synchronized (lock) {
                callbacks = callbacksByName.get(bizName);
                if (callbacks == null) {
                    callbacks = new HashSet<>();
                    callbacksByName.put(bizName, callbacks);
                }
            }
        }
        synchronized (lock) {
            callbacks.add(callback);
        }
    }

    public final void unregisterCallback(JSExecuteCallback callback) {
        if (callback == null) {
            return;
        }

        if (!callbacksByName.isEmpty()) {
            String bizName = callback.getBundleName();
            synchronized (lock) {
                Set<JSExecuteCallback> callbacks = callbacksByName.get(bizName);
                if (callbacks != null) {
                    callbacks.remove(callback);
                }
            }
        }
    }

    public final void clearCallbacks(String bizName) {
        if (TextUtils.isEmpty(bizName)) {
            return;
        }

        synchronized (lock) {
            callbacksByName.remove(bizName);
            pendingCallbacksByName.remove(bizName);
        }
    }

    /**
     * 加载业务对应的自动生成JS bundle，并携带自定义参数执行
     */
    public final void fetchBundle(String bizName, Object msg, JSExecuteCallback callback) {
        Objects.toString(msg);
        BundleInfo autoGenJsBundleInfo = ResourceConfigManager.getInstance().getAutoJSBundleInfo(bizName);
        if (autoGenJsBundleInfo != null && AIConfigManager.getInstance().isBizListed(autoGenJsBundleInfo.getName())) {
            DependencyTask<BundleInfo, BundleModel> generateBundleTask = AIDispatcher.getInstance().generateBundleTask(autoGenJsBundleInfo)
                    .addCallback(new ResultCallback<BundleInfo, BundleModel>() {
                @Override
                public final void onResult(Map<BundleInfo, BundleModel> map, BundleModel result, List<Exception> pending) {
                    // A missing or invalid generated model, or an empty name, removes the bundle
                    // from the dispatcher and skips execution.
                    if (result == null || result.isInvalid() || TextUtils.isEmpty(bizName)) {
                        Objects.toString(msg);
                        AIDispatcher.getInstance().removeBundle(autoGenJsBundleInfo);
                        return;
                    }
                    // The model executed is the one stored under the name through putBundleModel,
                    // not the generated result; if none was stored, the bundle is removed instead.
                    BundleModel bundleModel = getBundleModel(bizName);
                    if (bundleModel != null) {
                        // The script receives a one-element array holding {"customParam": msg};
                        // with a null message, or if put throws, that element is an empty object.
                        JSONArray cJSONArray = new JSONArray();
                        JSONObject customParams = new JSONObject();
                        if (msg != null) {
                            try {
                                customParams.put("customParam", msg);
                            } catch (Exception ignore) {
                            }
                        }

                        cJSONArray.put(customParams);
                        Objects.toString(msg);
                        JSExecuteUtil.execute(5, bizName, bundleModel, cJSONArray, new BundleExecuteCallback(bizName, callback, JSEngineRegistry.this));
                    } else {
                        Objects.toString(msg);
                        AIDispatcher.getInstance().removeBundle(autoGenJsBundleInfo);
                    }
                }
            });
            boolean isIndependent = generateBundleTask.isIndependent();
            AsyncManager.submit(generateBundleTask, isIndependent ? 1 : 2);
        }
    }

    public final void putBundleModel(BundleModel model, String bizName) {
        if (model != null && !TextUtils.isEmpty(bizName)) {
            synchronized (bundleModels) {
                bundleModels.put(bizName, model);
            }
        }
    }

    private BundleModel getBundleModel(String bizName) {
        synchronized (bundleModels) {
            return bundleModels.get(bizName);
        }
    }

    /**
     * Stores one action per name and replaces any earlier one; null actions and empty names are
     * ignored.
     */
    public final void putTask(String bizName, JSCompletionAction action) {
        if (!TextUtils.isEmpty(bizName) && action != null) {
            synchronized (jsTasks) {
                jsTasks.put(bizName, action);
            }
        }
    }

    public final JSCompletionAction getTask(String bizName) {
        synchronized (jsTasks) {
            return jsTasks.get(bizName);
        }
    }

    public final void removeTask(String bizName) {
        synchronized (jsTasks) {
            jsTasks.remove(bizName);
        }
    }

    public final void executeBundle(String bizName, JSONArray arr) {
        JSExecuteUtil.execute(5, bizName, getBundleModel(bizName), arr, new JSExecuteListener() {
            @Override
            public final void onSuccess(String jsFunction, JSResult result, int arrayCount, long costTime) {
                notifyCallbacks(bizName, result.getValue(), null, true);
            }

            @Override
            public final void onError(BlueException blueException, long costTime) {
                notifyCallbacks(bizName, null, blueException, false);
                Objects.toString(blueException);
            }
        });
    }

    /**
     * Same model lookup as executeBundle, but with 6 as the first argument, and the caller's
     * listener gets the outcome directly with no broadcast.
     */
    public final void executeWithCallback(String bizName, JSONArray arr, JSExecuteListener listener) {
        JSExecuteUtil.execute(6, bizName, getBundleModel(bizName), arr, listener);
    }

    public final void notifyCallbacks(String bizName, Object result, Exception e, boolean isSuccess) {
        ArrayList<JSExecuteCallback> tmpCallbacks;
        synchronized (lock) {
            Set<JSExecuteCallback> callbacks = callbacksByName.get(bizName);
            // If the pending map holds any entry at all, only the pending set for this name is
            // used, and when that set is missing nobody is notified.
            if (pendingCallbacksByName.size() > 0) {
                callbacks = pendingCallbacksByName.get(bizName);
            }
            if (callbacks == null || callbacks.isEmpty()) {
                return;
            }
            // Callbacks are copied under the lock and invoked outside it, so a callback can
            // register or unregister during notification without altering the set being iterated.
            tmpCallbacks = new ArrayList<>(callbacks);
        }

        for (JSExecuteCallback callback : tmpCallbacks) {
            if (callback == null) {
                continue;
            }
            if (isSuccess) {
                callback.onResult(result);
            } else {
                callback.onError(e);
            }
        }
    }
}
