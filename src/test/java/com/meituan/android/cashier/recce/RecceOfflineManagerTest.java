/*
 * Robolectric tests for RecceOfflineManager.getRecceResource, which answers a business id through
 * a ResourceListener with a file path and source, or with an error message. setUp starts Horn and
 * the loader manager and writes an offline config whose business ids each take a different branch.
 * Bundle files are written straight to the manager's offline paths or into the loader's bundle
 * store to put them on the device. ask waits for the listener, because the download path answers
 * from a worker through the main looper.
 */
package com.meituan.android.cashier.recce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.LoaderConfig;
import com.meituan.met.mercury.load.core.LoaderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A cashier Recce page asking for its offline bundle: the newest whitelisted version already on the
 * device, else the first whitelisted version from the resource loader, else an error. The config
 * comes from Horn's cache (in build/start-tests.txt: Horn and the loader keep their first context).
 */
@RunWith(RobolectricTestRunner.class)
public class RecceOfflineManagerTest {

    private Application app;

    /** What the page was told. */
    private static final class Answer implements RecceOfflineManager.ResourceListener {
        String path;
        RecceOfflineManager.RecceOfflineSource source;
        String error;

        @Override
        public void onResourceReady(String filePath, RecceOfflineManager.RecceOfflineSource offlineSource) {
            path = filePath;
            source = offlineSource;
        }

        @Override
        public void onResourceError(String errorMsg) {
            error = errorMsg;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Horn.init(app);
        // The loader keeps the context it was first set up with, which is why the download test
        // reads LoaderManager.getContext() instead of app.
        LoaderManager.init(app, new LoaderConfig() {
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
        // pay_found and pay_download exercise the on-device and loader paths, pay_missing names a
        // version found nowhere, and pay_downgrade adds downgrade_when_no_offline to the same
        // miss.
        setConfig("{\"enable\":true,\"offline_info\":{"
                + "\"pay_found\":{\"time_out\":10000,\"whiteList\":[\"1.0.0\",\"1.2.0\",\"1.10.0\",\"9.0.0\"]},"
                + "\"pay_download\":{\"time_out\":10000,\"whiteList\":[\"2.0.0\",\"1.0.0\"]},"
                + "\"pay_missing\":{\"time_out\":10000,\"whiteList\":[\"3.0.0\"]},"
                + "\"pay_downgrade\":{\"time_out\":10000,\"downgrade_when_no_offline\":true,\"whiteList\":[\"3.0.0\"]}}}");
    }

    private static void setConfig(String json) {
        CIPStorageCenter.instance(RuntimeEnvironment.getApplication(), "horn", CIPStorageCenter.MODE_MULTI_PROCESS)
                .setString(RecceOfflineHornManager.HORN_KEY, json);
    }

    /**
     * Parent folders are created first, because the offline paths point into folders that may not
     * exist yet.
     */
    private static void write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds in all, idling the main looper
     * each round; if no answer arrives, both path and error stay null.
     */
    private Answer ask(String businessId) throws InterruptedException {
        Answer answer = new Answer();
        RecceOfflineManager.getRecceResource(app, businessId, answer);
        // The copy of a download runs on a worker and hands back on the main looper.
        for (int i = 0; i < 500 && answer.path == null && answer.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer;
    }

    @Test
    public void theNewestWhitelistedBundleOnTheDeviceIsServed() throws Exception {
        // 9.0.0 is whitelisted but not on the device, 5.0.0 is on it but not whitelisted; of the
        // rest, 1.10.0 is the newest by number.
        for (String version : new String[]{"1.0.0", "1.2.0", "1.10.0", "5.0.0"}) {
            // Each file holds its version as content and is written at the path the manager itself
            // computes.
            write(new File(RecceOfflineManager.getOfflineFilePath(app, "pay_found", version)), version);
        }

        Answer answer = ask("pay_found");

        // 1.10.0 wins over 1.2.0 because versions compare number by number, not as text; a file
        // already on the device comes back as NET_CACHE.
        assertEquals(RecceOfflineManager.getOfflineFilePath(app, "pay_found", "1.10.0"), answer.path);
        assertEquals(RecceOfflineManager.RecceOfflineSource.NET_CACHE, answer.source);
    }

    @Test
    public void aBundleNotOnTheDeviceIsDownloadedThroughTheLoaderAndCopied() throws Exception {
        // The loader keeps the context it was first set up with.
        write(DDLoaderFactory.getLoader("jinrong_wasai").bundleFile(LoaderManager.getContext(), "pay_download", "2.0.0"), "bundle 2");
        // The loader's own storage records 2.0.0 as the pay_download bundle, the first version in
        // that whitelist.
        CIPStorageCenter.instance(LoaderManager.getContext(), "ddd_bundles_jinrong_wasai")
                .setString("pay_download", "{\"bundleName\":\"pay_download\",\"bundleVersion\":\"2.0.0\"}");

        Answer answer = ask("pay_download");

        // The answer is a copy at the manager's offline path, not the loader's file, with source
        // NET, and the copy keeps the content.
        String path = RecceOfflineManager.getOfflineFilePath(app, "pay_download", "2.0.0");
        assertEquals(path, answer.path);
        assertEquals(RecceOfflineManager.RecceOfflineSource.NET, answer.source);
        assertEquals("bundle 2", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aMissingBundleOrConfigEndsInAnError() throws Exception {
        // pay_missing fails at the loader fetch, pay_downgrade turns the same miss into no ready
        // offline bundle, and an id absent from the config reports a missing config.
        assertEquals("recce_fetch_from_ddd_error", ask("pay_missing").error);
        assertEquals("recce_not_found_ready_offline", ask("pay_downgrade").error);
        assertEquals("recce_horn_config_is_null", ask("pay_unknown").error);

        // With enable false, even a configured id answers as if no config existed.
        setConfig("{\"enable\":false,\"offline_info\":{}}");
        assertEquals("recce_horn_config_is_null", ask("pay_found").error);
    }
}
