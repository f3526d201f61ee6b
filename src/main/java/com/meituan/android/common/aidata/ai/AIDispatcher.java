package com.meituan.android.common.aidata.ai;

import com.meituan.android.common.aidata.ai.bundle.BundleManager;
import com.meituan.android.common.aidata.ai.bundle.BundleManager$CacheLoadListener;
import com.meituan.android.common.aidata.ai.bundle.download.update.BundleInfo;
import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;
import com.meituan.android.common.aidata.async.tasks.DependencyTask;
import com.meituan.android.common.aidata.async.tasks.DispatchContext;
import com.meituan.android.common.aidata.async.tasks.ResultHandler;
import com.meituan.android.common.aidata.async.tasks.ValueFetcher;
import com.meituan.android.common.aidata.resources.bean.CepBean;
import com.meituan.android.common.aidata.resources.config.CepConfig;
import com.meituan.android.common.aidata.resources.downloader.DownloadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the bundles and rule resources that have been loaded, and completes the load task that
 * waits for each one.
 */
public final class AIDispatcher {
    private static final AIDispatcher INSTANCE = new AIDispatcher();

    public final Map<BundleInfo, DependencyTask<BundleInfo, BundleModel>> bundleTaskMap = new ConcurrentHashMap<>();
    public final Map<BundleInfo, BundleModel> cacheBundleMap = new ConcurrentHashMap<>();
    public final Map<CepConfig, DependencyTask<CepConfig, List<CepBean>>> cepTaskMap = new ConcurrentHashMap<>();
    public final Map<CepConfig, List<CepBean>> cacheCEPMap = new ConcurrentHashMap<>();
    private final Map<String, CepConfig> cepConfigs = new ConcurrentHashMap<>();

    public static AIDispatcher getInstance() {
        return INSTANCE;
    }

    /** Records a loaded bundle (null: the load failed) and completes its load task. */
    public void handleBundle(BundleInfo info, BundleModel model) {
        if (info == null) {
            return;
        }
        if (model != null) {
            cacheBundleMap.put(info, model);
        }
        DependencyTask<BundleInfo, BundleModel> task = bundleTaskMap.get(info);
        if (task != null) {
            task.onComplete(model, model == null ? new Exception("bundle load failed: " + info.getKey()) : null);
        }
    }

    /**
     * The load task of the bundle: it loads the bundle from the local cache and completes through
     * handleBundle, failed when the cache does not hold it. A task already made for the bundle is reused; without a bundle the task fails.
     */
    public DependencyTask<BundleInfo, BundleModel> generateBundleTask(final BundleInfo info) {
        if (info == null) {
            return new DependencyTask<BundleInfo, BundleModel>(null).setFetcher(new ValueFetcher<BundleInfo, BundleModel>() {
                @Override
                public BundleModel fetch(BundleInfo taskId) throws Exception {
                    throw new Exception("no bundle is configured");
                }
            });
        }
        DependencyTask<BundleInfo, BundleModel> task = bundleTaskMap.get(info);
        if (task == null) {
            task = new DependencyTask<BundleInfo, BundleModel>(info).setLoader(new DispatchContext<BundleInfo, BundleModel>() {
                @Override
                public void dispatch(DependencyTask<BundleInfo, BundleModel> task, ResultHandler<BundleModel> handler, boolean allReady) {
                    List<BundleInfo> misses = new ArrayList<>();
                    BundleManager.getInstance().loadCache(info.getName(), new BundleManager$CacheLoadListener(
                            new BundleLoadTaskCallback(new BundleTaskState(AIDispatcher.this, info), false, null),
                            misses, info));
                    // Not cached: with no download to wait for, the load fails.
                    if (!misses.isEmpty()) {
                        handleBundle(info, null);
                    }
                }
            });
            bundleTaskMap.put(info, task);
        }
        return task;
    }

    public void removeBundle(BundleInfo info) {
        if (info != null) {
            cacheBundleMap.remove(info);
            bundleTaskMap.remove(info);
        }
    }

