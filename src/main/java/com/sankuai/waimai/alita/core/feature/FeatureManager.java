/*
 * Runs feature requests for one business id. runConfigs turns each usable FeatureConfig into a
 * Runnable: "blue" configs query AIData.getFeature, while "alita" or sourceless configs fetch from
 * the FeatureRepo found in repos under the config's table key. Each Runnable reports through its
 * own callback from a FeatureResultCollector, which merges the results into one JSON object keyed
 * by table and notifies the caller. reportEvent and reportEventWithResult push local changes into
 * a repo, creating one backed by a SingleFeatureSource the first time a table is seen, and then
 * publish a FeatureUpdateEvent.
 */
package com.sankuai.waimai.alita.core.feature;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.aidata.cache.result.CacheResult;
import com.meituan.android.common.aidata.entity.TableResultsJson;
import com.meituan.android.common.aidata.feature.FeatureParam;
import com.meituan.android.common.aidata.feature.FeatureResultCallback;
import com.sankuai.waimai.alita.core.base.CacheStore;
import com.sankuai.waimai.alita.core.base.util.CallbackUtils;
import com.sankuai.waimai.alita.core.base.util.StringListUtils;
import com.sankuai.waimai.alita.core.event.AlitaEvent;
import com.sankuai.waimai.alita.core.event.AlitaRealTimeEventCenter;
import com.sankuai.waimai.alita.core.event.facade.FeatureUpdateEvent;
import com.sankuai.waimai.alita.core.feature.repo.FeatureRepo;
import com.sankuai.waimai.alita.core.tasklistener.TaskCallback;
import com.sankuai.waimai.alita.core.tasklistener.TaskGroupListener;
import com.sankuai.waimai.alita.platform.monitor.AlitaMonitorCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 函数指标管理类
 */
public final class FeatureManager {

    /**
     * 一个 bizId 对应一个管理 Manager
     */
    public String bizId;

    /**
     * Repos are looked up by table key. registerSource adds one repo per name that a source lists,
     * and runConfigs skips any alita config whose table has no repo here.
     */
    public CacheStore<String, FeatureRepo> repos = new CacheStore<>();

    public FeatureManager(@NonNull String bizId) {
        this.bizId = bizId;
    }

