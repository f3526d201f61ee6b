/*
 * Calls scanCodeWithImage through a container with a DefaultPathProvider, so "file:" URLs resolve
 * to local paths. Two requests are refused before scanning, an empty URL and a missing file, each
 * with its own message and code; a real PNG gets past the checks and ends in a scan failure. Each
 * call idles the main looper so posted callbacks finish before the assertions.
 */
package com.meituan.msi.api.scanimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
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

/**
 * scanCodeWithImage of the MSI table, through the bridge: the image is checked, then handed to the
 * scanner, whose native decoder isn't on this machine (its download fails), so nothing is read.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanImageTest {
    private Activity activity;

    /**
     * Replaces the path provider so image URLs passed to the API can be resolved.
     */
    static final class Container extends TestContainer {
        Container(Activity activity) {
            super(activity);
        }

        @Override
        public PathProvider getFileProvider() {
            return new DefaultPathProvider();
        }
    }

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * Runs one scan for the given URL; the looper is idled so results or errors posted to the main
     * thread reach the container.
     */
    private Container scan(String imageUrl) {
        Container container = new Container(activity);
        JsonObject args = new JsonObject();
        args.addProperty("imageUrl", imageUrl);
        container.call("default", "scanCodeWithImage", args);
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    @Test
    public void aPathThatNamesNoFileIsRefusedBeforeTheScan() {
        // An empty URL fails with code 10001 before any file is looked up.
        Container container = scan("");
        assertEquals("real image path is empty", container.errorMsg);
        assertEquals(10001, container.error.getCode());

        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png");
        // A path to a file that does not exist fails with code 10002.
        container = scan("file:" + missing.getAbsolutePath());
        assertEquals("imagePath is invalid", container.errorMsg);
        assertEquals(10002, container.error.getCode());
    }

    @Test
    public void anImageGoesToTheScannerWhichReadsNothingWithoutItsDecoder() throws Exception {
        // A plain white 40x40 PNG in the cache directory: a real, readable image that contains no
        // code.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Container container = scan("file:" + image.getAbsolutePath());
        // No result, code 20001: the image reached the scanner but nothing was read.
        assertNull(container.result);
        assertEquals("scan image fail", container.errorMsg);
        assertEquals(20001, container.error.getCode());
    }
}
