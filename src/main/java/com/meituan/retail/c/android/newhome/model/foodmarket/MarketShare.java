/*
 * Carries the food-market share data, split into a friend-circle share (jump URL and preview
 * picture) and a single-friend share that adds a description and the sharer's nickname. Gson fills
 * the private fields through @SerializedName, and @Expose marks them for Gson builders that
 * exclude fields lacking it. Each constructor only routes through PatchProxy, so without a patch
 * all fields start null until decoding or a setter fills them.
 */
package com.meituan.retail.c.android.newhome.model.foodmarket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class MarketShare implements Serializable {

    /**
     * Robust patch hook passed to PatchProxy together with a method signature hash; each nested
     * class keeps its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 分享到朋友圈的时候需要的信息
     */
    @SerializedName("marketShareToCircle")
    @Expose()
    private MarketShareToCircle marketShareToCircle;

    /**
     * 分享给朋友的时候需要的信息
     */
    @SerializedName("marketShareToFriend")
    @Expose()
    private MarketShareToFriend marketShareToFriend;

    /**
     * Asks PatchProxy whether a patch covers this no-argument constructor, identified by the hash
     * string and the empty parameter type array; if so the patch runs, otherwise nothing happens.
     */
    public MarketShare() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3fd301e1cd94a198b02de4819002db7d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3fd301e1cd94a198b02de4819002db7d", new Class[0], Void.TYPE);
        }
    }

    /**
     * Returns null when the response had no marketShareToCircle key and no setter has run.
     */
    public MarketShareToCircle getMarketShareToCircle() {
        return marketShareToCircle;
    }

    public void setMarketShareToCircle(MarketShareToCircle marketShareToCircle) {
        this.marketShareToCircle = marketShareToCircle;
    }

    /**
     * Returns null when the response had no marketShareToFriend key and no setter has run.
     */
    public MarketShareToFriend getMarketShareToFriend() {
        return marketShareToFriend;
    }

    public void setMarketShareToFriend(MarketShareToFriend marketShareToFriend) {
        this.marketShareToFriend = marketShareToFriend;
    }

    /**
     * Data for sharing to the friend circle: a jump URL and a preview picture, both null until
     * Gson or the setters fill them.
     */
    public static class MarketShareToCircle implements Serializable {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * 分享给朋友圈的场景 跳转地址
         */
        @SerializedName("jumpUrl")
        @Expose()
        private String jumpUrl;

        /**
         * 分享给朋友圈的场景 预览图
         */
        @SerializedName("picUrl")
        @Expose()
        private String picUrl;

        /**
         * Same PatchProxy routing as the outer constructor, keyed by its own hash.
         */
        public MarketShareToCircle() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8f3e03659744688d5da1adf8bfa64699", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8f3e03659744688d5da1adf8bfa64699", new Class[0], Void.TYPE);
            }
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**
     * Data for sharing to a single friend: a jump URL, a preview picture, a description text and
     * the sharer's nickname.
     */
    public static class MarketShareToFriend implements Serializable {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * 分享给朋友的场景 跳转地址
         */
        @SerializedName("jumpUrl")
        @Expose()
        private String jumpUrl;

        /**
         * 分享给朋友的场景 预览图
         */
        @SerializedName("picUrl")
        @Expose()
        private String picUrl;

        /**
         * 分享给朋友的场景 文案描述
         */
        @SerializedName("desc")
        @Expose()
        private String desc;

        /**
         * 分享给朋友的场景 分享人的昵称
         */
        @SerializedName("userName")
        @Expose()
        private String userName;

        /**
         * Same patch routing; without a patch, all four fields stay null until decoded or set.
         */
        public MarketShareToFriend() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b2bf8c6eeace04f266d4b6d9b11c7e9e", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b2bf8c6eeace04f266d4b6d9b11c7e9e", new Class[0], Void.TYPE);
            }
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
