/*
 * Runs DownloadBrTask against a local HttpServer that serves the eight bytes of BODY at
 * /bundle.br. LoadConfig2.useDownloader is set so the download goes through the retrofit
 * Downloader. newTask starts the server and builds the task, and tearDown resets the flag and
 * stops the last server created, so each test calls newTask once. The first test checks the
 * downloaded size, the failed state with code 1020 and the deleted .br file. The second test
 * checks the stages that a DDLoadMonitorReporter records when it is passed in as the listener.
 */
package com.meituan.met.mercury.load.repository.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.met.mercury.load.bean.DDDMonitorData;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoaderException;
import com.meituan.met.mercury.load.core.EventListener2;
import com.meituan.met.mercury.load.core.LoadConfig2;
import com.meituan.met.mercury.load.report.DDLoadMonitorReporter;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.downloader.DownloadConfig;
import com.sankuai.meituan.retrofit2.downloader.Downloader;
import com.sankuai.meituan.retrofit2.downloader.NetworkType;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The brotli download task through the retrofit downloader: the download's end reaches the
 * unpacking, and the load monitor hears each stage.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBrTaskTest {
    /**
     * "br-bytes" encodes to 8 bytes, the count the tests expect for the download.
     */
    private static final byte[] BODY = "br-bytes".getBytes(java.nio.charset.StandardCharsets.UTF_8);
    private HttpServer server;

    @After
    public void tearDown() {
        // The flag is static, so it is put back for later tests.
        LoadConfig2.useDownloader = false;
        server.stop(0);
    }

    @Test
    public void downloadedBrFileGoesOnToUnpackingAndIsDeleted() throws Exception {
        File brFile = newBrFile();
        DownloadBrTask task = newTask(brFile, null);

        // run() executes on the test thread, so the assertions that follow see its final state.
        task.run();

        // Downloaded whole; no brotli service is registered here, so unpacking gives 20 (1020).
        assertEquals(BODY.length, task.total);
        assertEquals(BaseLoadTask.STATE_FAILED, task.taskState);
        assertEquals(1020, ((DDLoaderException) task.error).getCode());
        // The downloaded .br file is removed even though the unpacking failed.
        assertFalse(brFile.exists());
    }

    @Test
    public void loadMonitorHearsTheTaskStagesUnderItsKey() throws Exception {
        DDLoadMonitorReporter reporter = DDLoadMonitorReporter.create(new DDLoadParams(0));
        DownloadBrTask task = newTask(newBrFile(), reporter);
        // Name and version form the key "home-1.2" under which the reporter stores this task's
        // data, as the lookup below uses.
        task.resourceName = "home";
        task.resourceVersion = "1.2";
        // Registered before run(), so the reporter already has an entry for the task's stages to
        // fill.
        DDLoadMonitorReporter.onDownloadTaskEnqueued(task);

        task.run();

        DDDMonitorData.DownloadTaskMonitorData stages = reporter.findDownloadTask(reporter.dataByKey.get("home-1.2"));
        // Each stage's start must be set (non-zero) and must not come after its end.
        assertTrue(stages.downloadFileEnd >= stages.downloadFileStart && stages.downloadFileStart > 0);
        assertTrue(stages.unzipEnd >= stages.unzipStart && stages.unzipStart > 0);
        assertEquals(1020, stages.code);
        // The failed load's data is the task's own entry, with its download filled in.
        DDDMonitorData end = reporter.buildLoadEndData(false, task.error);
        assertEquals("br", end.downloadType);
        assertEquals(BODY.length, end.downloadLengthForSuccess);
    }

    private File newBrFile() {
        // nanoTime in the name keeps each test's file distinct within the cache directory.
        return new File(ApplicationProvider.getApplicationContext().getCacheDir(), "br/bundle-" + System.nanoTime() + ".br");
    }

    private DownloadBrTask newTask(File brFile, EventListener2 listener) throws Exception {
        // Loopback with port 0: the system picks a free port, read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/bundle.br", exchange -> {
            // The declared length matches BODY, and closing the stream ends the response.
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
        Context context = ApplicationProvider.getApplicationContext();
        if (Downloader.isInitialized()) {
            DownloadConfig config = new DownloadConfig();
            config.context = context;
            config.rawCallFactory = OkHttpCallFactory.create(new OkHttpClient());
            config.networkType = NetworkType.ALL;
            Downloader.init(config);
        }
        LoadConfig2.useDownloader = true;
        // The destination the unpacking would write to.
        File destFile = new File(context.getCacheDir(), "br/bundle.zip");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/bundle.br";
        return new DownloadBrTask(url, "md5", brFile, "md5", destFile, 0, null, false, listener, new DDLoadParams(0));
    }
}
