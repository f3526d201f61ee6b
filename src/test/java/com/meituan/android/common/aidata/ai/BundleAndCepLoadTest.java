/*
 * Runs the AI bundle and CEP rule paths against files written under the debug js folder that
 * CIPStorageCenter gives the "aidata" business. A bundle's files lie under name/name@version/. The
 * tests cover cache lookup, loading through BundleManager into the dispatcher, dispatcher tasks,
 * running through JSEngineRegistry, and parsing downloaded rule files. No JS engine is available
 * here, so runs report an error to their callbacks. AIDispatcher, JSEngineRegistry,
 * ResourceConfigManager and AIConfigManager are singletons shared across tests, so each test
 * removes the bundles, callbacks and entries it added.
 */
package com.meituan.android.common.aidata.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.aidata.ai.bundle.BundleManager;
import com.meituan.android.common.aidata.ai.bundle.cache.BundleCache;
import com.meituan.android.common.aidata.ai.bundle.cache.CacheResult;
import com.meituan.android.common.aidata.ai.bundle.download.update.BundleInfo;
import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;
import com.meituan.android.common.aidata.async.tasks.DependencyTask;
import com.meituan.android.common.aidata.async.tasks.ResultHandler;
import com.meituan.android.common.aidata.jsengine.JSEngineRegistry;
import com.meituan.android.common.aidata.jsengine.JSExecuteCallback;
import com.meituan.android.common.aidata.resources.bean.CepBean;
import com.meituan.android.common.aidata.resources.config.CepConfig;
import com.meituan.android.common.aidata.resources.config.ResourceConfigManager;
import com.meituan.android.common.aidata.resources.downloader.DownloadResult;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BundleAndCepLoadTest {

    private File cacheDir;

    @Before
    public void setUp() {
        // The context is set before the folder is requested and cleared again in tearDown.
        AIData.context = RuntimeEnvironment.getApplication();
        // The folder is aidata_ai/js/debug under the "aidata" business.
        cacheDir = new File(CIPStorageCenter.requestFilePath(AIData.context, "aidata",
                "aidata_ai" + File.separator + "js" + File.separator + "debug").getAbsolutePath());
    }

    @After
    public void tearDown() {
        AIData.context = null;
    }

    /**
     * Creates the missing parent folders, writes the text, and returns the file so a test can
     * write to it again later.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    /**
     * The cache finds a bundle by its "name@version" directory; a directory marked deleted or
     * without a script or model is skipped, and each miss has its own code.
     */
    @Test
    public void cacheLookupFindsValidBundleVersion() throws Exception {
        // rank@1 has a script but also the __deleted__ marker. rank@2 has only a script. broken@1
        // has a config file but no main.js.
        write(new File(cacheDir, "rank/rank@1/__deleted__"), "");
        write(new File(cacheDir, "rank/rank@1/main.js"), "old");
        write(new File(cacheDir, "rank/rank@2/main.js"), "run()");
        write(new File(cacheDir, "broken/broken@1/jsconfig.json"), "{}");

        CacheResult found = new BundleCache().lookup("rank");
        // rank@1 is skipped because of its marker, so version "2" is the one found, and its script
        // path points into rank@2.
        assertEquals("2", found.getModel().getVersion());
        assertTrue(found.getModel().getBundleMeta().mainJsPath.endsWith("rank@2/main.js"));

        // A bundle folder with no usable version and a name with no folder at all give different
        // codes, 9 and 5.
        assertEquals(9, new BundleCache().lookup("broken").getErrorCode());
        assertEquals(5, new BundleCache().lookup("absent").getErrorCode());
        // An empty name yields a result without a model.
        assertNull(new BundleCache().lookup("").getModel());
    }

    /** A cached bundle loads through the manager into the dispatcher and the waiting handler. */
    @Test
    public void bundleLoadReachesDispatcherAndHandler() throws Exception {
        write(new File(cacheDir, "sort/sort@3/main.js"), "run()");
        // One-element arrays let the anonymous callbacks hand their values back to the test.
        final BundleModel[] told = new BundleModel[1];
        BundleInfo info = new BundleInfo("biz", "sort");
        // The load state ties the dispatcher singleton to this bundle's info. The listener reports
        // through it and then to the handler.
        AIDispatcher.BundleLoadState state = new AIDispatcher.BundleLoadState(AIDispatcher.getInstance(), info);
        final BundleLoadListener listener = new BundleLoadListener(state, true, new ResultHandler<BundleModel>() {
            @Override
            public void onComplete(BundleModel result, Exception error) {
                told[0] = result;
            }
        });
        // The cache listener forwards success and failure to the bundle listener. told[0] is read
        // right after loadCache, so the callback has run by the time it returns.
        BundleManager.getInstance().loadCache("sort", new BundleCache.CacheListener() {
            @Override
            public void onLoaded(BundleModel model) {
                listener.onBundleLoaded(model);
            }

            @Override
            public void onError(com.meituan.android.common.aidata.ai.bundle.cache.CacheException exception) {
                listener.onBundleFailed(null, exception);
            }
        });
        assertEquals("3", told[0].getVersion());
        // The same model object is stored in the dispatcher's cacheBundleMap under the info. It is
        // removed afterwards, because the dispatcher is shared.
        assertSame(told[0], AIDispatcher.getInstance().cacheBundleMap.get(info));
        AIDispatcher.getInstance().removeBundle(info);
    }

    /**
     * A bundle's load task loads it from the cache and completes with it; the registry then runs
     * it for its business and tells the registered callbacks the run's failure, as no JS engine
     * runs it.
     */
    @Test
    public void bundleTaskLoadsAndRegistryRunsBundle() throws Exception {
        write(new File(cacheDir, "auto/auto@1/main.js"), "run()");
        BundleInfo info = new BundleInfo("biz", "auto");
        DependencyTask<BundleInfo, BundleModel> task = AIDispatcher.getInstance().generateBundleTask(info);
        // Asking twice for the same info returns the same task object.
        assertSame(task, AIDispatcher.getInstance().generateBundleTask(info));
        // run() is called on the test thread, so the result and the errors can be read right
        // after.
        task.run();
        assertEquals("1", task.result.getVersion());
        assertTrue(task.getErrors().isEmpty());

        final Exception[] told = new Exception[1];
        JSEngineRegistry registry = JSEngineRegistry.getInstance();
        // The callback is registered under "biz" before the bundle runs, and it is cleared
        // afterwards so later tests do not receive its errors.
        registry.registerCallback("biz", new JSExecuteCallback() {
            @Override
            public void onResult(Object result) {
            }

            @Override
            public void onError(Exception exception) {
                told[0] = exception;
            }
        });
        registry.putBundleModel(task.result, "biz");
        registry.executeBundle("biz", new JSONArray());
        // Without a JS engine, the run fails and the message reaches the registered callback.
        assertTrue(told[0].getMessage().startsWith("The JS engine is not available"));
        registry.clearCallbacks("biz");

        // "gone" has no folder, so its task ends with no result and exactly one error.
        DependencyTask<BundleInfo, BundleModel> missing = AIDispatcher.getInstance().generateBundleTask(new BundleInfo("biz", "gone"));
        missing.run();
        assertNull(missing.result);
        assertEquals(1, missing.getErrors().size());
        AIDispatcher.getInstance().removeBundle(info);
    }

    /**
     * Fetching a listed business's auto-run bundle loads it and runs it, and the caller is told the
     * run's failure, as no JS engine runs it.
     */
    @Test
    public void fetchBundleRunsListedBizBundle() throws Exception {
        write(new File(cacheDir, "listed/listed@1/main.js"), "run()");
        BundleInfo info = new BundleInfo("biz_listed", "listed");
        // The business is listed in both singletons so fetchBundle will load and run its bundle.
        // Both entries are removed in the finally block.
        ResourceConfigManager.getInstance().autoJSBundleInfos.put("biz_listed", info);
        AIConfigManager.getInstance().newBizNames.add("listed");
        DependencyTask<BundleInfo, BundleModel> task = AIDispatcher.getInstance().generateBundleTask(info);
        task.run();
        JSEngineRegistry.getInstance().putBundleModel(task.result, "biz_listed");

        final Exception[] told = new Exception[1];
        // The latch waits up to 10 s for either callback, so a reply from another thread is still
        // seen.
        final CountDownLatch answered = new CountDownLatch(1);
        JSEngineRegistry.getInstance().fetchBundle("biz_listed", "m", new JSExecuteCallback() {
            @Override
            public void onResult(Object result) {
                answered.countDown();
            }

            @Override
            public void onError(Exception exception) {
                told[0] = exception;
                answered.countDown();
            }
        });
        // The finally block restores the shared singletons even when an assertion fails.
        try {
            assertTrue(answered.await(10, TimeUnit.SECONDS));
            assertTrue(told[0].getMessage().startsWith("The JS engine is not available"));
        } finally {
            ResourceConfigManager.getInstance().autoJSBundleInfos.remove("biz_listed");
            AIConfigManager.getInstance().newBizNames.remove("listed");
            AIDispatcher.getInstance().removeBundle(info);
        }
    }

    /**
     * A downloaded rule file is parsed into its rules and recorded under the resource's name; a
     * file that is no rule list fails the handler and records nothing.
     */
    @Test
    public void cepDownloadParsesRulesOrFails() throws Exception {
        // The address is never fetched: the test passes the downloaded file to the callback
        // itself.
        CepConfig config = new CepConfig("click_rules", "https://example.invalid/rules");
        // told[0] holds the parsed rules and told[1] the error.
        final Object[] told = new Object[2];
        ResultHandler<List<CepBean>> handler = new ResultHandler<List<CepBean>>() {
            @Override
            public void onComplete(List<CepBean> result, Exception error) {
                told[0] = result;
                told[1] = error;
            }
        };
        AIDispatcher.CepTaskState state = new AIDispatcher.CepTaskState(AIDispatcher.getInstance(), config);
        File file = write(new File(cacheDir, "cep/click_rules.json"), "[{\"id\":\"r1\",\"name\":\"first\"}]");
        // A one-rule JSON array parses into a list whose first bean is named "first". The config
        // is then recorded, as the next assertion checks.
        new CepDownloadCallback(state, handler, false).onCepDownloaded(new DownloadResult("click_rules", file));
        assertEquals("first", ((List<CepBean>) told[0]).get(0).name);
        assertSame(config, AIDispatcher.getInstance().getDDResorceRequestByName("click_rules"));

        // The config is removed before the second run, so the final check sees nothing left over
        // from the first.
        AIDispatcher.getInstance().removeCEP(config);
        // The same file is overwritten with text that is not JSON.
        write(file, "not json");
        new CepDownloadCallback(state, handler, false).onCepDownloaded(new DownloadResult("click_rules", file));
        assertNull(told[0]);
        assertTrue(told[1] instanceof Exception);
        // The failed parse records nothing under the config.
        assertNull(AIDispatcher.getInstance().cacheCEPMap.get(config));
    }
}
