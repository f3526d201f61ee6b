/*
 * Wraps one boolean read from the JSON key "show"; when that key is absent, Gson leaves it false.
 */
package com.meituan.retail.c.android.mine.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class BlgShowSelfItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("show")
    public boolean show;
}
