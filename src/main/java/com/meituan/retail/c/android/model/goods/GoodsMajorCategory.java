/*
 * Holds goods lists for a category id as Gson reads them, together with an offset, a total, a
 * style map and keyword fields. addSelf merges another instance into this one by appending its
 * item and recommended lists in place. No other field changes, so offset and totalNum keep this
 * instance's values.
 */
package com.meituan.retail.c.android.model.goods;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GoodsMajorCategory implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    @SerializedName("correctKeyword")
    public String mCorrectKeyword;
    @SerializedName("labelBanner")
    public LabelBanner mLabelBanner;
    @SerializedName("rewritedKeyword")
    public String mRewritedKeyword;
    @SerializedName("strategy")
    public String mStrategy;
    @SerializedName("categoryId")
    public long id;
    public List<GoodsItem> itemList;
    public int offset;
    /**
     * Read from the recommondList key, not recommendList.
     */
    @SerializedName("recommondList")
    public List<GoodsItem> recommendList;
    public Map<String, Style> styleMap;
    @SerializedName("total")
    public int totalNum;

    public GoodsMajorCategory() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a1bf0140252ac5fddd3f83eaf97610ca", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a1bf0140252ac5fddd3f83eaf97610ca", new Class[0], Void.TYPE);
        }
    }

    /**
     * Appends self's elements after this instance's own, in place, and reads self's lists without
     * changing them. For example, 20 items here and 10 in self leave 30 here. A null self throws
     * NullPointerException only when this side has a non-null list to test against.
     */
    public void addSelf(GoodsMajorCategory self) {
        if (PatchProxy.isSupport(new Object[]{self}, this, changeQuickRedirect, false, "4fd865497dd3b562c775c82cdec77f89", 4611686018427387904L, new Class[]{GoodsMajorCategory.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{self}, this, changeQuickRedirect, false, "4fd865497dd3b562c775c82cdec77f89", new Class[]{GoodsMajorCategory.class}, Void.TYPE);
            return;
        }
        // A list that is null on either side is skipped.
        if (this.itemList != null && self.itemList != null) {
            this.itemList.addAll(self.itemList);
        }
        if (this.recommendList != null && self.recommendList != null) {
            this.recommendList.addAll(self.recommendList);
        }
    }
}
