/*
 * One titled section: categoryName plus its "serviceList" entries deserialized into MyServiceInfo
 * objects.
 */
package com.meituan.retail.c.android.mine.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;

public class MineContentItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("categoryName")
    public String categoryName;

    /**
     * Declared as ArrayList rather than List, so Gson builds that concrete list type.
     */
    @SerializedName("serviceList")
    public ArrayList<MyServiceInfo> myServiceInfoList;
}
