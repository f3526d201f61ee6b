/*
 * Lists the animation kinds, each constant storing a name string and an integer code.
 */
package com.meituan.mscpopup.util;

public enum AnimationType {
    None("None", 1), Fade("Fade", 2), SlideB2T("SlideB2T", 3), SlideT2B("SlideT2B", 4);

    private String name;
    private int code;

    AnimationType(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
