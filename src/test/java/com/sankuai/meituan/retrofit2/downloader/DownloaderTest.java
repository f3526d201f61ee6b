/*
 * Exercises the downloader end to end against an in-process HTTP server on the loopback interface.
 * Three endpoints play the server: /file honours one open-ended Range header and answers 206 with
 * the tail, /whole ignores Range and always sends all twenty bytes with 200, and /broken answers
 * 500 with no body. Each download call fills the Task it is given with a success flag, a status
 * and an error. The tests check those fields, the bytes on disk and the Range header the server
 * last saw.
 */
package com.sankuai.meituan.retrofit2.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.met.mercury.load.repository.task.BaseLoadTask;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The retrofit downloader as Downloader.init builds it: download, file already there, failures, resume. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    /**
     * Twenty ASCII characters, so character offsets equal byte offsets when the handler cuts the
     * tail for a Range request.
     */
    private static final String CONTENT = "0123456789abcdefghij";
    private HttpServer server;
    private String base;
    /**
     * The server's handler thread sets this and the test thread reads it. The atomic reference
     * makes the last Range header seen visible across the two threads.
     */
    private final AtomicReference<String> range = new AtomicReference<>();
    private Context context;

    /**
     * A minimal load task that serves only as the holder the downloader writes downloadSuccess and
     * downloadInfo into. Its run() does nothing.
     */
    private static final class Task extends BaseLoadTask {
        Task() {
            super(null, null, null);
        }

        @Override
        public void run() {
        }

        @Override
        public String getTaskType() {
            return "full";
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default. The base
        // URL below is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file", exchange -> {
            String asked = exchange.getRequestHeaders().getFirst("Range");
            range.set(asked);
            // Takes the number between the six-character prefix and the trailing dash. For
            // example, "bytes=8-" gives substring(6, 7) = "8", so the reply is the last 12 bytes
            // with status 206. Without the header the reply is all 20 bytes with status 200.
            int from = asked == null ? 0 : Integer.parseInt(asked.substring(6, asked.length() - 1));
            byte[] bytes = CONTENT.substring(from).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(asked == null ? 200 : 206, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/whole", exchange -> {
            byte[] bytes = CONTENT.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 tells HttpServer there is no body, so the client gets a bare 500.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        context = ApplicationProvider.getApplicationContext();
        if (Downloader.isInitialized()) {
            DownloadConfig config = new DownloadConfig();
            config.context = context;
            config.rawCallFactory = OkHttpCallFactory.create(new OkHttpClient());
            config.networkType = NetworkType.ALL;
            Downloader.init(config);
        }
    }

    @After
    public void tearDown() {
        // Stops at once without waiting for open exchanges, which frees the port before the next
        // test starts its own server.
        server.stop(0);
    }

    @Test
    public void fileIsDownloadedThenFoundAndServerErrorsFail() throws Exception {
        // nanoTime in the name gives each run its own target, so no file left in the cache
        // directory by an earlier run can make this first download find an existing file.
        File target = new File(context.getCacheDir(), "dl/plain-" + System.nanoTime() + ".txt");
        Task task = new Task();
        Downloader.getInstance().download(new DownloadRequest(base + "/file", target, false), task);
        assertTrue(task.downloadSuccess);
        assertEquals(3, task.downloadInfo.status);
        assertEquals(CONTENT, new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));

        // Same URL and same target as the completed download above, so this call meets the file
        // already on disk. The status it expects differs from the first call's.
        Task again = new Task();
        Downloader.getInstance().download(new DownloadRequest(base + "/file", target, false), again);
        assertTrue(again.downloadSuccess);
        assertEquals(6, again.downloadInfo.status);

        Task broken = new Task();
        Downloader.getInstance().download(new DownloadRequest(base + "/broken", new File(context.getCacheDir(), "dl/b"), false), broken);
        assertFalse(broken.downloadSuccess);
        assertEquals(-102, broken.downloadInfo.error.getErrorCode());

        // Same endpoint as the first download, but the request is limited to Wi-Fi only. This
        // download ends with an error code rather than success.
        DownloadRequest wifiOnly = new DownloadRequest(base + "/file", new File(context.getCacheDir(), "dl/w"), false);
        wifiOnly.networkType = NetworkType.WIFI_ONLY;
        Task refused = new Task();
        Downloader.getInstance().download(wifiOnly, refused);
        assertEquals(-101, refused.downloadInfo.error.getErrorCode());
    }

    @Test
    public void breakpointDownloadAsksForTheRestAndCompletesTheFile() throws Exception {
        File target = new File(context.getCacheDir(), "dl/resumed-" + System.nanoTime() + ".txt");
        DefaultDownloader downloader = (DefaultDownloader) Downloader.getInstance();
        // Seeds the downloader's own temp file for this target with the first 8 bytes, the state
        // an interrupted earlier download would leave.
        File partial = downloader.fileManager.getTempFile(target.getName());
        Files.write(partial.toPath(), CONTENT.substring(0, 8).getBytes(StandardCharsets.UTF_8));
        Task task = new Task();
        downloader.download(new DownloadRequest(base + "/file", target, true), task);
        // The resume request starts at the temp file's length of 8.
        assertEquals("bytes=8-", range.get());
        assertTrue(task.downloadSuccess);
        assertEquals(CONTENT, new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        // Once the finished file is in place, the temp file is gone.
        assertFalse(partial.exists());
    }

    @Test
    public void resumeAnsweredWithTheWholeFileReplacesThePartialBytes() throws Exception {
        File target = new File(context.getCacheDir(), "dl/whole-" + System.nanoTime() + ".txt");
        DefaultDownloader downloader = (DefaultDownloader) Downloader.getInstance();
        // /whole answers 200 with all 20 bytes despite the Range header. The file equals CONTENT
        // only if the 8 seeded bytes are dropped rather than kept in front.
        Files.write(downloader.fileManager.getTempFile(target.getName()).toPath(), CONTENT.substring(0, 8).getBytes(StandardCharsets.UTF_8));
        Task task = new Task();
        downloader.download(new DownloadRequest(base + "/whole", target, true), task);
        assertTrue(task.downloadSuccess);
        assertEquals(CONTENT, new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
