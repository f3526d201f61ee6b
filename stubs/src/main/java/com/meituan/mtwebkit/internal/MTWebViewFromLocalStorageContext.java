// Plain stand-in for the web kernel's package loaded from local storage (the mtwebkit kernel is not rebuilt here): no kernel package is kept on the device.
package com.meituan.mtwebkit.internal;

public final class MTWebViewFromLocalStorageContext {

    private MTWebViewFromLocalStorageContext() {
    }

    /** 0: no kernel package was loaded from local storage. */
    public static int getState() {
        return 0;
    }
}
