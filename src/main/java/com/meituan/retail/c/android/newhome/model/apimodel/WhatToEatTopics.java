/*
 * Topic card inside a WhatToEatTags entry, reusing WhatToEatCookBook.CookBookImage for its picture
 * beside a styled name, a subject id and an image style string, which default to empty or 0 when
 * keys are absent.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class WhatToEatTopics implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("image")
    public WhatToEatCookBook.CookBookImage image = new WhatToEatCookBook.CookBookImage();

    // 专题名称
    @SerializedName("topicName")
    public StyleText topicName = new StyleText("", "");

    @SerializedName("iretail")
    public String iretail = "";

    @SerializedName("subjectId")
    public int subjectId = 0;

    @SerializedName("imageStyle")
    public String imageStyle = "";
}
