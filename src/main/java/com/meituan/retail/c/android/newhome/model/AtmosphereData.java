/*
 * Holds the home page's decoration settings as read from JSON by Gson: picture urls, hex color
 * strings and a list of brand icon urls. It also keeps an in-memory map from picture url to
 * fetched Bitmap. The map is transient, so Java serialization skips it, and it has no @Expose or
 * @SerializedName. The list and map getters create an empty container when the field is null, so
 * they never return null. The other getters return null for any key the JSON lacked.
 */
package com.meituan.retail.c.android.newhome.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtmosphereData implements Serializable {
    /**
     * Passed into each PatchProxy check in this class; when PatchProxy.isSupport accepts it for a
     * method's key, that method's work is handed to PatchProxy.accessDispatch.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Home page vegetable entrance title picture url
     */
    @Expose
    @SerializedName("vegetableMarketTitlePic")
    private String vegetableMarketTitlePic;
    /**
     * The atmosphere picture url of the vegetable basket
     */
    @Expose
    @SerializedName("vegetableMarketPic")
    private String vegetableMarketPic;

    /**
     * Color (hexadecimal color value) used for home category page atmosphere rendering
     */
    @Expose
    @SerializedName("homePageCategoryColor")
    private String homePageCategoryColor;

    /**
     * Home category page category atmosphere picture
     */
    @Expose
    @SerializedName("homePageCategoryPic")
    private String homePageCategoryPic;

    /**
     * Color (hexadecimal color value) used for announcement area atmosphere rendering
     */
    @Expose
    @SerializedName("noticeColor")
    private String noticeColor;

    /**
     * Characters of the brand promotion atmosphere background color (hexadecimal color values)
     */
    @Expose
    @SerializedName("brandPromotionColor")
    private String brandPromotionColor;

    /**
     * Brand Promotion Icon Carousel
     */
    @Expose
    @SerializedName("brandPromotionIconPics")
    private List<String> brandPromotionIconPics;

    /**
     * Brand promotion banner background plot
     */
    @Expose
    @SerializedName("brandPromotionPic")
    private String brandPromotionPic;

    /** The picture behind page B's top banner. */
    @Expose
    @SerializedName("bannerBgPic")
    private String bannerBgPic;

    /** The atmosphere's pictures fetched so far, by their url; filled by whoever fetches them. */
    private transient Map<String, Bitmap> downloadedAtmospherePics;

    public AtmosphereData() {
        // The constructor has no body beyond the patch check, so all fields start null whichever
        // way this goes.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a1caaac77fe040adc0eaaa3fa3616e05", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a1caaac77fe040adc0eaaa3fa3616e05", new Class[0], Void.TYPE);
        }
    }

    public String getBrandPromotionColor() {
        return this.brandPromotionColor;
    }

    public void setBrandPromotionColor(String brandPromotionColor) {
        this.brandPromotionColor = brandPromotionColor;
    }

    public List<String> getBrandPromotionIconPics() {
        // When a patch handles the call, its result is returned as is and the lazy creation below
        // is skipped.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2c5da0fb9345a0c71756fee55122238e", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2c5da0fb9345a0c71756fee55122238e", new Class[0], List.class);
        }
        // The new list is stored in the field, so later calls return the same instance and
        // anything a caller adds to it is kept.
        if (this.brandPromotionIconPics == null) {
            this.brandPromotionIconPics = new ArrayList();
        }
        return this.brandPromotionIconPics;
    }

    public void setBrandPromotionIconPics(List<String> list) {
        this.brandPromotionIconPics = list;
    }

    public String getBrandPromotionPic() {
        return this.brandPromotionPic;
    }

    public void setBrandPromotionPic(String brandPromotionPic) {
        this.brandPromotionPic = brandPromotionPic;
    }

    public String getHomePageCategoryColor() {
        return this.homePageCategoryColor;
    }

    public void setHomePageCategoryColor(String homePageCategoryColor) {
        this.homePageCategoryColor = homePageCategoryColor;
    }

    public String getHomePageCategoryPic() {
        return this.homePageCategoryPic;
    }

    public void setHomePageCategoryPic(String homePageCategoryPic) {
        this.homePageCategoryPic = homePageCategoryPic;
    }

    /**
     * There is no matching setter, so this value comes only from the "bannerBgPic" JSON key.
     */
    public String getBannerBgPic() {
        return bannerBgPic;
    }

    public Map<String, Bitmap> getDownloadedAtmospherePics() {
        // Being transient, the field is null again after Java deserialization; this check then
        // hands back a fresh empty map. Pictures stored earlier must be fetched and put in again.
        if (downloadedAtmospherePics == null) {
            downloadedAtmospherePics = new HashMap<>();
        }
        return downloadedAtmospherePics;
    }

    public String getNoticeColor() {
        return this.noticeColor;
    }

    public void setNoticeColor(String noticeColor) {
        this.noticeColor = noticeColor;
    }

    public String getVegetableMarketPic() {
        return this.vegetableMarketPic;
    }

    public void setVegetableMarketPic(String vegetableMarketPic) {
        this.vegetableMarketPic = vegetableMarketPic;
    }

    public String getVegetableMarketTitlePic() {
        return this.vegetableMarketTitlePic;
    }

    public void setVegetableMarketTitlePic(String vegetableMarketTitlePic) {
        this.vegetableMarketTitlePic = vegetableMarketTitlePic;
    }
}