    /**
     * 执行全部的函数指标请求
     *
     * @param executor 异步线程池
     * @param configs  函数指标列表
     * @param callback 回调
     */
    public final void runConfigs(final Executor executor,
                                 List<FeatureConfig> configs,
                                 final String commitId,
                                 final String releaseId,
                                 final FeatureCallback callback) {
        // Stays false when configs is null or when every config is skipped. In that case
        // callback.onFailed is called directly, so callback must be non-null on that path.
        boolean hasConfig = false;
        if (configs != null) {
            // Each task gets its callback from this collector under its tableKey, and the
            // collector's onAllTaskComplete merges their results.
            TaskGroupListener<String, JSONObject, Exception> groupListener =
                    new FeatureResultCollector(executor, callback);
            // Tasks are collected first and run only after the loop, so every task callback is
            // created before any task can report.
            ArrayList<Runnable> requestList = new ArrayList<>();
            //遍历执行子任务
            for (final FeatureConfig config : configs) {
                if (config == null) {
                    continue;
                }
                //向 blue 请求的特征
                if ("blue".equals(config.source)) {
                    if (TextUtils.isEmpty(config.tableKey)) {
                        continue;
                    }
                    final TaskCallback taskCallback = groupListener.createCallback(config.tableKey);
                    requestList.add(new Runnable() {
                        @Override
                        public void run() {
                            // StringListUtils splits features into names. The result is cast to
                            // ArrayList, so toList must return one. An empty list fails this
                            // table's task instead of calling AIData.
                            ArrayList<String> featureNames = (ArrayList<String>) StringListUtils.toList(config.features);
                            if (featureNames.size() > 0) {
                                ArrayList<FeatureParam> params = new ArrayList<>();
                                for (String featureName : featureNames) {
                                    // Every name carries the config's isRealTime flag.
                                    FeatureParam param = new FeatureParam();
                                    param.name = featureName;
                                    param.isRealTime = config.isRealTime;
                                    params.add(param);
                                }
                                AIData.getFeature(params, new FeatureResultCallback() {
                                    @Override
                                    public void onSuccess(@Nullable TableResultsJson result) {
                                        // Flattens each table's CacheResult list into a list of
                                        // data values, so {"t":[r1,r2]} becomes
                                        // {"t":[r1.getData(), r2.getData()]}. A null or empty list
                                        // becomes an empty array, and a null result map fails the
                                        // task.
                                        Map<String, List<CacheResult>> resultMap = result != null ? result.getResultsByTable() : null;
                                        if (resultMap != null) {
                                            HashMap<String, List<Object>> featureMap = new HashMap<>();
                                            for (Map.Entry<String, List<CacheResult>> entry : resultMap.entrySet()) {
                                                String key = entry.getKey();
                                                List<CacheResult> cacheResults = entry.getValue();
                                                ArrayList<Object> values = new ArrayList<>();
                                                if (cacheResults != null && cacheResults.size() > 0) {
                                                    for (CacheResult cacheResult : cacheResults) {
                                                        values.add(cacheResult.getData());
                                                    }
                                                }
                                                featureMap.put(key, values);
                                            }
                                            JSONObject json = new JSONObject(featureMap);
                                            ((TaskGroupListener.ResultCallback) taskCallback).onSuccess(json);
                                        } else {
                                            ((TaskGroupListener.ResultCallback) taskCallback)
                                                    .onFailed(new Exception("featureResult is null"));
                                        }
                                    }

                                    @Override
                                    public void onFailed(@Nullable Exception e) {
                                        ((TaskGroupListener.ResultCallback) taskCallback).onFailed(e);
                                    }
                                });
                            } else {
                                ((TaskGroupListener.ResultCallback) taskCallback)
                                        .onFailed(new Exception("featureList size is zero"));
                            }
                        }
                    });
                    hasConfig = true;
                    continue;
                }
                //未识别出的来源，或缺少表名
                if (!TextUtils.isEmpty(config.source) && !"alita".equals(config.source)
                        || TextUtils.isEmpty(config.tableKey)) {
                    continue;
                }
                //覆盖 ReadUATTable 指标埋点
                String[] uatTables = {"uat_home", "uat_global", "all_click_pois", "all_query_words",
                        "current_session_click_pois", "current_session_query_words",
                        "current_poilist_rank_id_click_pois", "last_interested_poi_info", "poi_interest",
                        "uat_poi"};
                boolean isUatTable = false;
                for (String uatTable : uatTables) {
                    if (uatTable.equals(config.tableKey)) {
                        isUatTable = true;
                        break;
                    }
                }
                if (isUatTable) {
                    AlitaMonitorCenter.getCenter().getMonitor()
                            .availabilityLogBuilder("AlitaReadUATTable", 1, config.bizName)
                            .addTags("table_name", config.tableKey)
                            .addTags("bundle_id", commitId)
                            .addTags("bundle_version", releaseId)
                            .commit();
                }
                //从当前仓库找
                FeatureRepo repo = repos.get(config.tableKey);
                if (repo == null) {
                    continue;
                }
                TaskCallback taskCallback = groupListener.createCallback(config.tableKey);
                // PendingFeatureTask holds off repo.fetch until the run loop below.
                requestList.add(new PendingFeatureTask(repo, config, taskCallback));
                hasConfig = true;
            }
            //依次执行子任务
            for (Runnable run : requestList) {
                run.run();
            }
        }
        //没有可用的执行体
        if (!hasConfig) {
            callback.onFailed(new Exception("no config is available"));
        }
    }

    /**
     * 注册数据源
     *
     * @param featureSource 特征数据源
     */
    public final void registerSource(@NonNull BaseFeatureSource featureSource) {
        // Each listed name gets its own FeatureRepo sharing this source and bizId; a null list
        // registers nothing.
        List<String> nameList = featureSource.getFeatureNames();
        if (nameList != null) {
            for (String name : nameList) {
                repos.put(new FeatureRepo(bizId, name, featureSource));
            }
        }
    }


    /**
     * 上报本地指标变化请求
     */
    public final void reportEvent(FeatureRequest featureRequest) {
        // Null requests and empty table keys are ignored.
        if (featureRequest == null || TextUtils.isEmpty(featureRequest.tableKey)) {
            return;
        }
        FeatureRepo repo = repos.get(featureRequest.tableKey);
        // An unknown table is registered on demand with a SingleFeatureSource named after it. The
        // first report for a table therefore also makes that table visible to runConfigs.
        if (repo == null) {
            registerSource(new SingleFeatureSource(featureRequest.tableKey));
            repo = repos.get(featureRequest.tableKey);
        }
        if (repo != null) {
            repo.report(featureRequest);
            //发送自定义指标变化事件
            FeatureUpdateEvent event = FeatureUpdateEvent.of(bizId);
            event.withFeatureName(featureRequest.tableKey);
            AlitaEvent alitaEvent = event.toEvent();
            AlitaRealTimeEventCenter.getInstance().writeAlitaCustomEvent(bizId, alitaEvent);
        }
    }

