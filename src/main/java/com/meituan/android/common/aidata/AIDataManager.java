/*
 * Acts as the single hub that sets up the data subsystem and hands rule matches out to listeners
 * registered per business name. init prepares monitoring and data state, registers a JS module,
 * subscribes this instance to resource updates, adds operator producers and starts bundles. When a
 * CEP rule matches, onRuleMatched first fetches features for the rule's bean if it names one, then
 * dispatchRuleMatch notifies three listener maps inside a task. Registration, removal and dispatch
 * all lock on this instance, so they serialize against each other. Rules are kept per bean id in a
 * shared registry and are created, started and stopped through this class.
 */
package com.meituan.android.common.aidata;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.AIDispatcher;
import com.meituan.android.common.aidata.ai.bundle.BundleManager;
import com.meituan.android.common.aidata.ai.mlmodel.MLContext;
import com.meituan.android.common.aidata.ai.mlmodel.operator.OperatorRegistry;
import com.meituan.android.common.aidata.ai.mlmodel.operator.OperatorManager;
import com.meituan.android.common.aidata.ai.mlmodel.operator.producer.common.CommonOperatorProducer;
import com.meituan.android.common.aidata.ai.mlmodel.operator.producer.date.DateOperatorProducer;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.Predictor;
import com.meituan.android.common.aidata.async.AsyncHashMap;
import com.meituan.android.common.aidata.async.AsyncHashSet;
import com.meituan.android.common.aidata.cache.result.CacheResult;
import com.meituan.android.common.aidata.cep.CepEvent;
import com.meituan.android.common.aidata.cep.CepListener;
import com.meituan.android.common.aidata.cep.rule.Rule;
import com.meituan.android.common.aidata.cep.rule.RuleListener;
import com.meituan.android.common.aidata.cep.rule.RuleRegistry;
import com.meituan.android.common.aidata.cep.rule.cep.CepRule;
import com.meituan.android.common.aidata.core.TaskExecutor;
import com.meituan.android.common.aidata.data.AIDataState;
import com.meituan.android.common.aidata.data.rule.DataRule;
import com.meituan.android.common.aidata.data.rule.DataRuleListener;
import com.meituan.android.common.aidata.data.rule.DataRuleMatchListener;
import com.meituan.android.common.aidata.feature.FeatureEvent;
import com.meituan.android.common.aidata.feature.FeatureManager;
import com.meituan.android.common.aidata.feature.FeatureSet;
import com.meituan.android.common.aidata.feature.producer.FeatureCallback;
import com.meituan.android.common.aidata.feature.producer.FeatureProducer;
import com.meituan.android.common.aidata.feature.producer.FeatureRequest;
import com.meituan.android.common.aidata.jsengine.modules.JsModuleManager;
import com.meituan.android.common.aidata.monitor.Monitor;
import com.meituan.android.common.aidata.raptoruploader.BlueException;
import com.meituan.android.common.aidata.resources.bean.CepBean;
import com.meituan.android.common.aidata.resources.bean.FeatureBean;
import com.meituan.android.common.aidata.resources.manager.ResourceManager;
import com.meituan.android.common.aidata.utils.AppUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.json.JSONObject;

/**
 * One instance serves the process through getInstance, and it passes itself to every CepRule it
 * creates.
 */
public final class AIDataManager implements RuleListener, ResourceManager.ResourceListener {

    /**
     * Business names recorded by startBiz and queried by isBizStarted; getStartedBizNames returns
     * this same set, not a copy.
     */
    @NonNull
    public final AsyncHashSet startedBizNames = new AsyncHashSet<>();

    /**
     * Maps a business name to its DataRuleListeners; the sets created by the add methods are
     * LinkedHashSets, so listeners are notified in registration order and a listener added twice
     * is kept once.
     */
    @NonNull
    public final AsyncHashMap<String, Set<DataRuleListener>> dataRuleListeners =
            new AsyncHashMap<>();

    /**
     * 数据规则变化回调
     */
    @NonNull
    public final AsyncHashMap<String, Set<DataRuleMatchListener>> ruleMatchListeners =
            new AsyncHashMap<>();

    /**
     * CEP变化回调
     */
    @NonNull
    public final AsyncHashMap<String, Set<CepListener>> cepListeners =
            new AsyncHashMap<>();

