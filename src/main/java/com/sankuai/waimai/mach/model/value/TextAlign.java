/*
 * Maps text alignment keywords to android.view.Gravity flags, read back through getValue.
 */
package com.sankuai.waimai.mach.model.value;

import android.view.Gravity;

public enum TextAlign {
    left("left", Gravity.LEFT),
    right("right", Gravity.RIGHT),
    /**
     * center is Gravity.CENTER, which centers on both axes, while center_vertical only centers
     * vertically.
     */
    center("center", Gravity.CENTER),
    top("top", Gravity.TOP),
    bottom("bottom", Gravity.BOTTOM),
    center_vertical("center-vertical", Gravity.CENTER_VERTICAL);

    String name;
    int value;

    TextAlign(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public static TextAlign fromString(String name) {
        // The keyword "center-vertical" uses a hyphen; any unknown keyword yields left, and null
        // throws NullPointerException.
        switch (name) {
            case "left":
                return TextAlign.left;
            case "right":
                return TextAlign.right;
            case "center":
                return TextAlign.center;
            case "top":
                return TextAlign.top;
            case "bottom":
                return TextAlign.bottom;
            case "center-vertical":
                return TextAlign.center_vertical;
            default:
                return TextAlign.left;
        }
    }

    public int getValue() {
        return value;
    }
}
