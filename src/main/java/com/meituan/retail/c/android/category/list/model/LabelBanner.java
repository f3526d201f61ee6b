/*
 * Describes the label banner of a goods page: two styled texts and a picture with its width and
 * height, any of which may be null.
 */
package com.meituan.retail.c.android.category.list.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class LabelBanner implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed at 1, so Java serialization keeps accepting stored copies after compatible edits.
     */
    private static final long serialVersionUID = 1;
    @Nullable
    public StyleText labelDesc;
    @Nullable
    public StyleText labelName;
    @Nullable
    public Image picUrl;

    public static class Image implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final long serialVersionUID = 1;
        /**
         * Width and height are ints that default to 0 when their keys are absent.
         */
        @SerializedName("height")
        public int height;
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
    }
}
