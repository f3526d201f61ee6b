/*
 * Holds tab bar badge styling as public mutable fields, each starting from the matching DEFAULT_
 * constant. @Keep stops code shrinking from removing or renaming the class and its nested
 * BorderCornerRadius.
 */
package com.meituan.msc.modules.api.msi.tabbar;

import androidx.annotation.Keep;

@Keep
public class BadgeStyle {

    public static final int DEFAULT_BORDER_SIZE = 0;
    public static final String DEFAULT_BORDER_COLOR = "#ffffff";
    /**
     * A borderRadius of -1 marks the radius as not set.
     */
    public static final int DEFAULT_NOT_SET_BORDER_RADIUS = -1;
    public static final String DEFAULT_BACKGROUND_COLOR = "#ff0000";
    public static final int DEFAULT_FONT_SIZE = 10;
    public static final String DEFAULT_FONT_WEIGHT = "normal";
    public static final String DEFAULT_COLOR = "#ffffff";
    public static final int DEFAULT_WIDTH = -2;
    public static final int DEFAULT_HEIGHT = 12;
    public static final int DEFAULT_BADGE_MODE = 0;

    @Keep
    public static class BorderCornerRadius {
        public int topLeft;
        public int topRight;
        public int bottomLeft;
        public int bottomRight;
    }

    /**
     * BadgeOffset declares no fields, so an offset instance carries no values.
     */
    public static final class BadgeOffset {

    }

    public int borderSize = DEFAULT_BORDER_SIZE;
    public String borderColor = DEFAULT_BORDER_COLOR;
    public int borderRadius = DEFAULT_NOT_SET_BORDER_RADIUS;
    /**
     * Starts as null, unlike the scalar fields, so it must be checked before use.
     */
    public BorderCornerRadius borderCornerRadius;
    public String backgroundColor = DEFAULT_BACKGROUND_COLOR;
    public int fontSize = DEFAULT_FONT_SIZE;
    public String fontWeight = DEFAULT_FONT_WEIGHT;
    public String color = DEFAULT_COLOR;
    public BadgeOffset offset;
    public int height = DEFAULT_HEIGHT;
    public int width = DEFAULT_WIDTH;
    public int badgeMode = DEFAULT_BADGE_MODE;
}
