package com.meituan.msi.api.capturescreen;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

/**
 * The page's screenshot listener. The onUserCaptureScreen events come from the screen capture
 * module (OnScreenCaptureEvent, a ScreenCaptureMonitor) that the container's module manager starts.
 */
public class CaptureScreenListenerApi implements IMsiApi {

    @MsiApiMethod(name = "onUserCaptureScreen", isCallback = true)
    public void onScreenCapture(MsiContext context) {
    }

    @MsiApiMethod(name = "offUserCaptureScreen", isCallback = true)
    public void offScreenCapture(MsiContext context) {
    }
}
