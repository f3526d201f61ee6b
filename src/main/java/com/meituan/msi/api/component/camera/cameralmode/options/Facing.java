/*
 * Camera facing option with an integer code, parsed from request strings.
 */
package com.meituan.msi.api.component.camera.cameralmode.options;

import android.text.TextUtils;

public enum Facing {
    BACK(0),
    FRONT(1);

    private int value;

    Facing(int i) {
        value = i;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Only the exact lowercase "back" or "front" match; null, empty, "Front" or any other text
     * falls back to BACK.
     */
    public static Facing fromString(String s) {
        Facing defaultValue = BACK;
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }
        switch (s) {
            case "back": return BACK;
            case "front": return FRONT;
        }
        return defaultValue;
    }

}
