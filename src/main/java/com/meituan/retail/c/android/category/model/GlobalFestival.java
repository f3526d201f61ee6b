/*
 * Gson-mapped id with a styled name; neither field has a default, so name stays null when the JSON
 * omits it.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class GlobalFestival implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public StyleText name;
}
