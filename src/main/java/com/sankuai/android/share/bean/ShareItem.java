package com.sankuai.android.share.bean;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.meituan.retail.v.android.R;

/**
 * iconRes is transient, so reflection-based serializers skip it. After the no-argument constructor
 * it is 0, meaning no drawable.
 */
public final class ShareItem {
    public int shareChannel;
    @DrawableRes
    public transient int iconRes;
    public String url;
    public String iconUrl;
    public String title;
    public String tag;
    public String jumpPath;
    public String originId;
    public String bubbleText;

    public final int getIconRes() {
        return this.iconRes;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getJumpPath() {
        return this.jumpPath;
    }

    public final String getOriginId() {
        return this.originId;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getShareChannel() {
        return this.shareChannel;
    }

    /** The channel's panel flag (IShareBase.ShareType value); the same as getShareChannel(). */
    public final int getFlags() {
        return this.shareChannel;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * A null path and an empty path both count as no jump path.
     */
    public final boolean hasJumpPath() {
        return !TextUtils.isEmpty(this.jumpPath);
    }

    /**
     * Returns this so calls can be chained with setOriginId. setTag returns nothing.
     */
    public final ShareItem setJumpPath(String jumpPath) {
        this.jumpPath = jumpPath;
        return this;
    }

    public final ShareItem setOriginId(String originId) {
        this.originId = originId;
        return this;
    }

    public final boolean hasIconUrl() {
        return !TextUtils.isEmpty(this.iconUrl);
    }

    /** Sets the link of the item's icon; returns this. */
    public final ShareItem withLinkUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    /** Tags a sub-platform item with its channel id; returns this. */
    public final ShareItem withSubtitle(String channelId) {
        this.tag = channelId;
        return this;
    }

    /** The short label shown over the item's icon (three characters at most). */
    public final void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
    }

    public final String getBubbleText() {
        return this.bubbleText;
    }

    public ShareItem() {
    }

    public ShareItem(int shareChannel, String title) {
        this.shareChannel = shareChannel;
        this.iconRes = R.drawable.share_ic_base_share_default;
        this.title = title;
    }

    /**
     * @param channelId the channel's key, e.g. "wx" (getTag()); the icon's link is set with
     *                  withLinkUrl
     */
    public ShareItem(int shareChannel, String title, String channelId) {
        this.shareChannel = shareChannel;
        this.iconRes = R.drawable.share_ic_base_share_default;
        this.title = title;
        this.tag = channelId;
    }

    /**
     * @param title    分享文案
     * @param url      分享url
     * @param iconUrl  分享图标
     */
    public ShareItem(String title, String url, String iconUrl) {
        // Unlike the other constructors, this one fixes the channel at 262144 instead of taking it
        // from the caller.
        this.shareChannel = 262144;
        this.iconRes = R.drawable.share_ic_base_share_default;
        this.title = title;
        this.url = url;
        this.iconUrl = iconUrl;
    }

}
