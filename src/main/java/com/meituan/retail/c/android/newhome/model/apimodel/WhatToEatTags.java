/*
 * One tag under WhatToEatData, grouping recipe cards (WhatToEatCookBook) and topic cards
 * (WhatToEatTopics) behind a styled tag name and a more click.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.ClickText;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WhatToEatTags implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("cookbooks")
    public List<WhatToEatCookBook> cookbooks = new ArrayList<>();

    // 标签名称
    @SerializedName("tag")
    public StyleText tag = new StyleText("", "");

    @SerializedName("topics")
    public List<WhatToEatTopics> topics = new ArrayList<>();

    /**
     * The -1 here and the 0 for tagId remain when those keys are absent from the JSON.
     */
    @SerializedName("type")
    public int type = -1;

    @SerializedName("moreClick")
    public ClickText moreClick = new ClickText();

    @SerializedName("tagId")
    public long tagId = 0;
}
