/*
 * Describes a recipe card of the home feed: an id, one picture with its size and title, and styled
 * texts for name, ingredients, difficulty, time and description, all filled by Gson from JSON
 * keys.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;

import java.io.Serializable;

public class CookBook implements Serializable {
    @SerializedName("cookbookId")
    public long cookbookId;

    /**
     * The JSON key is picUrls, but it maps to a single Pic object, not a list.
     */
    @SerializedName("picUrls")
    public Pic pic;

    @SerializedName("name")
    public StyleText name;

    @SerializedName("ingredientNames")
    public StyleText ingredientNames;

    @SerializedName("hardLevel")
    public StyleText hardLevel;

    @SerializedName("spend")
    public StyleText spend;

    @SerializedName("description")
    public StyleText description;

    public static class Pic implements Serializable {
        @SerializedName("url")
        public String url;

        @SerializedName("height")
        public int height;

        /**
         * width and height are 0 when absent, so a ratio built from them must check for zero
         * before dividing.
         */
        @SerializedName("width")
        public int width;

        @SerializedName("title")
        public String title;
    }

    /** A cook-book video, as the home feed's video card carries it. */
    public static class Video implements Serializable {
    }
}
