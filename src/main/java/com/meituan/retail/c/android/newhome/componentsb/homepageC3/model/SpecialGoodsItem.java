/*
 * Extends GoodsItem with a category id, name and jump URL, a module tag URL, a style map, a type
 * code and a list of buyers; Gson maps each @SerializedName field to the JSON key of the same
 * name.
 */
package com.meituan.retail.c.android.newhome.componentsb.homepageC3.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SpecialGoodsItem extends GoodsItem {
    /**
     * These are the codes for type, which is a plain int and is never checked against them.
     */
    public static final int TYPE_DAILY = 0;
    public static final int TYPE_HOT = 1;
    public static final int TYPE_SEC_KILL = 2;
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("categoryId")
    public long categoryId;
    @SerializedName("categoryJumpUrl")
    public String categoryJumpUrl;
    @SerializedName("categoryName")
    public String categoryName;
    public String moduleTagUrl;
    @SerializedName("purchasedUsers")
    public List<UserItem> purchasedUsers;
    public Map<String, Style> styleMap;
    public int type;

    /**
     * One buyer of the item, Java-serializable with a fixed serialVersionUID and built from a user
     * id alone.
     */
    public static class UserItem implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final long serialVersionUID = 1;
        @SerializedName("userIcon")
        public String userIcon = "";
        @SerializedName("userId")
        public long userId;

        public UserItem(long userId) {
            this.userId = userId;
        }
    }

    static {
        PaladinResources.register("71957089b5c9d7f4da293b9272961ccf");
    }
}
