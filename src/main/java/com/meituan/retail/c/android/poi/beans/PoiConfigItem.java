/*
 * Holds data for one poiId that Gson reads: an image with its size, title and URL, and a list of
 * tags, each with an icon URL, a style id and text.
 */
package com.meituan.retail.c.android.poi.beans;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class PoiConfigItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("poiId")
    public long poiId;
    @SerializedName("propagandaImage")
    public PropagandaImage propagandaImage;
    @SerializedName("propagandas")
    public List<Tag> propagandas;

    /**
     * As a static nested class, it can be built without an enclosing PoiConfigItem.
     */
    public static class PropagandaImage implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("height")
        public int height;
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
    }

    /**
     * Unlike PropagandaImage, this is a non-static inner class, so each Tag keeps a reference to
     * an enclosing PoiConfigItem.
     */
    public class Tag implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("iconUrl")
        public String iconUrl;
        @SerializedName("styleId")
        public String styleId;
        @SerializedName("text")
        public String text;
    }
}
