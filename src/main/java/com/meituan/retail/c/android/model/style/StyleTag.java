/*
 * Gson-mapped, serializable tag description: a priority, a tagType that pairs with the text or
 * image constants, a styleText or image payload, and a numeric type category.
 */
package com.meituan.retail.c.android.model.style;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StyleTag implements Serializable {
    public static final int TYPE_BRAND = 4;
    public static final int TAG_TYPE_TEXT = 0;
    public static final int TAG_TYPE_IMAGE = 1;

    private static final long serialVersionUID = -3025518680682317760L;
    @SerializedName("priority")
    public int priority;
    @SerializedName("tagType")
    public int tagType;
    @SerializedName("styleText")
    public StyleText styleText;
    @SerializedName("image")
    public Image image;

    /**
     * Category constants, numbered 1 to 4 together with TYPE_BRAND above.
     */
    public static final int TYPE_PERFORMANCE = 1;
    public static final int TYPE_PROMOTION = 2;
    public static final int TYPE_PROPERTY = 3;

    @SerializedName("type")
    public int type;

    /**
     * Image size arrives as plain ints, so a missing width or height key leaves the field at 0.
     */
    public static class Image implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }
}
