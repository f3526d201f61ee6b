/*
 * Tests chooseVideo through the bridge with a Container that records the Intent and result
 * callback instead of starting an activity. The album test writes a 3000-byte file and sends its
 * Uri back as the picker result. It then waits on the main looper for the answer: a temp file of
 * size 2, with no leftover "source_" copies. The camera test checks the capture Intent's duration
 * limit and that a cancel is an error with no result.
 */
package com.meituan.msi.api.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.msi.provider.DefaultPathProvider;
import com.meituan.msi.provider.PathProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** chooseVideo of the MSI table, through the bridge: the picked video comes back as a temp file. */
@RunWith(RobolectricTestRunner.class)
public class VideoApiTest {
    private Application app;
    private Activity activity;

    /**
     * Records the Intent and callback that chooseVideo passes to startActivityForResult and
     * supplies a real temp dir, so the test can answer in place of the picker.
     */
    static final class Container extends TestContainer {
        ActivityResultCallback resultCallback;
        Intent started;

        Container(Activity activity) {
            super(activity);
        }

        @Override
        public PathProvider getFileProvider() {
            return new DefaultPathProvider();
        }

        @Override
        public void startActivityForResult(int requestCode, Intent data, ActivityResultCallback callback) {
            resultCallback = callback;
            started = data;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MsiEnvironment.setContext(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * sourceType is always a one-element array holding the given source.
     */
    private static JsonObject args(String source, boolean compressed) {
        JsonObject args = new JsonObject();
        JsonArray sources = new JsonArray();
        sources.add(source);
        args.add("sourceType", sources);
        args.addProperty("compressed", compressed);
        return args;
    }

    /**
     * Polls up to 100 times at 20 ms, about 2 s, idling the main looper each time, and stops once
     * the container has a result or an error. If neither arrives the loop just returns and the
     * assertions after it fail.
     */
    private void waitForMainLooper(Container container) throws InterruptedException {
        for (int i = 0; i < 100 && container.result == null && container.errorMsg == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void thePickedVideoIsCompressedOrCopiedIntoTheTempDir() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.mp4");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[3000]);
        }
        Container container = new Container(activity);
        container.call("default", "chooseVideo", args("album", true));
        assertNull(container.errorMsg);
        // An album source opens the picker with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, container.started.getAction());

        container.resultCallback.onResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForMainLooper(container);

        assertNull(container.errorMsg);
        ChooseVideoResponse response = (ChooseVideoResponse) container.result;
        assertNotNull(response);
        File result = new File(response.tempFilePath);
        assertTrue(result.isFile());
        assertTrue(response.tempFilePath.startsWith(new DefaultPathProvider().getTempDir()));
        // KB, as the size unit 2 gives; the picked file stays, the intermediate copy is gone.
        assertEquals(2, response.size);
        assertTrue(picked.isFile());
        // Only names starting with "source_" are counted, so the answered temp file itself does
        // not count.
        assertEquals(0, new File(new DefaultPathProvider().getTempDir()).listFiles((d, n) -> n.startsWith("source_")).length);
    }

    @Test
    public void theCameraIsAskedForItsLimitAndACancelIsAnError() {
        Container container = new Container(activity);
        JsonObject args = args("camera", false);
        // maxDuration 15 must reach EXTRA_DURATION_LIMIT as 15, unchanged.
        args.addProperty("maxDuration", 15);
        container.call("default", "chooseVideo", args);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, container.started.getAction());
        assertEquals(15, container.started.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, -1));

        // A cancel comes back with a null Intent.
        container.resultCallback.onResult(Activity.RESULT_CANCELED, null);
        assertEquals("cancel", container.errorMsg);
        // A cancel sets only the error; the result stays null.
        assertFalse(container.result != null);
    }
}
