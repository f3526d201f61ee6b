/*
 * Gson-mapped wrapper around a list of SkuSpecChoices under the key selectedSkuSpecList. The field
 * starts as an empty ArrayList, so a missing key leaves an empty list rather than null.
 */
package com.meituan.retail.c.android.goodsdetail.model.selection;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkuSpecChoicesList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("selectedSkuSpecList")
    public List<SkuSpecChoices> mSelectedSkuSpecList = new ArrayList<>();
}
