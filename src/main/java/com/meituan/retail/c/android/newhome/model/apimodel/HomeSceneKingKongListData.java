/*
 * Wraps the icon entries that Gson reads from the JSON key sceneCategoryVOList, which differs from
 * the field name. The list starts empty, so a missing key yields no entries instead of null.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 金刚区数据模型，用于组装金刚区的UI
 */
public class HomeSceneKingKongListData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("3774e7adebd05958ec50a88f8c2c99e7");
    }

    private static final long serialVersionUID = 1512735407645158043L;

    @SerializedName("sceneCategoryVOList")
    public List<HomeSceneKingKongItemData> sceneKingKongList = new ArrayList<HomeSceneKingKongItemData>();
}
