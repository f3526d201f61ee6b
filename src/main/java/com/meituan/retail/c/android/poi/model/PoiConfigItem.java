/*
 * Carries a store's configuration as Gson maps it from the JSON keys named in @SerializedName: the
 * store id, a list of promotional entries and an optional advertising image.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class PoiConfigItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("poiId")
    public long poiId;

    /**
     * Typed as Object, so Gson fills the list with maps, lists, strings, numbers or booleans.
     */
    @SerializedName("propagandas")
    public List<Object> propagandas;

    /**
     * 广告图
     */
    @SerializedName("propagandaImage")
    public PropagandaImage propagandaImage;


    public static class PropagandaImage implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Width and height stay 0 when the JSON leaves them out.
         */
        @SerializedName("height")
        public int height;

        /**
         * 广告图
         */
        @SerializedName("url")
        public String url;

        @SerializedName("width")
        public int width;

        @SerializedName("title")
        public String title;
    }
}
