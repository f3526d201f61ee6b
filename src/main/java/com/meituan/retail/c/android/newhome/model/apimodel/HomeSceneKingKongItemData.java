/*
 * Gson model for one HomeSceneKingKong icon entry: title, subtitle, jump and picture strings, plus
 * ids for scene, position, board type, sku, jump target and three category levels. The four
 * leading strings default to empty. titlePic has no default, so it is null when absent, and the
 * numbers are 0.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

/**
 * 金刚区组件的数据结构
 */
public class HomeSceneKingKongItemData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("d78137472fa615d1624b4fc9347d7a43");
    }

    private static final long serialVersionUID = 2935799202133075054L;

    // 金刚区icon上部标题
    @SerializedName("title")
    public String title = "";

    // 金刚区icon的下部标题
    @SerializedName("subTitle")
    public String subTitle = "";

    // 跳转协议
    @SerializedName("jumpProtocol")
    public String jumpProtocol = "";

    // 金刚区icon地址
    @SerializedName("pic")
    public String pic = "";

    // 标题图片地址
    @SerializedName("titlePic")
    public String titlePic;

    //  场景ID
    @SerializedName("id")
    public int sceneId;

    // 位置
    @SerializedName("position")
    public int position;

    // 场景类型
    @SerializedName("boardType")
    public int boardType;

    // 商品id
    @SerializedName("skuId")
    public long skuId;

    // 跳转的目标类型
    @SerializedName("jumpTargetType")
    public int jumpTargetType;

    /**
     * The three category ids arrive under keys matching their field names. A missing key leaves 0,
     * which cannot be told apart from an id of 0.
     */
    @SerializedName("categoryId")
    public int categoryId;

    @SerializedName("secondCategoryId")
    public int secondCategoryId;

    @SerializedName("thirdCategoryId")
    public int thirdCategoryId;

    @SerializedName("subjectId")
    public int subjectId;
}
