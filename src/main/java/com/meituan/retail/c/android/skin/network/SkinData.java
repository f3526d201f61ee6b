/*
 * Gson-mapped, serializable holder for a skin's theme name, read from the JSON key themeName.
 */
package com.meituan.retail.c.android.skin.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkinData implements Serializable {

    /**
     * 皮肤名称
     */
    @SerializedName("themeName")
    public String themeName;

    static {
        com.meituan.android.paladin.PaladinEntry.record("f58fec385128bda4415ef9dcc8cd73bd");
    }
}
