package com.facebook.react.devsupport;

import com.facebook.react.bridge.ReactContext;

/**
 * Stand-in for the MRN engine's React Native fork: its shrunk debug overlay controller, React
 * Native's {@link DebugOverlayController} (the FPS overlay over the app's window).
 */
public class b extends DebugOverlayController {
    public b(ReactContext reactContext) {
        super(reactContext);
    }
}
