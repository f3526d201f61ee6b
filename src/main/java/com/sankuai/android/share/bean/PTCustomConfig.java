/*
 * Holds one custom share-panel entry as public mutable strings, any of which may be null. isValid
 * decides whether the entry is usable from six required fields, and isBubbleValid checks the
 * optional bubble text on its own.
 */
package com.sankuai.android.share.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class PTCustomConfig {
    public String id;
    public String cateId;
    public String cid;
    public String iconUrl;
    public String title;
    public String jumpUrl;
    public String channel;
    public String bubble;

    /**
     * Full form; a null or empty bubble only makes isBubbleValid false and does not affect
     * isValid.
     */
    public PTCustomConfig(@Nullable String id, @Nullable String cateId, @Nullable String cid, @Nullable String iconUrl, @Nullable String title,
                          @Nullable String jumpUrl, @Nullable String channel, @Nullable String bubble) {
        this.id = id;
        this.cateId = cateId;
        this.cid = cid;
        this.iconUrl = iconUrl;
        this.title = title;
        this.jumpUrl = jumpUrl;
        this.channel = channel;
        this.bubble = bubble;
    }

    /**
     * Leaves bubble null, so isBubbleValid is false for every entry built this way.
     */
    public PTCustomConfig(@Nullable String id, @Nullable String cateId, @Nullable String cid, @Nullable String iconUrl, @Nullable String title,
                          @Nullable String jumpUrl, @Nullable String channel) {
        this.id = id;
        this.cateId = cateId;
        this.cid = cid;
        this.iconUrl = iconUrl;
        this.title = title;
        this.jumpUrl = jumpUrl;
        this.channel = channel;
    }

    /**
     * jumpUrl and bubble are not checked, so an entry with every other field non-empty passes even
     * without a jumpUrl.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(cateId) && !TextUtils.isEmpty(cid)
                && !TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(channel);
    }

    public boolean isBubbleValid() {
        return !TextUtils.isEmpty(bubble);
    }
}