    /** Records a resource's rules (null: its load failed) and completes its load task. */
    public void handleCEP(CepConfig config, List<CepBean> beans) {
        if (config == null) {
            return;
        }
        cepConfigs.put(config.name, config);
        if (beans != null) {
            cacheCEPMap.put(config, beans);
        }
        DependencyTask<CepConfig, List<CepBean>> task = cepTaskMap.get(config);
        if (task != null) {
            task.onComplete(beans, beans == null ? new Exception("cep load failed: " + config.name) : null);
        }
    }

    /**
     * Reads the rules from the downloaded file, records them and tells the handler; a file that
     * cannot be read or parsed records a failure instead.
     */
    public void handleCepDownloadSuccess(CepConfig config, DownloadResult result, ResultHandler handler,
                                         boolean fromCacheDir) {
        List<CepBean> beans = null;
        Exception error = null;
        try {
            if (result == null || result.file == null) {
                throw new Exception("cep file is missing: " + (config == null ? null : config.name));
            }
            beans = CepBean.parseList(result.readText());
        } catch (Exception e) {
            error = e;
        }
        handleCEP(config, beans);
        if (handler != null) {
            handler.onComplete(beans, error);
        }
    }

    public void removeCEP(CepConfig config) {
        if (config != null) {
            cacheCEPMap.remove(config);
            cepTaskMap.remove(config);
        }
    }

    /** The rule resource handled under the name, if any. */
    public CepConfig getDDResorceRequestByName(String resourceName) {
        return resourceName == null ? null : cepConfigs.get(resourceName);
    }

    /** A single rule resource load. */
    public static final class CepTaskState {
        public final AIDispatcher dispatcher;
        public final CepConfig config;

        public CepTaskState(AIDispatcher dispatcher, CepConfig config) {
            this.dispatcher = dispatcher;
            this.config = config;
        }
    }

    /** A rule resource load that may overlap a running load task of the same resource. */
    public static final class CepLoadState {
        public final AIDispatcher dispatcher;
        public final CepConfig key;
        public final CepConfig config;

        public CepLoadState(AIDispatcher dispatcher, CepConfig config) {
            this.dispatcher = dispatcher;
            this.key = config;
            this.config = config;
        }
    }

    /** A batch of rule resource loads, each with its own handler. */
    public static final class CepBatchState {
        public final AIDispatcher dispatcher;
        public final List<CepConfig> configs;
        public final Map<CepConfig, ResultHandler> callbacks;

        public CepBatchState(AIDispatcher dispatcher, List<CepConfig> configs, Map<CepConfig, ResultHandler> callbacks) {
            this.dispatcher = dispatcher;
            this.configs = configs;
            this.callbacks = callbacks;
        }
    }

    /** A single bundle load, stored under its name. */
    public static final class BundleTaskState {
        public final AIDispatcher dispatcher;
        public final BundleInfo info;
        public final String name;

        public BundleTaskState(AIDispatcher dispatcher, BundleInfo info) {
            this.dispatcher = dispatcher;
            this.info = info;
            this.name = info.getName();
        }
    }

    /** A bundle load that may overlap a running load task of the same bundle. */
    public static final class BundleLoadState {
        public final AIDispatcher dispatcher;
        public final BundleInfo key;
        public final BundleInfo info;
        public final String bizName;

        public BundleLoadState(AIDispatcher dispatcher, BundleInfo info) {
            this.dispatcher = dispatcher;
            this.key = info;
            this.info = info;
            this.bizName = info.bizName;
        }
    }

    /** A load of one bundle that several businesses wait for, each with its own handler. */
    public static final class BundleCallbackState {
        public final AIDispatcher dispatcher;
        public final String name;
        public final Map<BundleInfo, ResultHandler> callbacks;

        public BundleCallbackState(AIDispatcher dispatcher, String name, Map<BundleInfo, ResultHandler> callbacks) {
            this.dispatcher = dispatcher;
            this.name = name;
            this.callbacks = callbacks;
        }
    }
}