    /**
     * Holder idiom: the JVM builds the instance on first access to this class, and class
     * initialization guarantees it is built once even across threads.
     */
    public static final class InstanceHolder {
        public static final AIDataManager instance = new AIDataManager();
    }

    public static AIDataManager getInstance() {
        return AIDataManager.InstanceHolder.instance;
    }

    /**
     * Packs the arguments into a fresh MLContext and hands it to AIDispatcher; no result comes
     * back to the caller.
     */
    public void executeMLTask(@Nullable JSONObject config, String bizName, FeatureSet features, Predictor predictor) {
        MLContext context = new MLContext();
        context.config = config;
        context.bizName = bizName;
        context.features = features;
        context.predictor = predictor;
        AIDispatcher.getInstance().addExecuteMLTask(context);
    }

    public void init() {

        // monitor初始化
        Monitor.InstanceHolder.instance.init();

        // dataState初始化
        AIDataState.getInstance().init();

        // A list holding only the data module is handed to JsModuleManager for registration.
        ArrayList jsModules = new ArrayList<>();
        DataJsModule dataModule = new DataJsModule();
        jsModules.add(dataModule);
        JsModuleManager.getInstance().registerModules(jsModules);

        ResourceManager resManager = ResourceManager.getInstance();
        // From here on this manager receives callbacks as a ResourceListener.
        resManager.addListener(this);

        // The operator manager may be absent; then no producers are registered and init still
        // continues.
        OperatorManager mlOperatorManager = OperatorRegistry.getInstance().getOperatorManager();
        if (mlOperatorManager != null) {
            mlOperatorManager.registerProducer(new CommonOperatorProducer());
            mlOperatorManager.registerProducer(new DateOperatorProducer());
        }

        BundleManager.getInstance().init();

        com.alipay.sdk.m.l.a_2.s();
    }

