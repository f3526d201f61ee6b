/*
 * Gson-mapped, Serializable category node that can hold child categories through subPoiCategories,
 * along with banners, an icon, a jump link and bubble text. The no-arg constructor fills default
 * strings, an array, a list and a StyleText, while the three-argument one sets only id, icon and
 * name. equals and hashCode both rely on id, name and sequence, so two separately decoded copies
 * of one category compare equal and hash alike.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.BannerItem;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryItem implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Values for type; this class itself never compares against them.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_RECOMMEND = 1;

    private static final long serialVersionUID = -2886504975676620898L;

    /**
     * Gson fills it from "categoryName" or from the alternate key "name".
     */
    @SerializedName(alternate = {"name"}, value = "categoryName")
    public String name;
    /**
     * Gson fills it from "categoryId" or from the alternate key "id".
     */
    @SerializedName(alternate = {"id"}, value = "categoryId")
    public long id;
    @SerializedName("icon")
    public String iconUrl;
    @SerializedName("categoryLevel")
    public int level;
    @SerializedName("type")
    public int type;
    @SerializedName("leaf")
    public int leaf;
    @SerializedName("sequence")
    public int sequence;
    @SerializedName("isSelected")
    public boolean isSelected;//当前分类是否被选中
    @SerializedName("banners")
    public BannerItem[] bannerItems;
    /**
     * Elements have the same type as this class, so categories can nest to any depth.
     */
    @SerializedName("subPoiCategories")
    public List<CategoryItem> subPoiCategories;
    @SerializedName("iretail")
    public String mIretailUrl;
    @SerializedName("jumpName")
    public String mJumpName;
    @SerializedName("bubbleText")
    public StyleText mBubbleText;

    public CategoryItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7723df8b2ccc94aadfcb90406953461f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7723df8b2ccc94aadfcb90406953461f", new Class[0], Void.TYPE);
            return;
        }
        // Empty defaults, so fields the JSON omits stay non-null when Gson builds the object
        // through this constructor.
        this.name = "";
        this.iconUrl = "";
        this.bannerItems = new BannerItem[0];
        this.subPoiCategories =new ArrayList<>();
        this.mIretailUrl="";
        this.mJumpName="";
        this.mBubbleText=new StyleText("","");
    }

    public CategoryItem(long id, String iconUrl, String name) {
        if (PatchProxy.isSupport(new Object[]{new Long(id), iconUrl, name}, this, changeQuickRedirect, false, "1120323012afe8033136d7d80490fdbe", 4611686018427387904L, new Class[]{Long.TYPE, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(id), iconUrl, name}, this, changeQuickRedirect, false, "1120323012afe8033136d7d80490fdbe", new Class[]{Long.TYPE, String.class, String.class}, Void.TYPE);
            return;
        }
        // Only these three fields are set; bannerItems, subPoiCategories, mIretailUrl, mJumpName
        // and mBubbleText stay null, and the int fields stay 0.
        this.id = id;
        this.iconUrl = iconUrl;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (PatchProxy.isSupport(new Object[]{o}, this, changeQuickRedirect, false, "a3d6c0e81815024ea82d59f1fd727577", 4611686018427387904L, new Class[]{Object.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{o}, this, changeQuickRedirect, false, "a3d6c0e81815024ea82d59f1fd727577", new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
        } else if (o == this) {
            return true;
        } else {
            // Equality follows id, name and sequence, the same fields that hashCode mixes.
            if (!(o instanceof CategoryItem) || this.id != ((CategoryItem) o).id || (this.name != null ? !this.name.equals(((CategoryItem) o).name) : ((CategoryItem) o).name != null) || this.sequence != ((CategoryItem) o).sequence) {
                return false;
            }
            return true;
        }
    }

    @Override
    public int hashCode() {
        // The hash is 31 + 17*id cast to int, plus the name's hash (0 for null), plus 17*sequence.
        // Example: id 2, name null and sequence 3 give 31 + 34 + 0 + 51 = 116. The cast keeps only
        // the low 32 bits of the long, so large ids wrap.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e0d611638ad32f4ec16b351af465cd50", 4611686018427387904L, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e0d611638ad32f4ec16b351af465cd50", new Class[0], Integer.TYPE)).intValue() : ((int) (((long) 31) + (17 * this.id))) + (this.name != null ? this.name.hashCode() : 0) + (this.sequence * 17);
    }

}
