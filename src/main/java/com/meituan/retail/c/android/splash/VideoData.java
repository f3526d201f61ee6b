/*
 * Gson wrapper for the splash video payload: its "assets" array becomes a list of VideoAsset, and
 * toString prints that list.
 */
package com.meituan.retail.c.android.splash;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class VideoData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Gson leaves this null when the JSON has no "assets" key, and toString then prints
     * "assets=null".
     */
    @SerializedName("assets")
    public List<VideoAsset> assets;

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 9368762)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 9368762);
        }
        return "VideoData{" +
                "assets=" + assets +
                '}';
    }
}
