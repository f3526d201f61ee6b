/*
 * Event for a recorded frame: the frame data as a string and a flag marking the last frame.
 */
package com.meituan.msi.api.record;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class OnFrameRecordedEvent {

    public String frameBuffer;

    public boolean isLastFrame;
}
