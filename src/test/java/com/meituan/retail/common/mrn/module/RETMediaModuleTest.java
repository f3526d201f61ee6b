/*
 * Drives the media module's compressVideo under Robolectric. A small file in the app's files
 * directory plays the video, and the shadow metadata retriever is given its bitrate. Each call's
 * promise outcome is collected through a latch. The tests then check which side of the promise
 * fired and with what: a compressed result with its ratio, a handed-back source path, and the
 * rejections for a missing sceneToken or a missing bitrate.
 */
package com.meituan.retail.common.mrn.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.msc.extern.MSCEnvHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** The retail RN media module: a video above the target bitrate is compressed into the cache, one at or below it is handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RETMediaModuleTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private File video;

    @Before
    public void setUp() throws Exception {
        MSCEnvHelper.setContext(app);
        video = new File(app.getFilesDir(), "clip.mp4");
        // The first test expects the cached output to hold exactly these six bytes, so no real
        // transcoding is expected here.
        Files.write(video.toPath(), "frames".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Registers the given bitrate for the video's path and calls compressVideo. It returns a
     * two-slot array: slot 0 holds the first argument passed to resolve and slot 1 the first
     * argument passed to reject. The slot of the side that did not fire stays null.
     */
    private Object[] compress(String bitrate, String url) throws Exception {
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                MediaMetadataRetriever.METADATA_KEY_BITRATE, bitrate);
        RETMediaModule module = new RETMediaModule(new ReactApplicationContext(app));
        Object[] outcome = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        // PromiseImpl takes the resolve callback first and the reject callback second. Either
        // callback counts the latch down once.
        module.compressVideo(url, new PromiseImpl(args -> {
            outcome[0] = args[0];
            done.countDown();
        }, args -> {
            outcome[1] = args[0];
            done.countDown();
        }));
        // await returns false if neither callback fired within 10 s, which fails the test instead
        // of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return outcome;
    }

    private String url(String sceneToken) {
        Uri.Builder builder = Uri.parse("retail://video").buildUpon().appendQueryParameter("url", video.getPath());
        if (sceneToken != null) {
            builder.appendQueryParameter("sceneToken", sceneToken);
        }
        return builder.build().toString();
    }

    @Test
    public void videoAboveTheTargetBitrateIsCompressedIntoTheCacheWithItsRatio() throws Exception {
        // 6,400,000 against the 2,560,000 that the second test treats as at target gives 6400000 /
        // 2560000 = 2.5, the ratio checked below.
        Object[] outcome = compress("6400000", url("dj-1"));
        assertNull(outcome[1]);
        ReadableMap result = (ReadableMap) outcome[0];
        assertEquals("2.5", result.getString("compressRatio"));
        File target = new File(result.getString("targetVideoPath"));
        // The output file must sit directly in cacheDir/videoCompress, not in a deeper folder.
        assertEquals(new File(app.getCacheDir(), "videoCompress"), target.getParentFile());
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void videoAtTheTargetBitrateIsHandedBackAndAMissingSceneTokenIsRefused() throws Exception {
        // At the target bitrate the resolved value is the source path string itself, not a result
        // map.
        assertEquals(video.getPath(), compress("2560000", url("dj-1"))[0]);
        // The same bitrate that is compressed in the first test is rejected once sceneToken is
        // absent.
        Object[] refused = compress("6400000", url(null));
        assertNull(refused[0]);
        assertTrue(refused[1] != null);
    }

    @Test
    public void videoWithoutBitrateMetadataIsRefused() throws Exception {
        // With no bitrate registered, the call rejects and never resolves.
        Object[] outcome = compress(null, url("dj-1"));
        assertNull(outcome[0]);
        assertTrue(outcome[1] != null);
    }
}
