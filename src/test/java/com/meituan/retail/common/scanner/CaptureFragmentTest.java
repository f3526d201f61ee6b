/*
 * Runs the scan fragment inside a Robolectric activity and feeds its preview handler hand-built
 * frames. The test opens the camera by calling surfaceCreated itself. It then checks that a blank
 * frame yields no result, that a frame carrying a QR code reaches the scan callback with its text,
 * and that onStop drops the handler and closes the camera.
 */
package com.meituan.retail.common.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scan fragment: its camera opens on the preview surface and a code in a preview frame reaches the page. */
@RunWith(RobolectricTestRunner.class)
public class CaptureFragmentTest {

    @Test
    public void aCodeInThePreviewReachesTheScanCallback() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CaptureFragment fragment = new CaptureFragment();
        // commitNow attaches the fragment synchronously, so its views exist before surfaceCreated
        // is called on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RetailResult[] read = new RetailResult[1];
        // A lambda cannot assign a local, so the result goes into a one-slot array.
        fragment.setScanCallback((result, rawBuffer) -> read[0] = result);

        fragment.surfaceCreated(fragment.previewView.getHolder());
        assertTrue(fragment.getCameraManager().isOpen());
        assertNotNull(fragment.getHandler());
        assertNotNull(fragment.getCameraManager().getFramingRectInPreview());

        Camera.Size size = fragment.getCameraManager().getPreviewSize();
        // The frame is sized for a YUV 4:2:0 buffer: width*height luma bytes plus half as many
        // chroma bytes. For 640×480 that is 307,200 + 153,600 = 460,800 bytes. All zeros carry no
        // code, so the callback must stay silent.
        fragment.handler.onPreviewFrame(new byte[size.width * size.height * 3 / 2], null);
        assertNull(read[0]);

        BitMatrix code = new QRCodeWriter().encode("https://code.example/scan", BarcodeFormat.QR_CODE,
                size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Only the luma plane is filled: a dark module becomes 0 and a light one 0xff. The chroma
        // bytes stay zero, since decoding here reads brightness.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 0xff);
            }
        }
        fragment.handler.onPreviewFrame(frame, null);
        assertEquals("https://code.example/scan", read[0].code);

        // onStop must both null the handler and close the camera; both are checked directly on the
        // fields.
        fragment.onStop();
        assertNull(fragment.handler);
        assertTrue(!fragment.cameraManager.isOpen());
    }
}
