/*
 * Holds one banner entry of the home page response, which Gson parses from JSON. It has an image
 * address, two target addresses, a jump type, a clip flag and a background colour string. Each
 * field is bound to its JSON key by @SerializedName, and each getter returns the stored value
 * unchanged, so an absent key comes back as null.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerVOList implements Serializable {

    /**
     * Fixed so that Java-serialized copies keep loading while fields change; altering it makes
     * earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = 3770377236100538677L;
    @SerializedName("appletTargetUrl")
    @Expose
    private String appletTargetUrl;
    @SerializedName("id")
    @Expose
    private Long id;
    /**
     * The Long and Boolean fields stay null when their key is absent, so unboxing
     * getJumpTargetType or getNeedClip straight into long or boolean throws a
     * NullPointerException.
     */
    @SerializedName("jumpTargetType")
    @Expose
    private Long jumpTargetType;
    @SerializedName("needClip")
    @Expose
    private Boolean needClip;
    @SerializedName("pic")
    @Expose
    private String pic;
    @SerializedName("targetUrl")
    @Expose
    private String targetUrl;
    /** The page colour behind this banner ("#RRGGBB"), which page B's banner blends while swiping. */
    @SerializedName("bgColor")
    @Expose
    private String bgColor;

    /**
     * bgColor has no setter, so only Gson's reflective parsing fills it.
     */
    public String getBgColor() {
        return bgColor;
    }

    public String getAppletTargetUrl() {
        return appletTargetUrl;
    }

    public void setAppletTargetUrl(String appletTargetUrl) {
        this.appletTargetUrl = appletTargetUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getJumpTargetType() {
        return jumpTargetType;
    }

    public void setJumpTargetType(Long jumpTargetType) {
        this.jumpTargetType = jumpTargetType;
    }

    public Boolean getNeedClip() {
        return needClip;
    }

    public void setNeedClip(Boolean needClip) {
        this.needClip = needClip;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

}
