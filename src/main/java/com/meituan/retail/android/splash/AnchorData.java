/*
 * Gson-mapped, serializable anchor for a splash item, holding an int type code with a row and a
 * column.
 */
package com.meituan.retail.android.splash;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class AnchorData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("type")
    public int type;

    // 行
    @SerializedName("row")
    public int row;

    // 列
    @SerializedName("column")
    public int column;
}
