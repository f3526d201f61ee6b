/*
 * Drives downloadFile and uploadFile through EventContainer's bridge against a JDK HttpServer on
 * loopback. Each test polls until the call's result or error message is set, then reads the
 * progress events the page collected. The upload endpoint replies with five true/false flags
 * describing the multipart body it received, so the test checks the request's shape from the
 * response data. A final call with a missing file checks that the upload is refused.
 */
package com.sankuai.meituan.kernel.net.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.network.NetworkProgressUpdateEvent;
import com.meituan.network.download.DownloadFileResponse;
import com.meituan.network.upload.UploadFileResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** downloadFile and uploadFile of the default MSI table, through the MSI bridge, with their progress events. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferApiTest {
    private HttpServer server;
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the test reads it back from getAddress when
        // building base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file.txt", exchange -> {
            byte[] bytes = "downloaded content".getBytes(StandardCharsets.UTF_8);
            // The declared length equals the body's byte count, so the client knows where the body
            // ends.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/upload", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // Builds "a|b|c|d|e" from five checks: a multipart content type, a file part named
            // photo with file name a.txt, the file's contents, a form field named who, and that
            // field's value page. A correct upload gives "true|true|true|true|true".
            byte[] bytes = (type.startsWith("multipart/form-data") + "|" + body.contains("name=\"photo\"; filename=\"a.txt\"")
                    + "|" + body.contains("upload me") + "|" + body.contains("name=\"who\"") + "|" + body.contains("page"))
                    .getBytes(StandardCharsets.UTF_8);
            // 201 rather than 200 shows that the server's own status reaches the response
            // unchanged.
            exchange.sendResponseHeaders(201, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // EventContainer needs a created Activity, which Robolectric builds and sets up here.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void await(EventContainer page) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 s, until a result or an error message is set.
        // On timeout it returns quietly and leaves the assertions to fail.
        for (int i = 0; i < 500 && page.result == null && page.errorMsg == null; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadSavesTheBodyAndReportsProgress() throws Exception {
        JsonObject args = new JsonObject();
        args.addProperty("url", base + "/file.txt");
        // The task id d1 goes into innerArgs, and the progress event below must carry it back.
        EventContainer page = new EventContainer(activity).call("default", "downloadFile", "d1", args);
        await(page);
        assertNull(page.errorMsg);
        DownloadFileResponse response = (DownloadFileResponse) page.result;
        assertEquals(200, response.statusCode);
        File saved = new File(response.tempFilePath);
        // The saved file's name keeps the URL's last path segment.
        assertTrue(saved.getName().endsWith("file.txt"));
        assertEquals("downloaded content", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // page.await returns null if the event has not come within 10 s, so getData then throws
        // and fails the test.
        NetworkProgressUpdateEvent progress = (NetworkProgressUpdateEvent) page.await("DownloadTask.onProgressUpdate").getData();
        assertEquals("d1", progress.taskId);
        assertNotNull(page.await("DownloadTask.onHeadersReceived"));
    }

    @Test
    public void uploadPostsTheFileAsAMultipartForm() throws Exception {
        File file = new File(activity.getCacheDir(), "a.txt");
        Files.write(file.toPath(), "upload me".getBytes(StandardCharsets.UTF_8));
        JsonObject args = new JsonObject();
        args.addProperty("url", base + "/upload");
        args.addProperty("filePath", file.getAbsolutePath());
        args.addProperty("name", "photo");
        JsonObject form = new JsonObject();
        form.addProperty("who", "page");
        args.add("formData", form);
        EventContainer page = new EventContainer(activity).call("default", "uploadFile", "u1", args);
        await(page);
        assertNull(page.errorMsg);
        UploadFileResponse response = (UploadFileResponse) page.result;
        assertEquals(201, response.statusCode);
        assertEquals("true|true|true|true|true", response.data);
        NetworkProgressUpdateEvent progress = (NetworkProgressUpdateEvent) page.await("UploadTask.onProgressUpdate").getData();
        // Once the whole file has been sent, progress is 100 and bytes sent equals bytes expected.
        assertEquals(100.0, progress.progress, 0.0);
        assertEquals(progress.totalBytesExpectedToSend, progress.totalBytesSent);

        // Reuses args but points filePath at a file that was never created.
        args.addProperty("filePath", new File(activity.getCacheDir(), "missing.txt").getAbsolutePath());
        EventContainer missing = new EventContainer(activity).call("default", "uploadFile", "u2", args);
        // The error is read as soon as call returns, with no polling, so the refusal with code
        // 29999 must happen during the invoke itself.
        assertEquals(29999, missing.error.getCode());
    }
}
