/*
 * Describes one splash entry as parsed by Gson. It holds image urls, an id and name, start and end
 * times, a display duration, a jump target, the POI ids it applies to, an anchor and an optional
 * time rule. toString renders most of these fields but leaves out name, duration and anchor.
 */
package com.meituan.retail.android.splash;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.ArrayList;

public class SplashItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 图片地址
     */
    @SerializedName("url")
    public String url;

    /**
     * 图片id
     */
    @SerializedName("id")
    public long id;

    // 图片名
    @SerializedName("name")
    public String name;

    // 图片起效时间
    @SerializedName("stime")
    public long startTime;

    /**
     * 图片过期时间
     */
    @SerializedName("etime")
    public long endTime;

    // 展示时长
    @SerializedName("duration")
    public int duration;

    // 跳转目标容器标识
    @SerializedName("jumpApp")
    public String jumpApp;

    // 跳转协议
    @SerializedName("jumpProtocol")
    public String jumpProtocol;

    /**
     * 生效Poi
     */
    @SerializedName("poiIds")
    public ArrayList<Long> poiIds;

    /**
     * Nested object parsed with AnchorData's own mapping; it stays null when the key is absent.
     */
    @SerializedName("anchor")
    public AnchorData anchor;


    /**
     * Nested SplashTimeRule; its own toString output is embedded when this item is printed.
     */
    @SerializedName("splashTimeRule")
    public SplashTimeRule splashTimeRule;


    @SerializedName("newImageUrl")
    public String newImageUrl;

    @SerializedName("buttonImageUrl")
    public String buttonImageUrl;


    @SerializedName("videoComponentUrl")
    public String videoComponentUrl;

    /**
     * Returns the stored list itself rather than a copy, so changes made by a caller show up in
     * this item.
     */
    public final ArrayList<Long> getPoiIds() {
        return this.poiIds;
    }

    @Override
    public final String toString() {
        ChangeQuickRedirect changeQuickRedirect = SplashItem.changeQuickRedirect;
        // When a Robust patch applies, its string is returned instead of the one built below.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 8216600)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 8216600);
        }

        // url, jumpApp and jumpProtocol are wrapped in single quotes. The last three url fields
        // are printed bare, so a null value appears as null.
        return "SplashItem{url='" + this.url + '\'' +
                ", id=" + this.id +
                ", startTime=" + this.startTime +
                ", endTime=" + this.endTime +
                ", jumpApp='" + this.jumpApp + '\'' +
                ", jumpProtocol='" + this.jumpProtocol + '\'' +
                ", poiIds=" + this.poiIds +
                ", splashTimeRule=" + this.splashTimeRule +
                ", newImageUrl=" + this.newImageUrl +
                ", buttonImageUrl=" + this.buttonImageUrl +
                ", videoComponentUrl=" + this.videoComponentUrl +
                '}';
    }
}
