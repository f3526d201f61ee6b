package com.meituan.android.common.aidata;

import android.content.Context;

import com.meituan.android.common.aidata.feature.FeatureCache;
import com.meituan.android.common.aidata.feature.FeatureParam;
import com.meituan.android.common.aidata.feature.FeatureRequest;
import com.meituan.android.common.aidata.feature.FeatureResultCallback;
import com.meituan.android.common.aidata.feature.FeatureSet;
import com.meituan.android.common.aidata.feature.utils.FailureNotifier;

import com.meituan.android.common.aidata.ai.mlmodel.predictor.Predictor;
import com.meituan.android.common.aidata.cep.CepListener;
import com.meituan.android.common.aidata.data.rule.DataRule;
import com.meituan.android.common.aidata.jsengine.JSExecuteCallback;
import com.meituan.android.common.statistics.entity.EventName;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the entry of the on-device data engine (feature production, CEP rules, JS bundles,
 * ML models). The engine itself (its feature producer, JS runtime and model predictor) is not
 * rebuilt: nothing initialises it, so the listeners waiting for its init are kept but never
 * called, and every feature request fails.
 */
public final class AIData {

    /** Told once the engine has finished its init. */
    public interface InitCompleteCallback {
        void onComplete();
    }

    public static volatile Context context;

    /** Read by the statistics dispatcher to tell that this component is present. */
    public static int presenceProbe;

    public static final List<InitCompleteCallback> initListeners = new CopyOnWriteArrayList<>();

    /** The businesses whose data service runs. */
    public static final Set<String> startedBizNames = ConcurrentHashMap.newKeySet();

    /** The CEP subscriptions, each with the rule it listens to; no CEP engine matches them here. */
    public static final Map<CepListener, DataRule> cepSubscriptions = new ConcurrentHashMap<>();

    /** The events the pages wrote, newest last, at most MAX_EVENTS of them. */
    public static final List<Map<String, Object>> recentEvents = new CopyOnWriteArrayList<>();
    public static final int MAX_EVENTS = 100;

    /** The observers of automatic JS runs. */
    public static final Set<Object> autoRunJSObservers = ConcurrentHashMap.newKeySet();

    private AIData() {
    }

    public static Context getContext() {
        return context;
    }

    public static void registerInitCompleteListener(InitCompleteCallback listener) {
        if (listener != null) {
            initListeners.add(listener);
        }
    }

    /** Fails at once: there is no feature engine to produce the requested features. */
    public static void getFeature(List<FeatureRequest> requests, FeatureSet outParams, FeatureCache callback) {
        FailureNotifier.notifyFailed(callback, new IllegalStateException("The feature engine is not available"));
    }

    /** Fails at once, like the request form above: there is no feature engine to produce them. */
    public static void getFeature(List<FeatureParam> params, FeatureResultCallback callback) {
        if (callback != null) {
            callback.onFailed(new IllegalStateException("The feature engine is not available"));
        }
    }

    public static void startServiceWithBiz(String bizName) {
        if (bizName != null && !bizName.isEmpty()) {
            startedBizNames.add(bizName);
        }
    }

    public static void stopServiceWithBiz(String bizName) {
        if (bizName != null) {
            startedBizNames.remove(bizName);
        }
    }

    public static void subscribeCepServiceCallback(DataRule rule, CepListener listener) {
        if (rule != null && listener != null) {
            cepSubscriptions.put(listener, rule);
        }
    }

    public static void unsubscribeCepServiceCallback(CepListener listener) {
        if (listener != null) {
            cepSubscriptions.remove(listener);
        }
    }

    /** Fails at once: there is no model engine to run the model. */
    public static void executeMLModel(String modelName, FeatureSet featureParam, Predictor predictor) {
        if (predictor != null) {
            predictor.onFailed(new IllegalStateException("The model engine is not available: " + modelName));
        }
    }

    /** Fails at once, like executeMLModel; the out params are not used. */
    public static void executeMLModel(JSONObject outParams, String modelName, FeatureSet featureParam, Predictor predictor) {
        executeMLModel(modelName, featureParam, predictor);
    }

    /** Fails at once: there is no JS engine to run the bundle. */
    public static void executeJSBundle(String bundleId, Object params, JSExecuteCallback callback) {
        if (callback != null) {
            callback.onError(new IllegalStateException("The JS engine is not available: " + bundleId));
        }
    }

    public static void removeAutoRunJSObserver(Object observer) {
        if (observer != null) {
            autoRunJSObservers.remove(observer);
        }
    }

    /** Records a page's custom event under its name. */
    public static void writeCustomEvent(String nm, String pageInfoKey, String bid, Map<String, Object> valLab,
                                        String cid, String category, boolean isLocal) {
        recordEvent(nm, pageInfoKey, bid, valLab, cid, category, isLocal);
    }

    /** Records a page's module or order event under its event name. */
    public static void writeModuleEvent(EventName eventName, String pageInfoKey, String bid, Map<String, Object> valLab,
                                        String cid, String category, boolean isLocal) {
        recordEvent(String.valueOf(eventName), pageInfoKey, bid, valLab, cid, category, isLocal);
    }

    private static void recordEvent(String nm, String pageInfoKey, String bid, Map<String, Object> valLab,
                                    String cid, String category, boolean isLocal) {
        Map<String, Object> event = new java.util.HashMap<>();
        event.put("nm", nm);
        event.put("pageInfoKey", pageInfoKey);
        event.put("bid", bid);
        event.put("val_lab", valLab);
        event.put("cid", cid);
        event.put("category", category);
        event.put("isLocal", isLocal);
        recentEvents.add(event);
        while (recentEvents.size() > MAX_EVENTS) {
            recentEvents.remove(0);
        }
    }
}
