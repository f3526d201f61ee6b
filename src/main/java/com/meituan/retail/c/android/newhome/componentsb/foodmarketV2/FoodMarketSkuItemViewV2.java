/*
 * Shows the picture part of a sku cell. Construction inflates the item layout, finds the PaintView
 * and passes it to FoodMarketV2Utils.initSkuPicView for one-time setup. bindSkuItem then only
 * loads the item's picUrl into that view through ImageLoader, so rebinding changes the image and
 * nothing else. Prices are not bound here; FoodMarketSkuItemCoverV2 handles them.
 */
package com.meituan.retail.c.android.newhome.componentsb.foodmarketV2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FoodMarketSkuItemViewV2 extends ConstraintLayout {
    // Robust hot-fix hook; when a patch is installed, methods are dispatched through PatchProxy
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("aecfc1d3454e31ce6e1e2ff1574702ad");
    }

    /**
     * Looked up once in initView; bindSkuItem assumes it has been set.
     */
    private PaintView picView;

    public FoodMarketSkuItemViewV2(Context context) {
        // Delegating first means initView has already run by the time this constructor's own patch
        // check executes.
        this(context, null);
        Object[] args = {context};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "eda526cbf9b26c0ca307259076bcc0dc", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "eda526cbf9b26c0ca307259076bcc0dc");
            return;
        }
    }

    public FoodMarketSkuItemViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        Object[] args = {context, attrs};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "fdf9ff24d94bfaf9decf221194571b30", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "fdf9ff24d94bfaf9decf221194571b30");
            return;
        }
        initView(context);
    }

    private void initView(Context context) {
        Object[] args = {context};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "b8c27f7ab2937d6aefd961ef717f78d6", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "b8c27f7ab2937d6aefd961ef717f78d6");
            return;
        }
        inflate(context, com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_home_view_homepage_food_market_goods_item_v2), this);
        picView = (PaintView) findViewById(R.id.pv_sku_pic);
        // Setup is done at construction, so it is not repeated each time a new item is bound.
        FoodMarketV2Utils.initSkuPicView(picView);
    }

    public void bindSkuItem(@NonNull FoodMarketItem.SkuItem skuItem) {
        Object[] args = {skuItem};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "c070952c37fb22c4c95043e713c4df44", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "c070952c37fb22c4c95043e713c4df44");
            return;
        }
        // Each bind replaces the image with the one at this item's URL; the view is reused rather
        // than recreated.
        ImageLoader.loadImage(picView, skuItem.picUrl);
    }
}
