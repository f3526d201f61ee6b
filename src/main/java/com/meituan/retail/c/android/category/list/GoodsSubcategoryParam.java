/*
 * Holds a serializable category selection: a first-level id, a second-level id and name, and an
 * optional list of third-level items. Each of the three constructors first runs a PatchProxy
 * check. If PatchProxy.isSupport reports a redirect, the arguments go to accessDispatch and the
 * rest of the constructor is skipped, leaving the fields unset. Otherwise both ids are preset to
 * UNSET_ID and then overwritten by whichever ids the caller passed.
 */
package com.meituan.retail.c.android.category.list;

import com.meituan.retail.c.android.category.model.CategoryItem;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class GoodsSubcategoryParam implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * -1 is what this class keeps as the second-level id when a constructor is given none, so
     * callers can test getSubcategoryId() against it.
     */
    public static final long UNSET_ID = -1;
    public static final long ALL_ID = -2;

    /**
     * Fixed so that serialized instances stay readable across builds, as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 8717791806921147912L;

    private long majorCategoryId; // 一级品类id.
    private long subcategoryId; // 二级品类id.
    private String subcategoryName; //二级品类名称

    /**
     * Set only by the four-argument constructor and null after the others. It is public and stored
     * by reference, so the caller's list and this field are the same object.
     */
    public List<CategoryItem> thirdCategoryList;

    public GoodsSubcategoryParam(long majorCategoryId, long subcategoryId, String subcategoryName) {
        // Constructor bodies in both files open with this guard. When a patch redirect is active,
        // the call is dispatched with the same arguments and the assignments below never run.
        if (PatchProxy.isSupport(new Object[]{new Long(majorCategoryId), new Long(subcategoryId), subcategoryName}, this, changeQuickRedirect, false, "ece5a356bac9d970bdc960cd48d1911d", 4611686018427387904L, new Class[]{Long.TYPE, Long.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(majorCategoryId), new Long(subcategoryId), subcategoryName}, this, changeQuickRedirect, false, "ece5a356bac9d970bdc960cd48d1911d", new Class[]{Long.TYPE, Long.TYPE, String.class}, Void.TYPE);
            return;
        }
        this.majorCategoryId = UNSET_ID;
        this.subcategoryId = UNSET_ID;
        this.majorCategoryId = majorCategoryId;
        this.subcategoryId = subcategoryId;
        this.subcategoryName = subcategoryName;
    }

    public GoodsSubcategoryParam(long majorCategoryId, long subcategoryId, String subcategoryName, List<CategoryItem> thirdCategoryList) {
        if (PatchProxy.isSupport(new Object[]{new Long(majorCategoryId), new Long(subcategoryId), subcategoryName, thirdCategoryList}, this, changeQuickRedirect, false, "c9e0c240820fd52bc229e5a8525f7f8b", 4611686018427387904L, new Class[]{Long.TYPE, Long.TYPE, String.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(majorCategoryId), new Long(subcategoryId), subcategoryName, thirdCategoryList}, this, changeQuickRedirect, false, "c9e0c240820fd52bc229e5a8525f7f8b", new Class[]{Long.TYPE, Long.TYPE, String.class, List.class}, Void.TYPE);
            return;
        }
        this.majorCategoryId = UNSET_ID;
        this.subcategoryId = UNSET_ID;
        this.majorCategoryId = majorCategoryId;
        this.subcategoryId = subcategoryId;
        this.subcategoryName = subcategoryName;
        // The list is assigned, not copied, so later changes the caller makes to it show through
        // here.
        this.thirdCategoryList = thirdCategoryList;

    }

    /**
     * No second-level id is given here, so subcategoryId keeps the UNSET_ID preset. For example,
     * new GoodsSubcategoryParam(5, "x") yields getSubcategoryId() == -1.
     */
    public GoodsSubcategoryParam(long majorCategoryId, String subcategoryName) {
        if (PatchProxy.isSupport(new Object[]{new Long(majorCategoryId), subcategoryName}, this, changeQuickRedirect, false, "2f0e5b72068ba1ac9518d76090076339", 4611686018427387904L, new Class[]{Long.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(majorCategoryId), subcategoryName}, this, changeQuickRedirect, false, "2f0e5b72068ba1ac9518d76090076339", new Class[]{Long.TYPE, String.class}, Void.TYPE);
            return;
        }
        // In this constructor only majorCategoryId is overwritten, so the subcategoryId preset
        // below is the value that remains.
        this.majorCategoryId = UNSET_ID;
        this.subcategoryId = UNSET_ID;
        this.majorCategoryId = majorCategoryId;
        this.subcategoryName = subcategoryName;
    }

    public long getMajorCategoryId() {
        return majorCategoryId;
    }

    public long getSubcategoryId() {
        return subcategoryId;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }
}