    /**
     * Indexes the listener under every non-empty business name in the rule; a null rule, a null or
     * empty name list, or a null listener is ignored without error. The lock keeps the
     * get-then-put of a new set atomic against dispatch and removal.
     */
    public void addDataRuleListener(DataRule dataRule, DataRuleListener listener) {
        synchronized (this) {
            if (dataRule == null || dataRule.getBizNames() == null || dataRule.getBizNames().size() <= 0 || listener == null) {
                return;
            }
            // 存储业务线和监听器的对应关系
            for (String bizName : dataRule.getBizNames()) {
                if (TextUtils.isEmpty(bizName)) {
                    continue;
                }
                if (dataRuleListeners != null) {
                    Set<DataRuleListener> listeners = dataRuleListeners.get(bizName);
                    // The first listener for a name creates its set; for example, names [a, "", b]
                    // give entries for a and b only, both holding the same listener.
                    if (listeners == null) {
                        listeners = new LinkedHashSet<>();
                        dataRuleListeners.put(bizName, listeners);
                    }
                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * Same indexing as addDataRuleListener, but into cepListeners, which dispatchRuleMatch
     * notifies together with a CepEvent.
     */
    public void addCepListener(DataRule dataRule, CepListener listener) {
        synchronized (this) {
            if (dataRule == null || dataRule.getBizNames() == null || dataRule.getBizNames().size() <= 0 || listener == null) {
                return;
            }
            // 存储业务线和监听器的对应关系
            for (String bizName : dataRule.getBizNames()) {
                if (TextUtils.isEmpty(bizName)) {
                    continue;
                }
                if (cepListeners != null) {
                    Set<CepListener> listeners = cepListeners.get(bizName);
                    if (listeners == null) {
                        listeners = new LinkedHashSet<>();
                        cepListeners.put(bizName, listeners);
                    }
                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * Removes the listener from every business name's set; a set that becomes empty stays in the
     * map, and dispatch simply skips it.
     */
    public void removeDataRuleListener(DataRuleListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (dataRuleListeners != null && dataRuleListeners.size() > 0) {
                for (Map.Entry<String, Set<DataRuleListener>> entry : dataRuleListeners.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        entry.getValue().remove(listener);
                    }
                }
            }
        }
    }

    /**
     * 规则匹配后先拉取特征，再分发匹配结果
     */
    public void onRuleMatched(String scene, String bizName, org.apache.flink.cep.mlink.stateparser.a_2 state,
            List<StreamData> streamData, JSONObject extraInfo, int type, String eventName) {
        // state.e is used as the rule name for every dispatch below and is also passed to the
        // monitor.
        String stateName = state.e;
        ResourceManager resManager = ResourceManager.getInstance();
        CepBean cepBean = resManager.getCepBean(scene, bizName);
        FeatureBean featureBean;
        String featureName;
        // Features are fetched only when a CepBean exists for this scene and business and carries
        // a feature with a non-null name; otherwise the match is dispatched at once.
        if (cepBean != null && (featureBean = cepBean.feature) != null) {
            featureName = featureBean.getName();
        } else {
            featureName = null;
        }
        if (featureName != null) {
            // The same trace id goes to onFeatureFetchStart and onFeatureFetchEnd, tying the two
            // monitor events of this fetch together.
            String traceId = cepBean.id + AppUtil.getUniqueId();
            Monitor.InstanceHolder.instance.onFeatureFetchStart(cepBean, traceId, state.e, state.d, eventName);
            // elapsedRealtime is monotonic, so the measured duration stays correct even if the
            // wall clock changes during the fetch.
            long featureStartTime = SystemClock.elapsedRealtime();
            FeatureRequest featureRequest = new FeatureRequest(cepBean.id, featureName, cepBean);
            FeatureProducer.getInstance().fetchFeatures(featureRequest, new FeatureCallback() {
                @Override
                public void onFailed(@Nullable BlueException throwable) {
                    // On failure the match is still dispatched, only without fresh features, and
                    // the monitor records status 1 with the exception's message and code, or nulls
                    // if no exception was given.
                    dispatchRuleMatch(bizName, state.e, streamData, extraInfo, type, cepBean.name, eventName);
                    String msg = throwable != null ? throwable.getMessage() : null;
                    String code = throwable != null ? throwable.getCode() : null;
                    long deltaMsFeature = SystemClock.elapsedRealtime() - featureStartTime;
                    Monitor.InstanceHolder.instance.onFeatureFetchEnd(null, cepBean, traceId, 1, msg, code,
                            deltaMsFeature, null, true, "", state, null, featureStartTime);
                }

                @Override
                public void onSuccess(@Nullable Map<String, List<CacheResult>> map) {
                    // The duration is taken before any listener runs, so it measures the fetch
                    // alone; for example, a start at 1000 ms and a callback at 1250 ms give 250.
                    long deltaMsFeature = SystemClock.elapsedRealtime() - featureStartTime;
                    String ruleName = state.e;
                    if (map != null && map.size() > 0) {
                        for (Map.Entry<String, List<CacheResult>> entry : map.entrySet()) {
                            String key = entry.getKey();
                            List<CacheResult> value = entry.getValue();
                            if (value != null) {
                                value.size();
                            }
                        }
                    }
                    // The feature listener gets the fetched map before the rule match is handed on
                    // to dispatchRuleMatch.
                    if (FeatureManager.getInstance().getFeatureListener() != null) {
                        FeatureEvent featureEvent = new FeatureEvent();
                        featureEvent.features = map;
                        FeatureManager.getInstance().getFeatureListener().onFeatureUpdate(featureEvent);
                    }
                    dispatchRuleMatch(bizName, state.e, streamData, extraInfo, type, cepBean.name, eventName);
                    // Status 0 with code "0" marks success in the monitor, and the fetched map is
                    // passed along with it.
                    Monitor.InstanceHolder.instance.onFeatureFetchEnd(null, cepBean, traceId, 0, "", "0",
                            deltaMsFeature, map, true, "", state, null, featureStartTime);
                }
            });
        } else {
            // Without a bean the CEP event name falls back to an empty string rather than null.
            String cepName = cepBean != null ? cepBean.name : "";
            dispatchRuleMatch(bizName, state.e, streamData, extraInfo, type, cepName, eventName);
        }
    }

    /**
     * 将规则匹配结果分发给该业务线的数据规则、规则匹配和CEP监听器
     */
    public void dispatchRuleMatch(String bizName, String ruleName, List<StreamData> streamData, JSONObject extraInfo, int type, String cepName, String eventName) {
        // An empty business name has no listeners to look up, so no task is scheduled.
        if (TextUtils.isEmpty(bizName)) {
            return;
        }
        // Listeners are called inside a task handed to TaskExecutor, not directly in this method.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Locking on the manager gives the three notification passes a stable view against
                // concurrent add and remove calls, which take the same lock.
                synchronized (AIDataManager.this) {
                    // The order is fixed: DataRuleListeners, then DataRuleMatchListeners, then
                    // CepListeners; null entries in any set are skipped.
                    Set<DataRuleListener> listeners = dataRuleListeners.get(bizName);
                    if (listeners != null && listeners.size() > 0) {
                        for (DataRuleListener listener : listeners) {
                            if (listener == null) {
                                continue;
                            }
                            listener.onDataMatched(bizName, streamData);
                        }
                    }
                    Set<DataRuleMatchListener> listenerSet = ruleMatchListeners.get(bizName);
                    if (listenerSet != null && listenerSet.size() > 0) {
                        for (DataRuleMatchListener listener : listenerSet) {
                            if (listener == null) {
                                continue;
                            }
                            listener.onRuleMatchSucceed(bizName, ruleName, streamData, type);
                        }
                    }
                    Set<CepListener> cepListeners = AIDataManager.this.cepListeners.get(bizName);
                    if (cepListeners != null && cepListeners.size() > 0) {
                        // One CepEvent is built per dispatch, and the same object goes to every
                        // CepListener of the business.
                        CepEvent cepEvent = new CepEvent();
                        cepEvent.name = cepName;
                        cepEvent.eventName = eventName;
                        cepEvent.extra = extraInfo;
                        for (CepListener listener : cepListeners) {
                            if (listener == null) {
                                continue;
                            }
                            listener.onCepMatched(bizName, ruleName, streamData, type, cepEvent);
                        }
                    }
                }
            }
        });
    }

    @NonNull
    public Set<String> getStartedBizNames() {
        return startedBizNames;
    }

    /**
     * 判断一个业务线是否开始
     */
    public boolean isBizStarted(String bizName) {
        return startedBizNames.contains(bizName);
    }

    /**
     * Drops all DataRuleMatchListeners for the business; its data-rule and CEP listeners are kept.
     */
    public void removeRuleListeners(String bizName) {
        synchronized (this) {
            if (!TextUtils.isEmpty(bizName)) {
                ruleMatchListeners.remove(bizName);
            }
        }
    }

    /**
     * The name is recorded before monitoring and dispatching, so isBizStarted already returns true
     * while the start task is pending.
     */
    public void startBiz(String bizName) {
        if (TextUtils.isEmpty(bizName)) {
            return;
        }
        startedBizNames.add(bizName);
        // 打点
        Monitor.InstanceHolder.instance.onBizStart(bizName);
        AIDispatcher.getInstance().addStartBizTask(bizName);
    }

    /**
     * Creates and registers the rule if its bean id is new; a bean without cepConfig yields no
     * rule, and nothing starts.
     */
    public void startRule(CepBean cepBean) {
        Rule rule = getOrCreateRule(cepBean);
        if (rule != null) {
            rule.start();
        }
    }

    /**
     * Stops and unregisters the rule for this bean id; if the id is unknown or maps to null, the
     * registry is left unchanged.
     */
    public void stopRule(CepBean cepBean) {
        if (cepBean == null) {
            return;
        }
        Rule rule = null;
        if (RuleRegistry.getInstance().contains(cepBean.id)) {
            rule = RuleRegistry.getInstance().get(cepBean.id);
            if (rule != null) {
                rule.stop();
            }
        }
        if (rule != null) {
            RuleRegistry.getInstance().remove(rule);
        }
    }

    /**
     * Lookup is by cepBean.id, so a second bean with the same id gets the rule already registered,
     * not one built from its own config; cepBean must be non-null because its id is read first.
     */
    public Rule getOrCreateRule(CepBean cepBean) {
        Rule rule = null;
        if (!RuleRegistry.getInstance().contains(cepBean.id)) {
            if (cepBean.cepConfig != null) {
                rule = new CepRule(cepBean, this);
            }
            if (rule != null) {
                RuleRegistry.getInstance().add(rule);
            }
        } else {
            rule = RuleRegistry.getInstance().get(cepBean.id);
        }
        return rule;
    }

    // 清除所有规则缓存
    public void clearAllRules() {
        // Empties the shared rule registry, so the next getOrCreateRule call builds each rule
        // anew.
        RuleRegistry.getInstance().clear();
    }

}
