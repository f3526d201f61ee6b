/*
 * Holds the new-user area entry of the home response. It has the same six JSON keys and types as
 * BannerVOList but no background colour. Gson fills the fields by key; each getter returns the
 * stored value and each setter replaces it.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewUserArea implements Serializable {

    /**
     * Fixed serialization id; changing it stops previously serialized objects from loading.
     */
    private static final long serialVersionUID = 1022722494781274826L;
    @SerializedName("appletTargetUrl")
    @Expose
    private String appletTargetUrl;
    @SerializedName("id")
    @Expose
    private Long id;
    /**
     * The Long and Boolean fields are null when their key is absent, and unboxing them without a
     * check throws a NullPointerException.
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
