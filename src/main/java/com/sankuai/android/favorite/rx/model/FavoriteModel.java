package com.sankuai.android.favorite.rx.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One favorite as the favorites server lists it: its type ("poi" or "deal") and the shop or deal
 * it names, with that item's optional attributes kept as raw JSON text.
 */
@Keep
public class FavoriteModel {
    public String type;
    @SerializedName("poimodel")
    public Item poi;
    @SerializedName("dealmodel")
    public Item deal;

    /** A favorited shop or deal. */
    @Keep
    public static class Item {
        public long id;
        public String optionalAttrs;
    }
}
