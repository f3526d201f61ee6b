/*
 * Holds one splash media entry, with its type, a remote url and a local url, all assigned together
 * by the constructor.
 */
package com.meituan.retail.android.splash;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

/**
 * 启动页图片数据
 */
public class PicData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 媒体类型
     */
    @SerializedName("type")
    public String type;

    /**
     * 图片地址
     */
    @SerializedName("url")
    public String url;

    /**
     * 本地地址
     */
    @SerializedName("localUrl")
    public String localUrl;

    public PicData(String type, String url, String localUrl) {
        Object[] args = {type, url, localUrl};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // When a Robust patch applies, it runs in place of the constructor body and returns, so
        // none of the three fields is assigned here.
        if (PatchProxy.isSupport(args, this, redirect, 4708476)) {
            PatchProxy.accessDispatch(args, this, redirect, 4708476);
            return;
        }
        this.type = type;
        this.url = url;
        this.localUrl = localUrl;
    }
}
