/*
 * A shared dialog key listener that consumes the back key. On key-up it sends a ptcem.onBackPress
 * event through MSI. It returns true for both the down and up events, so the dialog never handles
 * back itself.
 */
package com.meituan.android.ptexperience.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.meituan.msi.MsiEventHelper;

public final class CloseKeyListener implements DialogInterface.OnKeyListener {
    public static final CloseKeyListener INSTANCE = new CloseKeyListener();

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        FeedBackMenuManager2 manager = FeedBackMenuManager2.instance;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                MsiEventHelper.sendEvent(
                        "ptcem.onBackPress",
                        "ptcem",
                        null,
                        true
                );
            }
            return true;
        }
        // Every other key falls through to the dialog's default handling.
        return false;
    }
}
