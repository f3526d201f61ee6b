/*
 * Models one shortcut icon entry of the home page. It holds the icon address, name, jump type,
 * jump value and jump address read from JSON, an optional bubble object, and a transient text
 * colour set on the client. equals and hashCode use the same six values, so entries compare by
 * content in lists and hash sets.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.newhome.model.KingKongBubble;

import java.io.Serializable;
import java.util.Objects;

public class HomepageKingKongItem implements Serializable {

    private static final long serialVersionUID = 4343924725208341125L;

    @SerializedName("iconUrl")
    @Expose
    private String iconUrl;
    /**
     * The jump fields are primitive int, unlike the Long in BannerVOList: an absent key reads as 0
     * instead of null.
     */
    @SerializedName("jumpTargetType")
    @Expose
    private int jumpTargetType;
    @SerializedName("jumpTargetValue")
    @Expose
    private int jumpTargetValue;
    @SerializedName("jumpUrl")
    @Expose
    private String jumpUrl;
    @SerializedName("name")
    @Expose
    private String name;
    /** Page B's bubble over the icon; null when the entry has none. */
    @SerializedName("kingKongBubble")
    @Expose
    private KingKongBubble kingKongBubble;

    /**
     * Being transient, Gson's default settings skip it and Java serialization drops it, so it
     * reads 0 until setTextColor runs.
     */
    private transient int textColor;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getJumpTargetType() {
        return jumpTargetType;
    }

    public void setJumpTargetType(int jumpTargetType) {
        this.jumpTargetType = jumpTargetType;
    }

    public int getJumpTargetValue() {
        return jumpTargetValue;
    }

    public void setJumpTargetValue(int jumpTargetValue) {
        this.jumpTargetValue = jumpTargetValue;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public KingKongBubble getKingKongBubble() {
        return kingKongBubble;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        // getClass is used instead of instanceof, so a subclass instance never equals a base
        // instance.
        if (getClass() == obj.getClass()) {
            HomepageKingKongItem kingKongItem = (HomepageKingKongItem) obj;
            // TextUtils.equals counts two nulls as equal. Two items alike in all else but with
            // textColor 0 and 1 are unequal. kingKongBubble is not compared, so items that differ
            // only in bubble are equal.
            return TextUtils.equals(kingKongItem.iconUrl, this.iconUrl)
                    && TextUtils.equals(kingKongItem.name, this.name)
                    && kingKongItem.jumpTargetValue == this.jumpTargetValue
                    && kingKongItem.jumpTargetType == this.jumpTargetType
                    && TextUtils.equals(kingKongItem.jumpUrl, this.jumpUrl)
                    && kingKongItem.textColor == this.textColor;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal items share a hash code.
        return Objects.hash(iconUrl, name, jumpTargetValue, jumpTargetType, jumpUrl, textColor);
    }

}
