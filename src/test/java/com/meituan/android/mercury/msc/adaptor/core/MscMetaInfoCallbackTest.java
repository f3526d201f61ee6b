/*
 * Feeds parsed meta info straight into MscMetaInfoCallback.onSuccess and records what reaches its
 * LoadStatusCallback. Each test starts by initializing LoaderManager with a fixed config and
 * clearing the static MetaInfoCache. In the first test the bundle record and directory for
 * "pre_app_main" version 7 are put in place beforehand; in the second they are absent. The stored
 * record is removed after each test so one test's package can't leak into the other.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.LoadStatusCallback;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.LoaderConfig;
import com.meituan.met.mercury.load.core.LoaderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A pre-download's meta info leads to its main package through the "msc" loader: a kept package
 * is handed on and the meta info cached; a package that can't be had fails at stage 2.
 */
@RunWith(RobolectricTestRunner.class)
public class MscMetaInfoCallbackTest {

    /**
     * One app, "pre_app", whose main package is named "pre_app_main"; both tests parse this same
     * text.
     */
    private static final String META = "{\"mscApps\":[{\"appId\":\"pre_app\",\"publishId\":\"p1\",\"mainPackage\":{\"name\":\"pre_app_main\"}}]}";

    /**
     * A fresh Recorder per test instance, so its fields start at null and 0.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        LoaderManager.init(RuntimeEnvironment.getApplication(), new LoaderConfig() {
            @Override
            public String getUuid() {
                return "u";
            }

            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public String getChannel() {
                return "test";
            }

            @Override
            public int getMobileAppId() {
                return 1;
            }
        });
        // MetaInfoCache is static, and the stage-two test asserts that nothing was cached for
        // "pre_app".
        MetaInfoCache.clear();
    }

    @After
    public void tearDown() {
        // Only the storage record is removed; the directory made by the first test is left in
        // place.
        bundles().remove("pre_app_main");
    }

    /**
     * The "msc" loader's bundle records live in the "ddd_bundles_msc" storage channel.
     */
    private static CIPStorageCenter bundles() {
        return CIPStorageCenter.instance(LoaderManager.getContext(), "ddd_bundles_msc");
    }

    @Test
    public void keptMainPackageIsHandedOnAndTheMetaInfoCached() {
        // Both the version-7 directory from the "msc" loader and the matching record must exist
        // for the package to count as kept.
        DDLoaderFactory.getLoader("msc").bundleFile(LoaderManager.getContext(), "pre_app_main", "7").mkdirs();
        bundles().setString("pre_app_main", "{\"bundleName\":\"pre_app_main\",\"bundleVersion\":\"7\"}");

        // The meta info fetch (MSCMetaLoader) answers through MSCMetaInfoCallback.onSuccess.
        new MscMetaInfoCallback(recorder, false, null, null, "pre_app").onSuccess(new Gson().fromJson(META, MSCMetaInfo.class));

        assertEquals("pre_app_main", recorder.resource.getName());
        assertEquals("7", recorder.resource.getVersion());
        assertNull(recorder.failure);
        assertNotNull(MetaInfoCache.get("pre_app"));
    }

    @Test
    public void missingMainPackageFailsAtStageTwo() {
        // With no kept package, onSuccess ends in onPreDownloadFail at stage 2 and caches nothing.
        new MscMetaInfoCallback(recorder, false, null, null, "pre_app").onSuccess(new Gson().fromJson(META, MSCMetaInfo.class));

        assertEquals(2, recorder.stage);
        assertNotNull(recorder.failure);
        assertNull(MetaInfoCache.get("pre_app"));
    }

    /**
     * Keeps the last success resource and the last failure; stage stays 0 unless a failure
     * arrives, so 2 can only come from the callback.
     */
    private static final class Recorder implements LoadStatusCallback {
        DDResource resource;
        int stage;
        MSCLoadExeption failure;

        @Override
        public void onPreDownloadSuccess(MSCMetaInfo metaInfo, DDResource resource) {
            this.resource = resource;
        }

        @Override
        public void onPreDownloadFail(int stage, MSCLoadExeption exception) {
            this.stage = stage;
            this.failure = exception;
        }
    }
}
