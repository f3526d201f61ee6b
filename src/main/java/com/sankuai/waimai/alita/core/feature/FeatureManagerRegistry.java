/*
 * Process-wide registry of FeatureManager instances keyed by business id. fetchAll groups configs
 * by bizName and asks each business's manager to fetch its group. A BatchResultCollector then
 * nests each business's result under its id in one JSON object for the caller. Managers are
 * created on first request by getManager and kept in managers, so fetches and reports for the same
 * id share repos.
 */
package com.sankuai.waimai.alita.core.feature;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.core.base.CacheEntry;
import com.sankuai.waimai.alita.core.base.CacheStore;
import com.sankuai.waimai.alita.core.base.util.CallbackUtils;
import com.sankuai.waimai.alita.core.tasklistener.TaskCallback;
import com.sankuai.waimai.alita.core.tasklistener.TaskGroupListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 函数指标管理类注册器
 */
public final class FeatureManagerRegistry {

    /**
     * Holds one ManagerEntry per bizId; the entry's key comes from the manager's bizId (see
     * ManagerEntry).
     */
    public CacheStore<String, ManagerEntry> managers = new CacheStore<>();

    public static volatile FeatureManagerRegistry instance;

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully built instance.
     */
    public static FeatureManagerRegistry getInstance() {
        if (instance == null) {
            synchronized (FeatureManagerRegistry.class) {
                if (instance == null) {
                    instance = new FeatureManagerRegistry();
                }
            }
        }
        return instance;
    }

    public final void fetchAll(@NonNull Executor executor,
                               @Nullable final List<FeatureConfig> configs,
                               @Nullable final FeatureCallback callback) {
        //按业务方 Id 划分 Config
        HashMap<String, List<FeatureConfig>> configSet = new HashMap<>();
        // Configs with no bizName are dropped, and order within a business is kept. For example,
        // [A1, B1, A2] gives A:[A1, A2] and B:[B1].
        if (configs != null) {
            for (FeatureConfig config : configs) {
                if (config == null || config.bizName == null) {
                    continue;
                }
                List<FeatureConfig> bizConfigs = configSet.get(config.bizName);
                if (bizConfigs == null) {
                    bizConfigs = new ArrayList<>();
                    configSet.put(config.bizName, bizConfigs);
                }
                bizConfigs.add(config);
            }
        }
        //结果收集器
        TaskGroupListener<String, JSONObject, Exception> groupListener =
                new BatchResultCollector(executor, callback);
        //每个业务方 Id 对应一个任务
        boolean hasConfig = false;
        for (Map.Entry<String, List<FeatureConfig>> bizConfig : configSet.entrySet()) {
            if (bizConfig != null) {
                String bizId = bizConfig.getKey();
                List<FeatureConfig> configList = bizConfig.getValue();
                FeatureManager manager = getManager(bizId);
                if (manager != null) {
                    // Each business gets a callback keyed by its bizId. ResultForwarder routes
                    // that manager's single outcome into it, and the manager in turn runs its own
                    // collector on the same executor.
                    TaskCallback taskCallback = groupListener.createCallback(bizId);
                    manager.fetchFeatures(executor, configList, new ResultForwarder(taskCallback));
                    hasConfig = true;
                }
            }
        }
        // Reached when configs is null or empty, or when no config has a bizName.
        if (!hasConfig) {
            CallbackUtils.notifyFailed(callback, new Exception("no config is available"));
        }
    }


    @Nullable
    public final FeatureManager getManager(@NonNull String bizId) {
        // Returns the stored manager for bizId, creating and caching one on the first request.
        ManagerEntry mgrEntry = managers.get(bizId);
        if (mgrEntry == null) {
            mgrEntry = new ManagerEntry(new FeatureManager(bizId));
            managers.put(mgrEntry);
        }
        return mgrEntry.getValue();
    }

    /**
     * 函数指标任务结果收集器
     */
    private static final class BatchResultCollector
            extends TaskGroupListener<String, JSONObject, Exception> {

        private final FeatureCallback callback;

        BatchResultCollector(Executor executor, FeatureCallback callback) {
            super(executor);
            this.callback = callback;
        }

        /**
         * Unlike FeatureManager's collector, this always reports success, even with an empty
         * object when every business failed. For example, A ok and B failed gives {"A":{...}}.
         */
        @Override
        public final void onAllTaskComplete(@NonNull
                                  Map<String, TaskGroupListener.TaskResult<JSONObject>> resultMap) {
            JSONObject resultSet = new JSONObject();
            for (Map.Entry<String, TaskGroupListener.TaskResult<JSONObject>> taskResult : resultMap.entrySet()) {
                if (taskResult == null) {
                    continue;
                }
                String bizId = taskResult.getKey();
                TaskGroupListener.TaskResult<JSONObject> result = taskResult.getValue();
                if (result != null && result.status == 2) {
                    JSONObject subResult = result.result;
                    if (TextUtils.isEmpty(bizId) || subResult == null) {
                        continue;
                    }
                    try {
                        resultSet.put(bizId, subResult);
                    } catch (Exception ignore) {
                    }
                }
            }
            CallbackUtils.notifySuccess(callback, resultSet);
        }
    }

    /**
     * 子 Manager 执行结果转发器
     */
    private static final class ResultForwarder implements FeatureCallback {

        /**
         * Uses the same cast as PendingFeatureTask, so this TaskCallback must be a
         * TaskGroupListener.ResultCallback.
         */
        private final TaskCallback callback;

        ResultForwarder(TaskCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(@Nullable JSONObject json) {
            ((TaskGroupListener.ResultCallback) callback).onSuccess(json);
        }

        @Override
        public void onFailed(@Nullable Exception e) {
            ((TaskGroupListener.ResultCallback) callback).onFailed(e);
        }
    }

    /**
     * Passes the manager's bizId to CacheEntry together with the manager, which getManager relies
     * on when it looks entries up by bizId.
     */
    public static final class ManagerEntry extends CacheEntry<FeatureManager> {

        public ManagerEntry(@NonNull FeatureManager value) {
            super(value.getBizId(), value);
        }
    }


}
