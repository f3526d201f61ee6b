package com.meituan.retail.c.android.model.iconrain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** An icon rain over the home: how long it rains and how long one icon falls (seconds), and its icons. */
public class IconRain implements Serializable {
    @SerializedName("iconLifeTime")
    public int iconLifeTime;
    @SerializedName("totalLifeTime")
    public int totalLifeTime;
    @SerializedName("icons")
    public List<Icon> icons;

    /** One kind of falling icon: its image and how many of it fall each second. */
    public static class Icon implements Serializable {
        @SerializedName("iconUrl")
        public String iconUrl;
        @SerializedName("frequency")
        public int frequency;
    }
}
