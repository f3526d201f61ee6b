/*
 * Describes a topic card in the home feed: the string iretail, a numeric subject id, a goods image
 * and a styled topic name, each filled by Gson from its JSON key.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.StyleText;

import java.io.Serializable;

public class Subject implements Serializable {

    @SerializedName("iretail")
    public String iretail;

    @SerializedName("subjectId")
    public long subjectId;

    @SerializedName("image")
    public GoodsItem.Image image;

    @SerializedName("topicName")
    public StyleText topicName;


}
