/*
 * Drives RemoteLogRepo with an OkHttp client whose interceptor answers every request itself, so
 * nothing goes over the network. The interceptor checks the gzipped header, unzips and stores the
 * body, and replies with a success flag the test flips through accept. The first test writes log
 * files named 100 and 205. The limited upload sends only 100 and deletes it. A refused compulsory
 * upload keeps 205, and an accepted one deletes it. The second test checks that an empty file is
 * not reported as uploaded and stays on disk.
 */
package com.meituan.android.common.locate.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meituan.android.common.locate.log.utils.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class RemoteLogRepoTest {

    /**
     * Over the OkHttp client the repo sends every log file but the newest as gzipped JSON around
     * the Base32 text and deletes each once the server says success; a refused upload keeps its
     * file; the compulsory upload takes the newest file too.
     */
    @Test
    public void uploadsOlderFilesAndDeletesOnlyConfirmedOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = LocalLogRepo.getStoreParentDirObj(context);
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File older = new File(dir, "100");
        File newest = new File(dir, "205");
        FileUtils.writeFile(older, "old".getBytes(StandardCharsets.UTF_8), false);
        FileUtils.writeFile(newest, "new".getBytes(StandardCharsets.UTF_8), false);

        List<String> bodies = new ArrayList<>();
        // A one-element array so the interceptor lambda can read a value the test changes between
        // uploads.
        boolean[] accept = {true};
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // Every request must carry the header gzipped with value 1.
            assertEquals("1", request.header("gzipped"));
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(buffer.readByteArray()));
            bodies.add(new Buffer().readFrom(in).readUtf8());
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{\"success\":" + accept[0] + "}"))
                    .build();
        }).build();
        RemoteLogRepo repo = new RemoteLogRepo(context, null, client, new ALogStrategy(1024));

        // The limited upload leaves out the newest file, so one body is sent and only the older
        // file is deleted.
        repo.uploadFileReachedLimited();
        assertEquals(1, bodies.size());
        // The body holds another JSON string under content, whose data field carries the file's
        // bytes as Base32; N5WGI=== is the expected text for the older file.
        String content = new JSONObject(bodies.get(0)).getString("content");
        assertEquals("N5WGI===", new JSONObject(content).getString("data"));
        assertFalse(older.exists());
        assertTrue(newest.exists());

        accept[0] = false;
        repo.uploadFileCompulsory();
        // The refused upload still sent a body, but the file stays because success was false.
        assertEquals(2, bodies.size());
        assertTrue(newest.exists());

        accept[0] = true;
        // The same file is sent again, this time accepted, so it is deleted.
        repo.uploadFileCompulsory();
        assertFalse(newest.exists());
    }

    /** An empty log file yields no upload body, so it is not counted as uploaded. */
    @Test
    public void emptyFileIsNotReportedAsUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = LocalLogRepo.getStoreParentDirObj(context);
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File empty = new File(dir, "300");
        FileUtils.writeFile(empty, new byte[0], false);
        RemoteLogRepo repo = new RemoteLogRepo(context, null, new OkHttpClient(), new ALogStrategy(1024));

        // With no bytes there is no body to send, so processSingleFile returns false and the file
        // is left in place.
        assertFalse(repo.processSingleFile(empty, false));
        assertTrue(empty.exists());
    }
}
