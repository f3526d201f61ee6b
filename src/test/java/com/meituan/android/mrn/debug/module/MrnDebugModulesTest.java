package com.meituan.android.mrn.debug.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.config.AppConfig;
import com.meituan.android.mrn.config.AppConfigHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;

/** The MRN debug panel's native modules, called as JS calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MrnDebugModulesTest {
    private ReactApplicationContext context;
    private Object resolved;
    private Object[] rejected;

    private PromiseImpl promise() {
        resolved = null;
        rejected = null;
        return new PromiseImpl(args -> resolved = args.length > 0 ? args[0] : null, args -> rejected = args);
    }

    @Before
    public void setUp() {
        context = new ReactApplicationContext(ApplicationProvider.getApplicationContext());
    }

    @After
    public void tearDown() {
        AppConfigHolder.getInstance().init(null, null);
    }

    @Test
    public void cipsModuleStoresAndReadsBackAValueOfEachType() {
        CIPSModule module = new CIPSModule(context);
        module.batchSetValues("mrn_test", JavaOnlyArray.of("s", "b", "n", null), JavaOnlyArray.of("text", true, 2.5, "x"), null, promise());
        ReadableArray written = (ReadableArray) resolved;
        assertEquals(4, written.size());
        assertTrue(written.getBoolean(0));

        module.batchGetValues("mrn_test", JavaOnlyArray.of("s", "b", "n", "missing"), JavaOnlyArray.of("", false, 0.0), null, promise());
        ReadableArray read = (ReadableArray) resolved;
        assertEquals("text", read.getString(0));
        assertTrue(read.getBoolean(1));
        assertEquals(2.5, read.getDouble(2), 0.0);
        assertNull(read.getString(3));

        module.batchIsExist("mrn_test", JavaOnlyArray.of("s", "missing"), null, promise());
        ReadableArray exist = (ReadableArray) resolved;
        assertTrue(exist.getBoolean(0));
        assertFalse(exist.getBoolean(1));
    }

    @Test
    public void cipsModuleRejectsAMissingDomain() {
        new CIPSModule(context).batchGetValues("", JavaOnlyArray.of("k"), null, null, promise());
        assertNull(resolved);
        assertNotNull(rejected);
    }

    @Test
    public void appProviderRejectsUntilTheAppRegistersItsConfigThenAnswersFromIt() {
        AppProviderModule module = new AppProviderModule(context);
        module.getAppInfo(promise());
        assertNotNull(rejected);

        AppConfig config = (AppConfig) Proxy.newProxyInstance(AppConfig.class.getClassLoader(), new Class[]{AppConfig.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == int.class) {
                        return 7;
                    }
                    if (type == boolean.class) {
                        return true;
                    }
                    return method.getName();
                });
        AppConfigHolder.getInstance().init(config, "group");
        module.getAppInfo(promise());
        ReadableMap info = (ReadableMap) resolved;
        assertEquals("getAppName", info.getString("appName"));
        assertEquals(7, info.getInt("appId"));
        assertTrue(info.getBoolean("isInternalApp"));
        assertTrue(com.meituan.android.mrn.utils.FlavorUtil.isGroupFlavor());
    }

    @Test
    public void storageModuleAnswersTheBundleDownloadFolder() {
        new MRNStorageManagerModule(context).getBundleDownloadDir(promise());
        File dir = new File((String) resolved);
        assertTrue(dir.isDirectory());
        assertTrue(dir.getPath().startsWith(context.getFilesDir().getPath()));
    }

    @Test
    public void bundleInfoModuleAnswersAnEmptyMapWhenNoBundleWasRecorded() {
        new MRNBundleInfoModule(context).getMoreBundleInfo(promise());
        assertFalse(((ReadableMap) resolved).keySetIterator().hasNextKey());
    }

    @Test
    public void networkModuleRejectsAnEmptyUrlAndAFailedDownload() {
        NetworkModule module = new NetworkModule(context);
        module.downloadFile("", "/tmp/x", promise());
        assertEquals("FAIL", rejected[0] instanceof ReadableMap ? ((ReadableMap) rejected[0]).getString("code") : null);

        File target = new File(context.getCacheDir(), "download.bin");
        module.downloadFile("http://127.0.0.1:1/none", target.getPath(), promise());
        assertNull(resolved);
        assertNotNull(rejected);
        assertFalse(target.exists());
    }
}
