/*
 * Opens QRScanActivity under Robolectric and feeds it a preview frame, a click on the action
 * button and a read code. It also checks MBarDecoder on its own when the native detector is
 * absent. Activity fields such as cameraView, firstFrame and scanPaused are read directly, and the
 * returned code is read from the activity's result intent.
 */
package com.meituan.android.edfu.mbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.edfu.camerainterface.cameraDevice.CameraDevice;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.edfu.mbar.camera.decode.MBarDecoder;
import com.meituan.android.edfu.mbar.util.MbarLogger;
import com.meituan.android.edfu.mbar.view.QRScanActivity;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The code scanning screen, opened through its manifest entry: frames, the action button and a read code. */
@RunWith(RobolectricTestRunner.class)
public class QRScanActivityTest {

    @Test
    public void framesGoToTheDecoderAndAReadCodeGoesBack() {
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        CameraDevice.FrameCallback frames = scan.cameraView.cameraDataCallback;
        // A 4 x 4 frame at one and a half bytes per pixel: 4 * 4 * 3 / 2 = 24 bytes.
        byte[] frame = new byte[4 * 4 * 3 / 2];
        frames.onPreviewFrame(frame, 4, 4, 4, 17, 90);
        // The first frame clears firstFrame and stamps a positive firstFrameTime on the shared
        // tracker.
        assertFalse(scan.firstFrame);
        assertTrue(MbarLogger.getInstance().getTracker().firstFrameTime > 0);

        // Clicking the action button is expected to pause scanning.
        scan.findViewById(R.id.mbar_action).performClick();
        assertTrue(scan.scanPaused);

        // A read code finishes the screen with RESULT_OK, and the code text is placed under the
        // "result" extra.
        scan.onScanResult("https://code.example/1");
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals("https://code.example/1", result.getStringExtra("result"));
    }

    /** Without the native detector no model loads and no code is read from a frame. */
    @Test
    public void withoutTheNativeDetectorNothingIsRead() {
        MBarDecoder decoder = new MBarDecoder();
        // Without the native detector a new decoder reports loadStatus -2. Loading the model then
        // leaves modelReady false, and decodeImage returns null for a 4 x 4 image of 24 bytes.
        assertEquals(-2, decoder.loadStatus);
        decoder.initAndLoadModel();
        assertFalse(decoder.modelReady);
        RawImage image = new RawImage();
        image.m_nImgWidth = 4;
        image.m_nImgHeight = 4;
        image.m_jDataObj = new byte[24];
        assertNull(decoder.decodeImage(image));
    }
}
