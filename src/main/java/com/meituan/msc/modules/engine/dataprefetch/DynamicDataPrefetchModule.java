/*
 * Runs dynamic data prefetching for each route. saveRecord registers a per-route module, keyed by
 * the route id's decimal string, and queues startDataPrefetchInner on a single-thread executor.
 * That task loads the main package through reset, parses prefetch.json from it through clearAll,
 * matches the target path against pageConfigs, and sends one async request per configured URL.
 * updateStatus and insertRecord bind a page id and a path-check result to the route module; when
 * either arrives before saveRecord, it is parked in pendingPageIds or pendingPathChecks, and
 * saveRecord consumes it. The page-id lookups (getRecord, getRecordMap, queryJson and
 * deleteRecord) scan routeModules linearly.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonPrimitive;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.dio.easy.DioFile;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.utils.FileBytesReader;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchParam;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchURLConfig;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.BasePackageLoader;
import com.meituan.msc.modules.update.pkg.PackageLoadCallback;
import com.meituan.msc.util.perf.PerfSpan;
import com.meituan.msc.util.perf.PerfTracer;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

@ModuleName(name = "DataPrefetch")
public final class DynamicDataPrefetchModule extends ModuleBase implements PrefetchDataStore {
    static final String TAG = "MSCDynamicDataPrefetch";
    /**
     * Main package set by reset; once it has a DDResource, reset returns immediately and clearAll
     * reads prefetch.json from its local path.
     */
    public PackageInfoWrapper packageInfo;
    /**
     * Parsed prefetch.json, assigned only by a successful clearAll; startDataPrefetchInner treats
     * null as "no matching page".
     */
    public DataPrefetchConfig config = null;
    /**
     * Tri-state: null means no load attempt has completed, true means loaded and false means the
     * read or parse failed. Any non-null value makes clearAll return at once, so a failed load is
     * not attempted again.
     */
    public volatile Boolean configLoaded = null;
    /**
     * Created lazily in startDataPrefetchInner from the runtime's MSIManagerModule; while that
     * module is absent it stays null and routes finish without requests.
     */
    public DataPrefetchManager dataPrefetchManager;
    public PrefetchReporter resultReporter;
    /**
     * Compound check-then-act sequences in saveRecord, updateStatus and handlePathCheckFinish lock
     * on this map object itself, not only on its own thread safety.
     */
    public final ConcurrentHashMap<String, MSCDataPrefetchRouteModule> routeModules =
            new ConcurrentHashMap<>();
    /**
     * Last target path seen per route id string, used by saveRecord to skip a repeated prefetch
     * for the same route and path.
     */
    public final ConcurrentHashMap<String, String> widgetTargetPaths =
            new ConcurrentHashMap<>();
    /**
     * Path-check results that arrived before saveRecord created the route module; saveRecord
     * removes the entry and passes it to the new module.
     */
    public final ConcurrentHashMap<Integer, Boolean> pendingPathChecks =
            new ConcurrentHashMap<>();
    /**
     * Page ids from updateStatus that arrived before the route module existed; a later update for
     * the same route overwrites the earlier one.
     */
    public final ConcurrentHashMap<Integer, Integer> pendingPageIds =
            new ConcurrentHashMap<>();
    /**
     * One worker thread runs the updateStatus, startDataPrefetchInner and handlePathCheckFinish
     * tasks one at a time, in submission order.
     */
    public final ExecutorService scheduleExecutor = Jarvis.newSingleThreadExecutor("msc-dynamic-data-prefetch-schedule");

    /**
     * A null element stays null, meaning the flag is unset, and a JSON boolean is unwrapped.
     * Anything else, for example the string "true", throws IOException, and clearAll's catch then
     * marks the whole config load as failed.
     */
    public final Boolean parseBoolean(JsonPrimitive element) throws IOException {
        if (element == null) {
            return null;
        }
        if (!element.isBoolean()) {
            throw new IOException("is not Boolean type. Value: " + element.getAsString());
        }
        return element.getAsBoolean();
    }

    @NonNull
    public PrefetchReporter getResultReporter() {
        if (resultReporter == null) {
            resultReporter = PrefetchReporter.create(getRuntime());
        }
        return resultReporter;
    }

    @Override
    public synchronized void reset() {
        if (packageInfo != null && packageInfo.getDDResource() != null) {
            return;
        }
        final MscAppInfo appInfo = getRuntime().getAppInfo();
        if (appInfo == null) {
            return;
        }
        packageInfo = appInfo.getMainPackage();
        if (packageInfo == null) {
            return;
        }
        // The latch turns the asynchronous loadPackage callback into a blocking wait; both the
        // success and failure paths count it down, so neither leaves the caller waiting for the
        // full limit.
        final CountDownLatch latch = new CountDownLatch(1);
        getRuntime().getAppId();
        BasePackageLoader.getInstance().loadPackage(null, packageInfo, false, "", "launch", getRuntime().getLoadSource(),
                new PackageLoadCallback() {
                    @Override
                    public void onSuccess(@NonNull Object result) {
                        MSCLogger.info(TAG, "LoadPackage success");
                        latch.countDown();
                        getRuntime().getAppId();
                    }

                    @Override
                    public void onFailure(String msg, AppLoadException se) {
                        MSCLogger.info(TAG, "LoadPackage fail, " + msg);
                        latch.countDown();
                        // A failure is reported with status 0 and code 1010.
                        getResultReporter().reportConfigSuccess(0, 1010, msg);
                    }
                });
        try {
            // Waits at most 120 seconds. If loading has not finished by then, the method simply
            // returns, and clearAll afterwards returns early while no DDResource is present.
            latch.await(120, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            MSCLogger.info(TAG, "LoadPackage fail, timeout " + e.getMessage());
            // An interruption is reported with status 0 and code 1030.
            getResultReporter().reportConfigSuccess(0, 1030, e.getMessage());
        }
    }

    @Override
    public void updateStatus(int routeId, int pageId) {

        if (!MSCHornDynamicPrefetchConfig.isPrefetchEnabled()) {
            MSCLogger.info(TAG, "attachToPage DynamicPrefetch disable");
            return;
        }
        scheduleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                MSCLogger.info(TAG, " attachToPage pageId: " + pageId + " routeId:" + routeId);
                synchronized (routeModules) {
                    MSCDataPrefetchRouteModule routeModule = routeModules.get(String.valueOf(routeId));
                    if (routeModule != null) {
                        boolean pageAlreadyAttached = false;
                        // If another route's module already holds this page id, this route's
                        // module is dropped instead of attached, so page-id lookups keep finding
                        // the first module.
                        for (MSCDataPrefetchRouteModule module : routeModules.values()) {
                            if (module != null && module.getPageId() == pageId) {
                                pageAlreadyAttached = true;
                                break;
                            }
                        }
                        if (pageAlreadyAttached) {
                            routeModules.remove(String.valueOf(routeId));
                        } else {
                            routeModule.attachToPage(pageId);
                        }
                    } else {
                        // No module exists yet for this route, so the page id waits here until
                        // saveRecord creates the module and hands it over.
                        pendingPageIds.put(routeId, pageId);
                    }
                }
            }
        });
    }

    @Override
    public void saveRecord(final String currentPath, final int routeId, final long navigateTime,
                           boolean isWidget) {
        PerfSpan span = PerfTracer.getInstance().begin("dynamicPrefetch");
        span.markForReport();
        span.withArg("targetPath", currentPath);
        span.withArg("isWidget", isWidget);
        if (!MSCHornDynamicPrefetchConfig.isPrefetchEnabled()) {
            MSCLogger.info(TAG, " DynamicPrefetch disable targetPath: " + currentPath);
            PerfTracer.getInstance().end("dynamicPrefetch").markForReport();
            return;
        }
        // For widgets, or when the route dedup switch is on, a second call with the same route and
        // path (for example route 7 with "pages/a" twice) closes the span and returns. A different
        // path for that route overwrites the stored one and proceeds.
        if (isWidget || MSCHornRollbackConfig.enablePrefetchRouteDedup()) {
            String routeIdStr = String.valueOf(routeId);
            if (widgetTargetPaths.containsKey(routeIdStr) &&
                    TextUtils.equals(widgetTargetPaths.get(routeIdStr), currentPath)) {
                MSCLogger.info(TAG, " DynamicPrefetch finish. Widget has startDataPrefetch targetPath: " + currentPath);
                PerfTracer.getInstance().end("dynamicPrefetch").markForReport();
                return;
            }
            widgetTargetPaths.put(routeIdStr, currentPath);
        }

        final MSCDataPrefetchRouteModule newModule;
        // Uses the same lock as the updateStatus task and handlePathCheckFinish, so a pending page
        // id or path check is either removed and consumed here or finds this module after it is
        // put; it cannot fall between the two.
        synchronized (routeModules) {
            newModule = new MSCDataPrefetchRouteModule(getRuntime(),
                    navigateTime, pendingPageIds.remove(routeId), pendingPathChecks.remove(routeId));
            newModule.getRouteConfig().routeTime = System.currentTimeMillis();
            // Replaces any earlier module registered under the same route id.
            routeModules.put(String.valueOf(routeId), newModule);
        }

        scheduleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    startDataPrefetchInner(DynamicDataPrefetchModule.this, currentPath, routeId);
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }

    @Override
    public void deleteRecord(int pageId) {
        if (routeModules.size() > 0) {
            Iterator<String> iterator = ((AbstractMap<String, MSCDataPrefetchRouteModule>) routeModules).keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                MSCDataPrefetchRouteModule routeModule = routeModules.get(key);
                if (routeModule != null) {
                    if (routeModule.getPageId() == pageId) {
                        routeModule.setRequestState(MSCDataPrefetchRouteModule.PrefetchRequestState.PAGE_DESTROY);
                        routeModules.remove(key);
                        break;
                    }
                }
            }

        }
    }

    @Override
    public PrefetchTimings getRecord(int pageId) {
        MSCDataPrefetchRouteModule routeModule = findRouteModuleByPageId(pageId);
        if (routeModule != null) {
            return routeModule.getRouteConfig();
        }
        return null;
    }

    @Override
    public Map<String, PrefetchTimings> getRecordMap(int pageId) {
        MSCDataPrefetchRouteModule routeModule = findRouteModuleByPageId(pageId);
        if (routeModule != null) {
            return routeModule.getConfigMap();
        }
        return null;
    }

    /**
     * Returns the first match in map iteration order; if two modules shared a page id, which one
     * wins depends on that order.
     */
    private MSCDataPrefetchRouteModule findRouteModuleByPageId(int pageId) {
        for (MSCDataPrefetchRouteModule module : routeModules.values()) {
            if (module != null && module.getPageId() == pageId) {
                return module;
            }
        }
        return null;
    }

    /**
     * Builds an ordered parser list. For each configured key it takes the first service registered
     * as "msc_value_parser_<key>"; for example, key "city" looks up "msc_value_parser_city". Keys
     * with no registered service are skipped. The variable resolver, location prefetcher and query
     * prefetcher are always appended last, in that order.
     */
    public List<PrefetchParam> buildValueParsers(String targetPath, DataPrefetchConfig.LocationConfig config,
                                                 List<String> valueParsers) {
        List<PrefetchParam> parsers = new ArrayList<>();
        if (valueParsers != null && valueParsers.size() > 0) {
            NetworkUtils networkUtils = null;
            for (String key : valueParsers) {
                List<PrefetchParam> parserList = ServiceLoaderHelper.createAll(PrefetchParam.class,
                        String.format("msc_value_parser_%s", key));
                if (parserList != null && parserList.size() > 0) {
                    PrefetchParam parser = parserList.get(0);
                    if (parser != null && networkUtils == null) {
                        networkUtils = new NetworkUtils();
                    }
                    parsers.add(parser);
                }
            }
        }

        // Dereferences getAppInfo() without a null check, so app info must already be available
        // when this runs.
        AppMetaInfo appMetaInfo = getRuntime().getAppInfo().getMetaInfo();
        // The UUID argument is null when no env info is available.
        PrefetchVariableResolver prefetchVariableResolver = new PrefetchVariableResolver(appMetaInfo,
                targetPath, MSCEnvHelper.getEnvInfo() != null ? MSCEnvHelper.getEnvInfo().getUUID() : null);
        LocationPrefetcher locationPrefetcher = new LocationPrefetcher(config, getRuntime());
        QueryPrefetcher queryPrefetcher = new QueryPrefetcher(targetPath);

        parsers.add(prefetchVariableResolver);
        parsers.add(locationPrefetcher);
        parsers.add(queryPrefetcher);
        return parsers;
    }

    @Override
    public synchronized void clearAll() {
        if (configLoaded != null) {
            return;
        }
        getRuntime().getAppId();
        if (packageInfo == null || packageInfo.getDDResource() == null) {
            return;
        }
        try {
            DDResource ddResource = packageInfo.getDDResource();
            DioFile file = new DioFile(ddResource.getLocalPath(), "prefetch.json");
            String jsonString = new String(FileBytesReader.readBytes(file));
            MSCLogger.info(TAG, "Config: " + jsonString);
            // After parsing, each URL config's raw JsonPrimitive flags are converted into
            // Booleans. A single non-boolean flag anywhere throws and fails the entire load.
            DataPrefetchConfig config = DataPrefetchManager.fromJson(jsonString, DataPrefetchConfig.class);
            if (config != null && config.pageConfigs != null && config.pageConfigs.size() > 0) {
                Set<String> configKeys = config.pageConfigs.keySet();
                for (String configKey : configKeys) {
                    Map<String, PrefetchURLConfig> scenarioConfig = config.pageConfigs.get(configKey);
                    if (scenarioConfig != null && scenarioConfig.size() > 0) {
                        Set<String> urlConfigKeys = scenarioConfig.keySet();
                        for (String urlConfigKey : urlConfigKeys) {
                            PrefetchURLConfig urlConfig = scenarioConfig.get(urlConfigKey);
                            if (urlConfig != null) {
                                urlConfig.enableShark = parseBoolean(urlConfig.configEnableShark);
                                urlConfig.enableSecuritySiua = parseBoolean(urlConfig.configEnableSecuritySiua);
                                urlConfig.enableSecuritySign = parseBoolean(urlConfig.configEnableSecuritySign);
                            }
                        }
                    }
                }
            }
            // The config is published before configLoaded is written. Because configLoaded is
            // volatile, a thread that reads true also sees this config.
            this.config = config;
            configLoaded = true;
            getRuntime().getAppId();
            // Success is reported with status 1 and code 1000.
            getResultReporter().reportConfigSuccess(1, 1000, null);
        } catch (Exception e) {
            MSCLogger.error(TAG, "LoadConfig fail: " + e.getMessage());
            // A missing file, bad JSON or a non-boolean flag all land here and are reported with
            // code 1020.
            configLoaded = false;
            getResultReporter().reportConfigSuccess(0, 1020, e.getMessage());
        }
    }

    @Override
    public JSONArray queryJson(String leaseId, String[] queryUrls) {
        int pageId = Integer.valueOf(leaseId);
        MSCDataPrefetchRouteModule routeModule = null;
        if (routeModules.size() > 0) {
            Iterator<String> iterator = ((AbstractMap<String, MSCDataPrefetchRouteModule>) routeModules).keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                MSCDataPrefetchRouteModule dataPrefetchRouteModule = routeModules.get(key);
                if (dataPrefetchRouteModule != null) {
                    if (dataPrefetchRouteModule.getPageId() == pageId) {
                        routeModule = dataPrefetchRouteModule;
                        break;
                    }
                }
            }
        }
        //找到 这个模块之后，找到 这个模块下所有的请求状况，找到查询url的相关state
        JSONArray jsonArray = null;
        if (routeModule != null) {
            if (queryUrls != null && queryUrls.length > 0) {
                jsonArray = new JSONArray();
                for (String queryUrl : queryUrls) {
                    JSONObject jsonObject = routeModule.getResultByUrl(queryUrl);
                    if (jsonObject != null) {
                        jsonArray.put(jsonObject);
                    }
                }
            } else if (queryUrls != null) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = routeModule.getAllResults();
            }
        }
        return jsonArray;
    }

    /**
     * Runs on scheduleExecutor. It moves the route module through FETCH_CONFIG_PACKAGE (reset),
     * LOAD_PREFETCH_CONFIG (clearAll), SEND_REQUESTS and WAIT_REQUEST_RES, and jumps to FINISH
     * when there is nothing to send. It does nothing if the module was already removed or its page
     * destroyed.
     */
    public static void startDataPrefetchInner(DynamicDataPrefetchModule dynamicDataPrefetchModule,
                                              String targetPath, int routeId) {
        MSCDataPrefetchRouteModule.PrefetchRequestState stateFinish = MSCDataPrefetchRouteModule.PrefetchRequestState.FINISH;
        MSCLogger.info(TAG, "startDataPrefetchInner " + targetPath + " routeId " + routeId);
        MSCDataPrefetchRouteModule routeModule = dynamicDataPrefetchModule.routeModules.get(String.valueOf(routeId));
        if (routeModule == null
                || routeModule.getRequestState() == MSCDataPrefetchRouteModule.PrefetchRequestState.PAGE_DESTROY) {
            return;
        }
        if (dynamicDataPrefetchModule.dataPrefetchManager == null) {
            MSIManagerModule msiManager = dynamicDataPrefetchModule.getRuntime().getModule(MSIManagerModule.class);
            if (msiManager != null) {
                dynamicDataPrefetchModule.dataPrefetchManager = new DataPrefetchManager(msiManager);
            }
        }
        if (dynamicDataPrefetchModule.dataPrefetchManager == null) {
            routeModule.setRequestState(stateFinish);
            return;
        }
        try {
            PerfSpan span = PerfTracer.getInstance().begin("dynamicPrefetchConfigPkgFetch");
            span.markForReport();
            span.withArg("targetPath", targetPath);
            PrefetchTimings config = routeModule.getRouteConfig();
            routeModule.setRequestState(MSCDataPrefetchRouteModule.PrefetchRequestState.FETCH_CONFIG_PACKAGE);
            config.fetchStartTime = System.currentTimeMillis();
            dynamicDataPrefetchModule.reset();
            PerfTracer.getInstance().end("dynamicPrefetchConfigPkgFetch").markForReport();
            routeModule.setRequestState(MSCDataPrefetchRouteModule.PrefetchRequestState.LOAD_PREFETCH_CONFIG);
            config.fetchEndTime = System.currentTimeMillis();
            dynamicDataPrefetchModule.clearAll();
            // pageConfigs is looked up by the path returned from getFileNameWithoutExtension, not
            // by targetPath itself.
            String path = AppUtils.getFileNameWithoutExtension(targetPath);
            if (dynamicDataPrefetchModule.config == null || dynamicDataPrefetchModule.config.pageConfigs == null || !dynamicDataPrefetchModule.config.pageConfigs.containsKey(path)) {
                MSCLogger.info(TAG, " no match path " + path);
                routeModule.setRequestState(stateFinish);
                return;
            }
            routeModule.setRequestState(MSCDataPrefetchRouteModule.PrefetchRequestState.SEND_REQUESTS);

            Map<String, PrefetchURLConfig> scenarioConfig = dynamicDataPrefetchModule.config.pageConfigs.get(path);
            if (scenarioConfig != null && scenarioConfig.size() > 0) {
                DataPrefetchConfig.PrefetchSharedConfig prefetchSharedConfig = dynamicDataPrefetchModule.config.sharedConfigs;
                List<PrefetchParam> valueParsers = dynamicDataPrefetchModule.buildValueParsers(targetPath,
                        prefetchSharedConfig != null ? prefetchSharedConfig.location : null, dynamicDataPrefetchModule.config.valueParsers);
                // This counter is shared by every callback of this route. Whichever callback
                // brings it to zero sets FINISH; with three URLs it goes 3, 2, 1, 0, whatever
                // order the responses arrive in.
                AtomicInteger pendingCount = new AtomicInteger(scenarioConfig.size());
                for (Map.Entry<String, PrefetchURLConfig> urlEntry : scenarioConfig.entrySet()) {
                    String requestTag = "request_prefetch::" + urlEntry.getKey();
                    PrefetchTask requestTracker = new PrefetchTask(urlEntry.getKey());
                    PrefetchTimings timing = new PrefetchTimings(config);
                    timing.pageUrl = urlEntry.getKey();
                    // The timing and tracker are registered before prefetchAsync, so they already
                    // exist on the route module when a callback updates them.
                    routeModule.putConfig(timing);
                    routeModule.addResult(requestTracker);
                    dynamicDataPrefetchModule.dataPrefetchManager.prefetchAsync(
                            urlEntry.getKey(),
                            urlEntry.getValue(),
                            dynamicDataPrefetchModule.config.sharedConfigs, valueParsers,
                            new PrefetchRequestCallback(dynamicDataPrefetchModule, requestTag, timing, routeModule,
                                    requestTracker, pendingCount, targetPath, urlEntry));
                }
                routeModule.setRequestState(MSCDataPrefetchRouteModule.PrefetchRequestState.WAIT_REQUEST_RES);
            } else {
                routeModule.setRequestState(stateFinish);
            }
        } catch (Exception e) {
            // Any exception is reported as a prefetch failure with code 1020; the route's state
            // keeps whatever value it had reached.
            MSCLogger.info(TAG, " Exception " + e.getMessage());
            String message = e.getMessage();
            dynamicDataPrefetchModule.getResultReporter().reportPrefetchSuccess(targetPath, null, null, 1020, message);
        }

    }

    @Override
    public void shutdownExecutor() {
        if (getRuntime().enableDynamicPrefetch && scheduleExecutor != null && !scheduleExecutor.isShutdown()) {
            scheduleExecutor.shutdown();
        }
    }

    @Override
    public void insertRecord(final int routeId, final String targetPath, final String currentPath) {
        if (MSCHornDynamicPrefetchConfig.isPrefetchEnabled() && getRuntime().enableDynamicPrefetch) {
            scheduleExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        handlePathCheckFinish(DynamicDataPrefetchModule.this, routeId, targetPath, currentPath);
                    } catch (Exception e) {
                        //ignore
                    }
                }
            });
        }
    }

    /**
     * A match marks the route module ready; a mismatch also removes it, so a prefetch task that
     * has not started yet finds no module and returns. If the module does not exist yet, the
     * result is parked for saveRecord.
     */
    public static void handlePathCheckFinish(DynamicDataPrefetchModule dynamicDataPrefetchModule,
                                             int routeId, String targetPath, String currentPath) {
        // TextUtils.equals counts two nulls as equal, so a null target and a null current path
        // still allow the prefetch.
        boolean shouldPrefetch = TextUtils.equals(targetPath, currentPath);
        synchronized (dynamicDataPrefetchModule.routeModules) {
            MSCDataPrefetchRouteModule finalRouteModule = dynamicDataPrefetchModule.routeModules.get(String.valueOf(routeId));
            MSCLogger.info(TAG, " onPathCheckFinish routeId: " + routeId + " shouldPrefetch:" + shouldPrefetch + " dataPrefetchIsNull:" + (finalRouteModule == null));

            if (finalRouteModule != null) {
                finalRouteModule.setReady(shouldPrefetch);
                if (!shouldPrefetch) {
                    dynamicDataPrefetchModule.routeModules.remove(String.valueOf(routeId));
                }
            } else {
                dynamicDataPrefetchModule.pendingPathChecks.put(routeId, shouldPrefetch);
            }
        }
    }
}
