/*
 * Describes one category node that Gson reads from JSON or that is built by hand from an id, icon
 * and name. Items nest through subPoiCategories, so a whole category tree deserializes from one
 * object. equals and hashCode go by name and sequence when name is set, and fall back to the id
 * only when it is null, so equal items also hash alike. Each method first offers its call to
 * PatchProxy through the static changeQuickRedirect, and runs its own body only when no
 * replacement is reported.
 */
package com.meituan.retail.c.android.category.tab.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.category.list.model.BannerItem;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class CategoryItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**
     * Gson fills id from the categoryId key, or from id when only that key is present.
     */
    @SerializedName(alternate = {"id"}, value = "categoryId")
    public long id;
    @SerializedName("icon")
    public String iconUrl;
    @SerializedName(alternate = {"name"}, value = "categoryName")
    public String name;
    @SerializedName("categoryLevel")
    public int level;
    @SerializedName("leaf")
    public int leaf;
    @SerializedName("sequence")
    public int sequence;
    @SerializedName("subPoiCategories")
    public List<CategoryItem> subPoiCategories;
    @SerializedName("bubbleText")
    public StyleText mBubbleText;
    @SerializedName("iretail")
    public String mIretailUrl;
    @SerializedName("jumpName")
    public String mJumpName;
    @SerializedName("banners")
    public List<BannerItem> bannerItems;
    /**
     * equals and hashCode don't read this field, so selecting an item leaves its comparison and
     * hash unchanged.
     */
    public boolean isSelected;

    public CategoryItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "922bed700c29cd64c986b7f5d3df1980", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "922bed700c29cd64c986b7f5d3df1980", new Class[0], Void.TYPE);
        }
    }

    public CategoryItem(long id, String icon, String name) {
        // When PatchProxy.isSupport reports a replacement for this call, accessDispatch runs it,
        // and the return skips the three assignments below.
        if (PatchProxy.isSupport(new Object[]{new Long(id), icon, name}, this, changeQuickRedirect, false, "32aa38d6638ef1c157e654b3f755cfcf", 4611686018427387904L, new Class[]{Long.TYPE, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(id), icon, name}, this, changeQuickRedirect, false, "32aa38d6638ef1c157e654b3f755cfcf", new Class[]{Long.TYPE, String.class, String.class}, Void.TYPE);
            return;
        }
        this.id = id;
        this.iconUrl = icon;
        this.name = name;
    }

    /**
     * With name set, id is ignored and items match on equal name and sequence, so id 1 and id 2
     * both named Fruit with sequence 3 are equal. With name null, the ids must match and the other
     * name must also be null.
     */
    public boolean equals(Object obj) {
        if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, "6b83d160077128a268b3d0090dc387f7", 4611686018427387904L, new Class[]{Object.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, "6b83d160077128a268b3d0090dc387f7", new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
        } else if (obj == this) {
            return true;
        } else {
            if (!(obj instanceof CategoryItem)) {
                return false;
            }
            CategoryItem categories = (CategoryItem) obj;
            if (this.id != categories.id || this.name != null) {
                if (this.name != null && this.name.equals(categories.name) && this.sequence == categories.sequence) {
                    return true;
                }
                return false;
            }
            return categories.name == null;
        }
    }

    public int hashCode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "20fa81bc2cb1362223b5514642dac373", 4611686018427387904L, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "20fa81bc2cb1362223b5514642dac373", new Class[0], Integer.TYPE)).intValue();
        }
        // The sum is computed in long and then cut to int. With a non-null name only name and
        // sequence are hashed; with a null name only the id is. For example, id 2 and a null
        // name give 31 + 34 = 65.
        return (int) (this.name != null ? ((31 + ((long) this.name.hashCode())) + (17 * ((long) this.sequence))) : (31 + (this.id * 17)));
    }
}
