package com.meituan.met.mercury.load.repository.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoaderException;
import com.meituan.met.mercury.load.core.LoadConfig2;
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

/** The brotli download task through the retrofit downloader: the download's end reaches the unpacking. */
@RunWith(RobolectricTestRunner.class)
public class DownloadBrTaskTest {
    private HttpServer server;

    @After
    public void tearDown() {
        LoadConfig2.useDownloader = false;
        server.stop(0);
    }

    @Test
    public void downloadedBrFileGoesOnToUnpackingAndIsDeleted() throws Exception {
        byte[] body = "br-bytes".getBytes("UTF-8");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/bundle.br", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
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
        File brFile = new File(context.getCacheDir(), "br/bundle-" + System.nanoTime() + ".br");
        File destFile = new File(context.getCacheDir(), "br/bundle.zip");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/bundle.br";
        DownloadBrTask task = new DownloadBrTask(url, "md5", brFile, "md5", destFile, 0, null, false, null, new DDLoadParams(0));

        task.run();

        // Downloaded whole; no brotli service is registered here, so unpacking gives 20 (1020).
        assertEquals(body.length, task.total);
        assertEquals(BaseLoadTask.STATE_FAILED, task.taskState);
        assertEquals(1020, ((DDLoaderException) task.error).getCode());
        assertFalse(brFile.exists());
    }
}
