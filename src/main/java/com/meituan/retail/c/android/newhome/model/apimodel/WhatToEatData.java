/*
 * Top-level payload of the what-to-eat section: a styled label, a title and a more link over a
 * list of WhatToEatTags, each carrying its own cookbooks and topics. Empty initializers keep these
 * fields non-null when keys are missing.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WhatToEatData implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("label")
    public StyleText label = new StyleText("", "");

    @SerializedName("moreUrl")
    public StyleText moreUrl = new StyleText("", "");

    @SerializedName("title")
    public StyleText title = new StyleText("", "");

    @SerializedName("tags")
    public List<WhatToEatTags> tags = new ArrayList<>();
}
