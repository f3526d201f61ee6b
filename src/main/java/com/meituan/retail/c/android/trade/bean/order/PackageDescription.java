/*
 * Holds the content of a package-delivery pop-up as read from JSON: a title, body text and a list
 * of delivery-time items. Each DescriptionItem pairs a title and content with an integer id that
 * the code names type. The title getters return fields as they are, while the item list passes
 * through CollectionUtils.nonNullList unless PatchProxy dispatches the call.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class PackageDescription implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Its JSON keys differ from its field names: title fills label, content fills text and id
     * fills type.
     */
    public static class DescriptionItem implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("title")
        public String label;
        @SerializedName("content")
        public String text;
        @SerializedName("id")
        public int type;
    }

    /**
     * Read from popUpTitle; it may be null when the JSON omits it, because the getter does no
     * fallback.
     */
    @SerializedName("popUpTitle")
    private String title;

    @SerializedName("popUpContent")
    private String subTitle;

    @SerializedName("deliveryTimeTypes")
    private List<DescriptionItem> items;

    public PackageDescription() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5fead5f13f8254485b461b59e8c8188a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5fead5f13f8254485b461b59e8c8188a", new Class[0], Void.TYPE);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<DescriptionItem> getDescriptionItems() {
        // Unlike the title getters, this replaces a missing list through
        // CollectionUtils.nonNullList before returning it.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "453907c84bb218ca4ba19518420dcffa", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "453907c84bb218ca4ba19518420dcffa", new Class[0], List.class) : CollectionUtils.nonNullList(items);
    }
}
