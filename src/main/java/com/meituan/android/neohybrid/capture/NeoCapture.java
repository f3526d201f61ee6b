package com.meituan.android.neohybrid.capture;

import android.view.View;

/** A page container whose screen can be captured: the view that shows each region. */
public interface NeoCapture {

    enum CaptureRegion {
        /** The page's view. */
        VIEW
    }

    View getCaptureView(CaptureRegion region);
}
