/*
 * Top-level payload for the page's sections: three MineContentItem modules read from orderModule,
 * serviceModule and assetsModule, and a bubble list read from serviceList.
 */
package com.meituan.retail.c.android.mine.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class MineContentModule implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Any of these keys missing from the JSON leaves its field null, so each module needs a null
     * check before use.
     */
    @SerializedName("orderModule")
    public MineContentItem orderModule;

    @SerializedName("serviceModule")
    public MineContentItem serviceModule;

    @SerializedName("assetsModule")
    public MineContentItem assetsModule;

    @SerializedName("serviceList")
    public List<MineBubbleItem> serviceList;

}
