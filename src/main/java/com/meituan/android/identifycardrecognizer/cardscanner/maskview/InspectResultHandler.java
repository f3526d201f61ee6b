package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

/**
 * The scan view that ScanInspector hands each inspected frame and recognition result to.
 */
public interface InspectResultHandler {
}
