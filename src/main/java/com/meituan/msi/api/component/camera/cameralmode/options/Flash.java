/*
 * Flash mode option whose integer codes 0 to 3 follow the order OFF, ON, TORCH, AUTO.
 */
package com.meituan.msi.api.component.camera.cameralmode.options;

import android.text.TextUtils;

public enum Flash {
    OFF(0),
    ON(1),
    TORCH(2),
    AUTO(3);

    private int value;

    Flash(int i) {
        value = i;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Accepts either the name or its digit, so "torch" and "2" both give TORCH; null, empty or
     * unknown text, such as "ON", returns AUTO.
     */
    public static Flash fromString(String s) {
        Flash defaultValue = AUTO;
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }

        switch (s) {
            case "off":
            case "0":
                return OFF;
            case "on":
            case "1":
                return ON;
            case "torch":
            case "2":
                return TORCH;
            case "auto":
            case "3":
                return AUTO;
        }
        return defaultValue;
    }

}
