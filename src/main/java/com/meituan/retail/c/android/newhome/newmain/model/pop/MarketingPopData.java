package com.meituan.retail.c.android.newhome.newmain.model.pop;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;

import java.io.Serializable;

/**
 * 首页营销类的气泡
 */
public class MarketingPopData implements Serializable {

    static {
        com.meituan.android.paladin.PaladinEntry.record("0cbde69084c06eeb419dbd9ad8234386");
    }

    /**
     * Gson reads the fields under these serialized names. A key missing from the JSON leaves its
     * field null.
     */
    @SerializedName("picUrl")
    @Expose
    private String picUrl;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("expireSecond")
    @Expose
    private Integer expireSecond;
    @SerializedName("style")
    @Expose
    private Style style;
    /**
     * Integer rather than int, so an absent value stays null instead of 0. Callers of getBubbleId
     * must check for null.
     */
    @SerializedName("bubbleId")
    @Expose
    private Integer bubbleId;


    public Integer getBubbleId() {
        return bubbleId;
    }

    public String getLink() {
        return link;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getContent() {
        return content;
    }

    /** The icon's picture: picUrl under the name the icon reads it by. */
    public String getImageUrl() {
        return picUrl;
    }

    /** The bubble's id, as the pop's reports name it. */
    public Integer getId() {
        return bubbleId;
    }

    /** The bubble's text, as the pop's reports name it. */
    public String getName() {
        return content;
    }

    /** Where a tap on the icon goes. */
    public String getJumpUrl() {
        return link;
    }
}
