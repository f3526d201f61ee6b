/*
 * Holds one splash video asset as parsed by Gson from the keys id, type, path and url. Being
 * Serializable lets it travel inside a VideoData, and toString lists all four fields.
 */
package com.meituan.retail.c.android.splash;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class VideoAsset implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("id")
    public String id;   //视频id

    @SerializedName("type")
    public String type;    //资源类型

    @SerializedName("path")
    public String path;    //视频文件路径

    @SerializedName("url")
    public String url;

    @Override
    public String toString() {
        // When a patched version of toString exists, its string is returned instead of the one
        // built below.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 8240511)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 8240511);
        }
        return "VideoAsset{" +
                "id=" + id +
                "type=" + type +
                "path=" + path +
                "url=" + url +
                "}";
    }
}
