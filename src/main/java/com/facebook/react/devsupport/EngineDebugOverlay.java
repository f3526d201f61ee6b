package com.facebook.react.devsupport;

import com.facebook.react.bridge.ReactContext;

/** MRN's debug overlay (the FPS view) for an engine's React context. */
public class EngineDebugOverlay extends b {
    public EngineDebugOverlay(ReactContext reactContext) {
        super(reactContext);
    }
}
