package com.meituan.android.edfu.cardscanner;

/**
 * A page that CardScannerActivity hosts (camera or album); it takes the activity's key events.
 */
public interface CardScannerPage extends OnKeyDownListener {
}
