/*
 * Enumerates dismiss sources, each constant holding a name string and a distinct integer code from
 * 1 to 3.
 */
package com.meituan.mscpopup.util;

public enum DismissSource {
    DirectCall("DirectCall", 1), BackgroundTap("BackgroundTap", 2), MscCloseEvent("MscCloseEvent", 3);

    private String name;
    private int code;

    DismissSource(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
