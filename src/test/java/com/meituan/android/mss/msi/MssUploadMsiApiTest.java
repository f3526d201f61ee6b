/*
 * Runs the uploadFileToMss and abortUploadTask APIs through EventContainer against a local
 * ObjectStoreServer that accepts one key, secret and token. setUp starts the store, initialises
 * MsiStartup with the application, grants storage read permission, builds an activity and writes a
 * small text file into its cache. tearDown stops the store and clears the permission grants and
 * the static MsiEnvironment contexts, because that static state would otherwise carry into later
 * tests. Uploads answer asynchronously, so answered keeps idling the main looper until a result or
 * an error appears.
 */
package com.meituan.android.mss.msi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.android.mss.msi.upload.MssUploadProcessMsiEvent;
import com.meituan.android.mss.msi.upload.UploadFileToMssResponse;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ResultHolder;
import com.meituan.msi.MsiStartup;
import com.meituan.retail.stub.ObjectStoreServer;
import com.sankuai.meituan.kernel.net.msi.EventContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** uploadFileToMss / abortUploadTask of the mss MSI scope, through the MSI bridge, against the object store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MssUploadMsiApiTest {
    /**
     * These are the only credentials the store accepts. An STS block carrying a different secret
     * is answered with 403.
     */
    private final ObjectStoreServer store = new ObjectStoreServer("retail-ak", "retail-sk", "retail-token");
    private Activity activity;
    private File file;

    @Before
    public void setUp() throws Exception {
        store.start();
        MsiStartup.init(RuntimeEnvironment.getApplication());
        // Lets the upload read the file. tearDown clears PermissionGuard's hasSysPermissions so
        // this grant does not outlive the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        file = new File(activity.getCacheDir(), "note.txt");
        Files.write(file.toPath(), "shopping list: milk, eggs".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        store.stop();
        PermissionGuard.InstanceHolder.instance.hasSysPermissions.clear();
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * Builds the arguments every upload shares: the given file path with the fixed name note.txt
     * and the fixed bucket and bizId retail, so the stored object is retail/note.txt. Each test
     * adds its own authorisation on top.
     */
    private JsonObject upload(String path) {
        JsonObject args = new JsonObject();
        args.addProperty("filePath", path);
        args.addProperty("name", "note.txt");
        args.addProperty("bucket", "retail");
        args.addProperty("bizId", "retail");
        return args;
    }

    /** Waits for the container's answer, running the main thread's callbacks meanwhile. */
    private static EventContainer answered(EventContainer page) throws InterruptedException {
        // Gives up after 10 seconds, sleeping 20 ms between rounds. On timeout it returns the
        // container with neither result nor error set, and the caller's assertions then fail.
        for (long end = System.currentTimeMillis() + 10000; page.result == null && page.error == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void uploadSignedByTheAuthServerStoresTheFile() throws Exception {
        JsonObject args = upload(file.getAbsolutePath());
        // With authUrl pointing at the store's /auth path, the request is signed by the server
        // rather than by STS data in the arguments.
        args.addProperty("authUrl", store.url() + "/auth");
        EventContainer page = answered(new EventContainer(activity).call("mss", "uploadFileToMss", "up1", args));

        assertNull(page.errorMsg);
        UploadFileToMssResponse response = (UploadFileToMssResponse) ((ResultHolder<?>) page.result).data;
        assertEquals("up1", response.taskId);
        assertEquals("sample", response.uploadType);
        // The returned URL is the store's base URL followed by the bucket and then the name.
        assertEquals(store.url() + "/retail/note.txt", response.sThreeUrl);
        // Compares the stored object with the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()), store.object("retail", "note.txt"));
        BroadcastEvent progress = page.await("onMssProgressUpdate");
        // A final progress of 1.0 means the whole file was reported as sent.
        assertEquals(1.0, ((MssUploadProcessMsiEvent) progress.getData()).progress, 0.0001);
    }

    @Test
    public void wrongCredentialsAndMissingFileFail() throws Exception {
        JsonObject args = upload(file.getAbsolutePath());
        JsonObject sts = new JsonObject();
        sts.addProperty("ak", "retail-ak");
        sts.addProperty("sk", "stale-sk");
        sts.addProperty("token", "retail-token");
        args.add("stsAuthData", sts);
        EventContainer refused = answered(new EventContainer(activity).call("mss", "uploadFileToMss", "up2", args));
        // The store's HTTP status comes back as the error message text, together with error code
        // 20005.
        assertEquals("403", refused.errorMsg);
        assertEquals(20005, refused.error.getCode());
        // A refused upload leaves nothing in the bucket.
        assertNull(store.object("retail", "note.txt"));

        // Keeps the same arguments, including the stale STS data, but names a file that does not
        // exist. This case fails with a different code.
        args.addProperty("filePath", file.getAbsolutePath() + ".gone");
        EventContainer missing = answered(new EventContainer(activity).call("mss", "uploadFileToMss", "up3", args));
        assertEquals(20001, missing.error.getCode());
    }

    @Test
    public void abortNeedsATaskId() {
        // With the task id up4 the abort is accepted. The second call on the same container omits
        // the id, and its error names taskId.
        EventContainer page = new EventContainer(activity).call("mss", "abortUploadTask", "up4", new JsonObject());
        assertNull(page.errorMsg);
        page.call("mss", "abortUploadTask", new JsonObject());
        assertNotNull(page.errorMsg);
        assertTrue(page.errorMsg.contains("taskId"));
    }
}
