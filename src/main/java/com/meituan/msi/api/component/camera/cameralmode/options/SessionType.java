/*
 * Camera session kind, picture or video, each holding a private integer code.
 */
package com.meituan.msi.api.component.camera.cameralmode.options;

public enum SessionType {
    PICTURE(0),
    VIDEO(1);

    private int value;

    SessionType(int i) {
        value = i;
    }

}
