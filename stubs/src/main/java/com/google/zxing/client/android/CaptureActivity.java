package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/*
 * Stand-in for the scanner library's capture screen (a camera device, not rebuilt here): a plain
 * screen in place of the camera preview. A decoded frame is handed to a(RetailResult, byte[]) and a
 * camera error to a(int, String); n is the camera: its torch (a(boolean)) and the restart of
 * decoding after a delay (a(long)). No frame is decoded by the stand-in itself.
 */
public class CaptureActivity extends Activity {

    /** The camera as the screen drives it. */
    public static class Camera {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean torchOn;
        private boolean decoding = true;

        public void a(boolean torch) {
            torchOn = torch;
        }

        /** Decoding stops now and starts again after delayMillis. */
        public void a(long delayMillis) {
            decoding = false;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> decoding = true, delayMillis);
        }
    }

    protected final Camera n = new Camera();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    /** A frame was decoded. */
    public void a(RetailResult rawResult, byte[] rawData) {
    }

    /** The camera failed; displayResId names the message shown. */
    public void a(int displayResId, String errorMessage) {
    }
}
