/*
 * These tests drive LocalCacheMetaInfoCallback directly instead of through a launch. Each one
 * builds it with a fresh AppUpdateController and a PackageUpdateInfo for one appId, calls onFail
 * or onSuccess, and then reads the CompletableFuture it was given. MetaInfoCache is the state the
 * tests share, so it is cleared before and after each one. A test that saves received meta info
 * relies on that clearing to see only its own entry.
 */
package com.meituan.msc.modules.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.core.MetaInfoCache;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.bean.PackageUpdateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * A launch whose cached meta info can't be read falls back to an update check (S3 degrade): the
 * package service can't be reached here, so the check reads the meta info received before; with
 * none, the launch fails with the exception the cache path was given.
 */
@RunWith(RobolectricTestRunner.class)
public class MetaInfoFallbackTest {

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        // Clearing here keeps meta info saved by an earlier test from answering the fallback
        // lookup of a later one. Without it, the no-meta-info test could find an entry and
        // succeed.
        MetaInfoCache.clear();
    }

    @After
    public void tearDown() {
        MetaInfoCache.clear();
    }

    /**
     * Starts the fallback from a cache miss: onFail gets a fixed reason and exception. The
     * returned future completes with an AppMetaInfo on success, or exceptionally with the given
     * fallback exception. The appId picks which MetaInfoCache entry the fallback may find.
     */
    private CompletableFuture<Object> launchFromCacheFailure(String appId, AppLoadException fallback) {
        CompletableFuture<Object> future = new CompletableFuture<>();
        new LocalCacheMetaInfoCallback(new AppUpdateController(), true, new PackageUpdateInfo(appId), future, fallback)
                .onFail("no local meta info", new AppLoadException(106000, "cache miss"));
        return future;
    }

    @Test
    public void s3FallbackReadsTheMetaInfoReceivedBefore() throws Exception {
        MSCMetaInfo received = new MSCMetaInfo();
        received.mscApps = Collections.singletonList(new MSCAppMetaInfo("app1", "p7", "1.2.0", false, 0, null));
        // Saving with a null second argument is enough to make app1 known to the fallback. The
        // version and publish id asserted below are the ones of this MSCAppMetaInfo.
        MetaInfoCache.save(received, null);

        // The 20 second bound keeps a stuck fallback from hanging the suite; get throws a
        // TimeoutException then, which fails the test.
        AppMetaInfo meta = (AppMetaInfo) launchFromCacheFailure("app1", new AppLoadException(1, "fallback")).get(20, TimeUnit.SECONDS);
        assertEquals("app1", meta.getAppId());
        assertEquals("1.2.0", meta.getVersion());
        assertEquals("p7", meta.getPublishId());
        // isFromCache being true shows that the result came from the stored meta info.
        assertTrue(meta.isFromCache());
    }

    @Test
    public void withNothingReceivedTheLaunchFailsWithItsOwnException() throws Exception {
        AppLoadException fallback = new AppLoadException(1, "fallback");
        try {
            // app2 was never saved, and setUp cleared the cache, so the fallback has nothing to
            // read.
            launchFromCacheFailure("app2", fallback).get(20, TimeUnit.SECONDS);
            fail("no meta info anywhere");
        } catch (ExecutionException e) {
            // assertSame rather than equality: the future must fail with the very exception handed
            // to the callback, which get wraps in an ExecutionException.
            assertSame(fallback, e.getCause());
        }
    }

    @Test
    public void cachedMetaInfoReadBeforeTheEngineIsSetCompletesTheLaunch() {
        CompletableFuture<Object> future = new CompletableFuture<>();
        AppMetaInfo cached = new AppMetaInfo("app3", "App", "1.0.0", "b1", "p1", "pages/index", "cache", true);
        // A null fallback exception is passed here, because the success path does not use it.
        new LocalCacheMetaInfoCallback(new AppUpdateController(), true, new PackageUpdateInfo("app3"), future, null)
                .onSuccess(cached);
        // getNow(null) reads without waiting, so this also checks that onSuccess completes the
        // future synchronously; a null here would mean it was not done yet.
        assertSame(cached, future.getNow(null));
    }
}
