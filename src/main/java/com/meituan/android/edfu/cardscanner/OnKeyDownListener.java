package com.meituan.android.edfu.cardscanner;

import android.view.KeyEvent;

/**
 * A page that sees the host activity's key events first; true means it consumed the event.
 */
public interface OnKeyDownListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