    /**
     * 上报本地指标变化请求，并返回具体指标变化结果
     */
    public final void reportEventWithResult(FeatureRequest featureRequest) {
        // featureRequest must be non-null here; an empty tableKey is ignored.
        if (TextUtils.isEmpty(featureRequest.tableKey)) {
            return;
        }
        FeatureRepo repo = repos.get(featureRequest.tableKey);
        if (repo == null) {
            registerSource(new SingleFeatureSource(featureRequest.tableKey));
            repo = repos.get(featureRequest.tableKey);
        }
        if (repo != null) {
            // The string returned by reportWithResult is sent as the event's extra. This is the
            // only difference from reportEvent.
            String data = repo.reportWithResult(featureRequest);
            //发送自定义指标变化事件
            FeatureUpdateEvent event = FeatureUpdateEvent.of(bizId);
            event.withFeatureName(featureRequest.tableKey);
            event.withExtra(data);
            AlitaEvent alitaEvent = event.toEvent();
            AlitaRealTimeEventCenter.getInstance().writeAlitaCustomEvent(bizId, alitaEvent);
        }
    }

    @NonNull
    public final String getBizId() {
        return bizId;
    }

    /**
     * 执行函数指标请求
     *
     * @param executor 异步线程池
     * @param configs  函数指标列表
     * @param callback 回调
     */
    public final void fetchFeatures(final Executor executor,
                                    final List<FeatureConfig> configs,
                                    final FeatureCallback callback) {
        // The fixed values "native" and "0" fill the bundle_id and bundle_version tags of the
        // table-read monitor log.
        runConfigs(executor, configs, "native", "0", callback);
    }

    /**
     * 函数指标任务结果收集器
     */
    private static final class FeatureResultCollector
            extends TaskGroupListener<String, JSONObject, Exception> {

        private final FeatureCallback callback;

        FeatureResultCollector(Executor executor, FeatureCallback callback) {
            super(executor);
            this.callback = callback;
        }

        /**
         * Builds {tableKey: json} from the tasks whose status is 2, skipping empty keys and null
         * results. If at least one entry is kept the caller gets onSuccess, otherwise onFailed, so
         * a partial failure still counts as success. For example, a ok and b failed gives
         * {"a":{...}}.
         */
        @Override
        public final void onAllTaskComplete(@NonNull Map<String, TaskGroupListener.TaskResult<JSONObject>> resultMap) {
            boolean hasResult = false;
            JSONObject resultSet = new JSONObject();
            for (Map.Entry<String, TaskGroupListener.TaskResult<JSONObject>> entry : resultMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String requestKey = entry.getKey();
                TaskGroupListener.TaskResult<JSONObject> taskResult = entry.getValue();
                if (taskResult != null && taskResult.status == 2) {
                    JSONObject model = taskResult.result;
                    if (TextUtils.isEmpty(requestKey) || model == null) {
                        continue;
                    }
                    // A put that throws drops only that table's entry.
                    try {
                        resultSet.put(requestKey, model);
                        hasResult = true;
                    } catch (Exception ignore) {
                    }
                }
            }
            if (hasResult) {
                CallbackUtils.notifySuccess(callback, resultSet);
            } else {
                CallbackUtils.notifyFailed(callback, new Exception("resultSet is null"));
            }
        }
    }

    /**
     * 待执行的函数指标请求
     */
    private static final class PendingFeatureTask implements Runnable {
        private final FeatureRepo repo;
        private final FeatureConfig config;
        private final TaskCallback callback;

        PendingFeatureTask(FeatureRepo repo,
                           FeatureConfig config,
                           TaskCallback callback) {
            this.repo = repo;
            this.config = config;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Forwards the repo's outcome to this table's collector callback. The cast requires
            // createCallback to return a TaskGroupListener.ResultCallback.
            repo.fetch(config, new FeatureCallback() {
                @Override
                public void onSuccess(@Nullable JSONObject json) {
                    ((TaskGroupListener.ResultCallback) callback).onSuccess(json);
                }

                @Override
                public void onFailed(@Nullable Exception e) {
                    ((TaskGroupListener.ResultCallback) callback).onFailed(e);
                }
            });
        }
    }


}
