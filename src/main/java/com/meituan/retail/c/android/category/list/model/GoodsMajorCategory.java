/*
 * Holds one page of goods for a category as parsed by Gson: item and recommended lists, a style
 * map, a label banner and keyword fields. Pages loaded later are merged in with addSelf, which
 * grows the two lists in place and leaves the counts untouched. Each method first asks PatchProxy
 * whether changeQuickRedirect holds a patch for it, and if so it runs that patch through
 * accessDispatch.
 */
package com.meituan.retail.c.android.category.list.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GoodsMajorCategory implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed rather than computed from the class shape, so Java serialization keeps treating edited
     * versions of this class as compatible.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("categoryId")
    public long id;
    @SerializedName("total")
    public int totalNum;
    public int offset;
    /**
     * The JSON key is recommondList exactly as spelled here, and the annotation must match the
     * server key or this list stays null.
     */
    @SerializedName("recommondList")
    public List<GoodsItem> recommendList;
    /**
     * itemList, offset and styleMap carry no annotation, so Gson maps them by their field names.
     */
    public List<GoodsItem> itemList;
    public Map<String, Style> styleMap;
    @SerializedName("labelBanner")
    public LabelBanner mLabelBanner;
    @SerializedName("strategy")
    public String mStrategy;
    @SerializedName("rewritedKeyword")
    public String mRewritedKeyword;
    @SerializedName("correctKeyword")
    public String mCorrectKeyword;

    public GoodsMajorCategory() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fd54e832050426995f76ad43318545cb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fd54e832050426995f76ad43318545cb", new Class[0], Void.TYPE);
        }
    }

    /**
     * Appends the other object's itemList and recommendList onto this one's; id, totalNum, offset
     * and the rest stay as they are. A list that is null on either side is skipped.
     */
    public void addSelf(GoodsMajorCategory goodsMajorCategory) {
        // When a patch is present, the merge below is skipped entirely.
        if (PatchProxy.isSupport(new Object[]{goodsMajorCategory}, this, changeQuickRedirect, false, "bc7d7f9441005af04e8f5d765c5ce86d", 4611686018427387904L, new Class[]{GoodsMajorCategory.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{goodsMajorCategory}, this, changeQuickRedirect, false, "bc7d7f9441005af04e8f5d765c5ce86d", new Class[]{GoodsMajorCategory.class}, Void.TYPE);
            return;
        }
        // addAll appends in order, so with 20 items here and 20 in the next page, itemList ends
        // with 40 while totalNum keeps its old value; any holder of the same list reference sees
        // the added items.
        if (this.itemList != null && goodsMajorCategory.itemList != null) {
            this.itemList.addAll(goodsMajorCategory.itemList);
        }
        if (this.recommendList != null && goodsMajorCategory.recommendList != null) {
            this.recommendList.addAll(goodsMajorCategory.recommendList);
        }
    }
}
