package com.sankuai.meituan.android.knb.listener;

import android.webkit.ConsoleMessage;

/*
 * Stand-in of the titans (KNB) web container's chrome-client listener base (the engine is not
 * rebuilt here): a listener overrides only the page events it cares about.
 */
public abstract class AbsOnWebChromeClientListener {

    /** True when the listener took the console message. */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
}
