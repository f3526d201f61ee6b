/*
 * Exercises the debug panel's React Native modules under Robolectric by calling their bridge
 * methods directly. Each call gets a promise whose resolve and reject callbacks record into the
 * test's fields, so each assertion reads what the module just answered. setUp builds a fresh
 * ReactApplicationContext for every test, and tearDown clears the shared AppConfigHolder so a
 * config registered in one test is not seen by another. Tests that need a screen resume a
 * Robolectric activity on the context so the module finds a current activity. Tests whose module
 * answers on another thread poll the recorded result with short sleeps before asserting.
 */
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
import com.meituan.android.mrn.debug.MRNDevLoadActivity;
import com.meituan.hotel.android.compat.geo.GeoFactory;
import com.meituan.android.mrn.engine.BundleStorage;
import com.meituan.android.mrn.engine.MRNBundleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.lang.reflect.Proxy;

/** The MRN debug panel's native modules, called as JS calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MrnDebugModulesTest {
    private ReactApplicationContext context;
    /**
     * First argument the module passed to resolve, or null if it passed none or has not resolved.
     */
    private Object resolved;
    /**
     * Every argument passed to reject; tests read rejected[0] as a map holding "code" when they
     * check why a call failed.
     */
    private Object[] rejected;

    /**
     * Clears both fields before handing out the promise, so a value left by an earlier call can't
     * satisfy the next assertion. Take a new promise for every module call.
     */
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
        // The holder is a singleton that outlives the test instance, and the app provider test
        // registers a config in it, so it is emptied here after each test.
        AppConfigHolder.getInstance().init(null, null);
    }

    @Test
    public void bundleManagerModuleListsLocksReadsAndDeletesAnInstalledBundle() throws Exception {
        // The module is expected to find this file in the download folder as bundle "rn_test_shop"
        // at version "1.2". Listing, locking, reading and deleting below all name that pair.
        File zip0 = new File(BundleStorage.getInstance().getBundleDownloadDir(), "rn_test_shop_1.2.zip0");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip0))) {
            out.putNextEntry(new ZipEntry("index.js"));
            // Two registrations, one with single and one with double quotes. The module is
            // expected to report both in source order and to take the first, "shop", as the
            // bundle's entry.
            out.write("AppRegistry.registerComponent('shop', () => Shop);\nAppRegistry.registerComponent(\"cart\", f);"
                    .getBytes(StandardCharsets.UTF_8));
        }
        MRNBundleManagerModule module = new MRNBundleManagerModule(context);
        // Locking before listing is what makes "isLocked" come back true.
        module.lockSpecifiedBundle("rn_test_shop", "1.2", true, promise());
        module.getAllLocalBundles(promise());
        // Reads index 0, which assumes the test bundle is the first one listed.
        ReadableMap bundle = ((ReadableArray) resolved).getMap(0);
        assertEquals("rn_test_shop", bundle.getString("name"));
        assertEquals("shop", bundle.getString("entry"));
        assertTrue(bundle.getBoolean("isLocked"));

        module.getRegisteredComponents("rn_test_shop", "", promise());
        assertEquals(java.util.Arrays.asList("shop", "cart"), ((ReadableArray) resolved).toArrayList());

        // After deletion the zip file must be gone and the bundle manager must no longer return
        // the bundle.
        module.deleteBundle("rn_test_shop", "1.2", promise());
        assertEquals(true, resolved);
        assertFalse(zip0.exists());
        assertNull(MRNBundleManager.sharedInstance().getBundle("rn_test_shop"));
    }

    @Test
    public void cipsModuleStoresAndReadsBackAValueOfEachType() {
        CIPSModule module = new CIPSModule(context);
        // Keys and values are parallel arrays. The fourth pair has a null key with value "x", yet
        // the answer still holds four write flags, one per pair.
        module.batchSetValues("mrn_test", JavaOnlyArray.of("s", "b", "n", null), JavaOnlyArray.of("text", true, 2.5, "x"), null, promise());
        ReadableArray written = (ReadableArray) resolved;
        assertEquals(4, written.size());
        assertTrue(written.getBoolean(0));

        // Only three defaults are given for four keys. The "missing" key has neither a stored
        // value nor a default, and it reads back as null.
        module.batchGetValues("mrn_test", JavaOnlyArray.of("s", "b", "n", "missing"), JavaOnlyArray.of("", false, 0.0), null, promise());
        ReadableArray read = (ReadableArray) resolved;
        assertEquals("text", read.getString(0));
        assertTrue(read.getBoolean(1));
        // A delta of 0.0 demands that the stored double comes back exactly as 2.5.
        assertEquals(2.5, read.getDouble(2), 0.0);
        assertNull(read.getString(3));

        module.batchIsExist("mrn_test", JavaOnlyArray.of("s", "missing"), null, promise());
        ReadableArray exist = (ReadableArray) resolved;
        assertTrue(exist.getBoolean(0));
        assertFalse(exist.getBoolean(1));
    }

    @Test
    public void cipsModuleKeepsEachWriteFlagBesideItsKeyWhenAValueIsAList() {
        // A list value is not stored: its flag at index 0 is false while the string beside it at
        // index 1 is written. This shows the flags stay aligned with their keys instead of
        // skipping the failed entry.
        new CIPSModule(context).batchSetValues("mrn_test", JavaOnlyArray.of("tags", "s"), JavaOnlyArray.of(JavaOnlyArray.of("a"), "text"), null, promise());
        ReadableArray written = (ReadableArray) resolved;
        assertEquals(2, written.size());
        assertFalse(written.getBoolean(0));
        assertTrue(written.getBoolean(1));
    }

    @Test
    public void cipsModuleRejectsAMissingDomain() {
        // An empty domain rejects the call outright and nothing is resolved.
        new CIPSModule(context).batchGetValues("", JavaOnlyArray.of("k"), null, null, promise());
        assertNull(resolved);
        assertNotNull(rejected);
    }

    @Test
    public void appProviderRejectsUntilTheAppRegistersItsConfigThenAnswersFromIt() {
        AppProviderModule module = new AppProviderModule(context);
        // With no AppConfig registered the module has nothing to answer from and rejects.
        module.getAppInfo(promise());
        assertNotNull(rejected);

        // The proxy answers every AppConfig method by its return type: 7 for int, true for
        // boolean, otherwise the method's own name. So a text field reads back as its getter name,
        // e.g. "appName" is "getAppName".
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
        // Registering with "group" is expected to make FlavorUtil report the group flavor, which
        // is checked last.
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
        // The folder comes back as a path string. It must already exist as a directory inside the
        // app's files folder.
        new MRNStorageManagerModule(context).getBundleDownloadDir(promise());
        File dir = new File((String) resolved);
        assertTrue(dir.isDirectory());
        assertTrue(dir.getPath().startsWith(context.getFilesDir().getPath()));
    }

    @Test
    public void bundleInfoModuleAnswersAnEmptyMapWhenNoBundleWasRecorded() {
        // With nothing recorded the answer is an empty map, not a rejection.
        new MRNBundleInfoModule(context).getMoreBundleInfo(promise());
        assertFalse(((ReadableMap) resolved).keySetIterator().hasNextKey());
    }

    @Test
    public void networkModuleRejectsAnEmptyUrlAndAFailedDownload() {
        NetworkModule module = new NetworkModule(context);
        module.downloadFile("", "/tmp/x", promise());
        // The instanceof guard turns an unexpected rejection shape into a plain assertion failure
        // instead of a ClassCastException.
        assertEquals("FAIL", rejected[0] instanceof ReadableMap ? ((ReadableMap) rejected[0]).getString("code") : null);

        File target = new File(context.getCacheDir(), "download.bin");
        // An address expected to refuse the connection. The download must reject, resolve nothing
        // and leave no partial target file.
        module.downloadFile("http://127.0.0.1:1/none", target.getPath(), promise());
        assertNull(resolved);
        assertNotNull(rejected);
        assertFalse(target.exists());
    }

    @Test
    public void integrationTestModuleAnswersEachBridgeForm() {
        IntegrationTestModule module = new IntegrationTestModule(context);
        module.testNativeModuleBridge("dev", promise());
        assertEquals("Hi dev, This is from NativeModule message", resolved);
        module.testNativeModuleExceptionBridge("dev", promise());
        assertNull(resolved);
        assertNotNull(rejected);

        // Slot 0 receives the success callback's arguments, slot 1 the error callback's.
        Object[][] answer = new Object[2][];
        try {
            // Wrapping checked exceptions in AssertionError lets the test fail without declaring
            // them.
            module.testNativeModuleBridgeCallback("error", args -> answer[0] = args, args -> answer[1] = args);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Even with "error" as the name, the success callback answers and the error callback is
        // never invoked.
        assertEquals("Hello error This is callback from NativeModule", answer[0][0]);
        assertNull(answer[1]);
    }

    @Test
    public void cityProviderAnswersTheAppsCityAsTextAndRejectsAnIdThatIsNoNumber() {
        CityProviderModule module = new CityProviderModule(context);
        module.getSelectedCityID(promise());
        // The selected city id is answered as text, the string form of the id GeoFactory holds.
        assertEquals(String.valueOf(GeoFactory.getInstance(context).getCityId()), resolved);
        // "beijing" is not a numeric id, so the lookup rejects.
        module.getCity("beijing", promise());
        assertNull(resolved);
        assertNotNull(rejected);
    }

    @Test
    public void ioModulePicksAFileThroughTheSystemPickerAndAnswersItsUri() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming makes this activity the context's current one, which the module needs in order
        // to launch the picker.
        context.onHostResume(activity);
        new IOModule(context).selectFile(promise());
        // Robolectric records the picker request on the activity's shadow instead of starting
        // another app.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.getAction());

        // Feeding the result back through the context with the recorded request code reaches the
        // module's listener. That listener resolves with the picked uri as a string.
        context.onActivityResult(activity, asked.requestCode, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://docs/bundle.zip")));
        assertEquals("content://docs/bundle.zip", resolved);
    }

    @Test
    public void ioModuleRejectsAPickThatAnswersNoUri() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        new IOModule(context).selectFile(promise());
        int requestCode = Shadows.shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // A result intent that carries no data uri is rejected.
        context.onActivityResult(activity, requestCode, Activity.RESULT_OK, new Intent());
        assertNull(resolved);
        assertNotNull(rejected);
    }

    @Test
    public void loggerModuleAnswersTheEngineErrorLogOnceRead() throws InterruptedException {
        // The log is read off the calling thread, so the loop waits at most 100 × 50 ms, about 5
        // s, for it to resolve.
        new MRNLoggerModule(context).getJNIErrorLog(promise());
        for (int i = 0; i < 100 && resolved == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(resolved instanceof String);
    }

    @Test
    public void devLoadScreenOpensTheDebugLoaderPageWhenItsIntentNamesNone() {
        org.robolectric.android.controller.ActivityController<MRNDevLoadActivity> controller =
                Robolectric.buildActivity(MRNDevLoadActivity.class);
        try {
            controller.create();
        } catch (ClassCastException supportWindowOverAndroidxResources) {
            // The support-library AppCompat window can't be laid out over the androidx resource
            // family (as for the picasso box); the page is named before its content is set.
        }
        MRNDevLoadActivity activity = controller.get();
        // An intent with no data is given a default uri naming biz "mrn" and component
        // "mrndebug_load". It is already set on the activity even when create throws.
        android.net.Uri data = activity.getIntent().getData();
        assertEquals("mrn", data.getQueryParameter("mrn_biz"));
        assertEquals("mrndebug_load", data.getQueryParameter("mrn_component"));
        // The error view is built directly, and its message is expected to name bundle
        // "rn_mrn_mrn-debug".
        android.widget.TextView message = activity.createErrorView(activity).findViewById(com.meituan.retail.v.android.R.id.mrn_error_message);
        assertTrue(message.getText().toString().contains("rn_mrn_mrn-debug"));
    }

    @Test
    public void logCollectionWritesIntoAFileUntilStopped() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The module works through a current activity, so one is resumed first.
        context.onHostResume(activity);
        LogCollectionModule module = new LogCollectionModule(context);
        module.start(null, promise());
        assertEquals(true, resolved);
        module.isStarted(promise());
        assertEquals(true, resolved);

        module.stop(promise());
        // stop answers later with the log file's path, so the result is polled for up to about 5
        // s.
        for (int i = 0; i < 100 && resolved == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(new File((String) resolved).isFile());
        module.isStarted(promise());
        assertEquals(false, resolved);
    }

    @Test
    public void optimizerNodeModuleReportsTheReactRootsViewsInDp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Child view id 7 inside a ReactRootView is laid out by hand at left 10, top 20, right
        // 310, bottom 220. The module reports each view under its id as text, in dp, rounded. At
        // density 2, width 300 px becomes 150 and y 20 px becomes 10.
        com.facebook.react.ReactRootView root = new com.facebook.react.ReactRootView(activity);
        android.view.View child = new android.view.View(activity);
        child.setId(7);
        root.addView(child);
        activity.setContentView(root);
        child.layout(10, 20, 310, 220);
        context.onHostResume(activity);

        new MRNObtainOptimizerNodeModule(context).obtainOptimizerNode(promise());
        ReadableMap node = ((ReadableMap) resolved).getMap("7");
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(300 / density), node.getInt("width"));
        assertEquals(Math.round(20 / density), node.getInt("y"));
    }

    @Test
    public void scanModuleWritesWhatItFoundToTheDebugFiles() throws InterruptedException {
        // The file is deleted first so that a non-empty file afterwards can only come from this
        // scan.
        File found = com.meituan.android.cipstorage.CIPStorageFiles.getFile(context, "mrn_default", "NativeModules.json");
        found.delete();
        new MRNScanModule(context).scanNativeModule(promise());
        // The write happens in the background; the loop waits up to 200 × 50 ms, about 10 s, for a
        // non-empty file.
        for (int i = 0; i < 200 && !(found.isFile() && found.length() > 0); i++) {
            Thread.sleep(50);
        }
        assertTrue(resolved instanceof ReadableMap);
        assertTrue(found.length() > 0);
    }
}
