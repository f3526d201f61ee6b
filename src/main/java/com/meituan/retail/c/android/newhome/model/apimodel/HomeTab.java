/*
 * Describes one tab of the home feed's tab bar: a numeric id and type, a styled name and sub-name,
 * and a private icon holder, all read from JSON by Gson.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;

import java.io.Serializable;

public class HomeTab implements Serializable {

    @SerializedName("tabId")
    public int tabId;

    @SerializedName("tabName")
    public StyleText tabName;

    @SerializedName("tabSubName")
    public StyleText tabSubName;

    @SerializedName("tabType")
    public int tabType;

    @SerializedName("tabIcon")
    private TabIcon tabIcon;

    private static final class TabIcon implements Serializable {

        @SerializedName("url")
        private String url;
    }

    public HomeTab() {
    }

    @Nullable
    public String iconUrl() {
        // Guards against a missing tabIcon object by returning null; otherwise it returns the
        // icon's url, which may itself be null.
        return tabIcon == null ? null : tabIcon.url;
    }

    @Nullable
    public String getName() {
        return tabName == null ? null : tabName.text;
    }
}
