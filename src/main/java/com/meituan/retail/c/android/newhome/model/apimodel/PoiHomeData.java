/*
 * Top-level model for the home page response. It gathers top and middle banners, the brand
 * promotion block, the shortcut icon list, a new-user area, a notice list, a message jump address
 * and a common-order flag. Gson fills each field from its JSON key. The getters hand back the
 * stored lists themselves, so a caller that edits a returned list changes this object.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PoiHomeData implements Serializable {

    private static final long serialVersionUID = 8453254123420305862L;
    /**
     * The lists start empty, so JSON without a key still gives an empty list. A JSON null for that
     * key, or a setter called with null, still leaves the field null.
     */
    @SerializedName("bannerVOList")
    @Expose
    private List<BannerVOList> bannerVOList = new ArrayList<>();
    @SerializedName("brandPromotion")
    @Expose
    private BrandPromotion brandPromotion;
    /**
     * The JSON key homepageCategoryList differs from the field name; parsing relies on the key,
     * not the name.
     */
    @SerializedName("homepageCategoryList")
    @Expose
    private List<HomepageKingKongItem> homepageKingKongItemList = new ArrayList<>();
    @SerializedName("imJumpUrl")
    @Expose
    private String imJumpUrl;
    @SerializedName("newUserArea")
    @Expose
    private NewUserArea newUserArea;
    @SerializedName("noticeList")
    @Expose
    private List<NoticeList> noticeList = new ArrayList<>();
    /**
     * Boxed, so it is null when absent; check for null as a third state before unboxing.
     */
    @SerializedName("showCommonOrder")
    @Expose
    private Boolean showCommonOrder;
    /**
     * The middle banners reuse BannerVOList, so both banner lists share one entry shape.
     */
    @SerializedName("middleBannerVOList")
    @Expose
    private List<BannerVOList> middleBannerVOList = new ArrayList<>();

    public List<BannerVOList> getBannerVOList() {
        return bannerVOList;
    }

    public void setBannerVOList(List<BannerVOList> bannerVOList) {
        this.bannerVOList = bannerVOList;
    }

    public BrandPromotion getBrandPromotion() {
        return brandPromotion;
    }

    public void setBrandPromotion(BrandPromotion brandPromotion) {
        this.brandPromotion = brandPromotion;
    }

    public List<HomepageKingKongItem> getHomepageKingKongItemList() {
        return homepageKingKongItemList;
    }

    public void setHomepageKingKongItemList(List<HomepageKingKongItem> homepageKingKongItemList) {
        this.homepageKingKongItemList = homepageKingKongItemList;
    }

    public String getImJumpUrl() {
        return imJumpUrl;
    }

    public void setImJumpUrl(String imJumpUrl) {
        this.imJumpUrl = imJumpUrl;
    }

    public NewUserArea getNewUserArea() {
        return newUserArea;
    }

    public void setNewUserArea(NewUserArea newUserArea) {
        this.newUserArea = newUserArea;
    }

    public List<NoticeList> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<NoticeList> noticeList) {
        this.noticeList = noticeList;
    }

    public Boolean getShowCommonOrder() {
        return showCommonOrder;
    }

    public void setShowCommonOrder(Boolean showCommonOrder) {
        this.showCommonOrder = showCommonOrder;
    }

    public List<BannerVOList> getMiddleBannerVOList() {
        return middleBannerVOList;
    }

    public void setMiddleBannerVOList(List<BannerVOList> middleBannerVOList) {
        this.middleBannerVOList = middleBannerVOList;
    }

}
