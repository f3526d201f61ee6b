/*
 * Serializable model of a promotional label banner with an optional picture plus a styled name and
 * description, any of which may be null. Fields without @SerializedName are read by Gson under
 * their own names, so picUrl, labelName and labelDesc are the expected JSON keys.
 */
package com.meituan.retail.c.android.trade.bean;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

/**
 * 超市运营活动标签接口 底部悬浮浴层
 */

public class LabelBanner implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after compatible field
     * changes, and the nested Image does the same.
     */
    private static final long serialVersionUID = 1L;

    @Nullable
    public Image picUrl;

    @Nullable
    public StyleText labelName;

    @Nullable
    public StyleText labelDesc;

    public static class Image implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final long serialVersionUID = 1L;
        @SerializedName("title")
        private String title;

        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }

}
