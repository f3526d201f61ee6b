/*
 * Lays out a horizontal row of price covers with dividers between them and binds a list of sku
 * items into them by position. The constructor creates coverViews before initPanel, because
 * adjustItemWidths fills it while walking the children inflated from the panel layout. Each child
 * gets the same width from FoodMarketV2Utils.getSkuItemWidth, and only FoodMarketSkuItemCoverV2
 * children are kept, in layout order. bindSkuItems then pairs the i-th sku with the i-th kept
 * cover.
 */
package com.meituan.retail.c.android.newhome.componentsb.foodmarketV2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FoodMarketSkuItemsCoverPanelV2 extends LinearLayout {
    // Robust hot-fix hook; when a patch is installed, methods are dispatched through PatchProxy
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("c4b96cb093b0c564d42bc7c57da21f4e");
    }

    /**
     * Filled once during construction in child order and never cleared, so its size equals the
     * number of cover children in the panel layout.
     */
    @NonNull
    private List<FoodMarketSkuItemCoverV2> coverViews;

    public FoodMarketSkuItemsCoverPanelV2(Context context) {
        // Delegation runs the full setup in the two-argument constructor before this constructor's
        // patch check.
        this(context, null);
        Object[] args = {context};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "cdaa062446da9475dba0ecd483d41968", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "cdaa062446da9475dba0ecd483d41968");
            return;
        }
    }

    public FoodMarketSkuItemsCoverPanelV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Object[] args = {context, attrs};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "62045b622e9eb6e1e06026a79b0b04c1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "62045b622e9eb6e1e06026a79b0b04c1");
            return;
        }
        // Must exist before initPanel, since adjustItemWidths adds to it while the panel is being
        // built.
        coverViews = new ArrayList<>();
        initPanel(context);
    }

    private void initPanel(Context context) {
        Object[] args = {context};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "294f8e757cab38520a0b06b48da1940a", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "294f8e757cab38520a0b06b48da1940a");
            return;
        }
        setOrientation(HORIZONTAL);

        // Middle dividers are drawn only between children, so three covers get two dividers and
        // none at either end.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(ContextCompat.getDrawable(context, com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_divider_food_market_sku_item_cover_v2)));

        // Inflating with this panel as root attaches the layout's children directly, which must
        // happen before adjustItemWidths counts them.
        inflate(context, com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_home_view_food_market_sku_items_cover_panel_v2), this);

        adjustItemWidths();
    }

    private void adjustItemWidths() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "d8758ca6b8ec357fd9738243841943a2", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "d8758ca6b8ec357fd9738243841943a2");
            return;
        }
        // Computed once before the loop and applied to all children alike.
        final int width = FoodMarketV2Utils.getSkuItemWidth(getContext());

        for (int i = 0, childCount = getChildCount(); i < childCount; ++i) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

            // Only the width is overwritten; each child keeps the height and other params declared
            // in the layout.
            layoutParams.width = width;
            child.setLayoutParams(layoutParams);

            // Children of any other type still get the width but are never bound with data.
            if (child instanceof FoodMarketSkuItemCoverV2) {
                coverViews.add((FoodMarketSkuItemCoverV2) child);
            }
        }
    }

    /**
     * 绑定sku数据
     */
    public void bindSkuItems(@NonNull List<FoodMarketItem.SkuItem> skuItems,
                             @Nullable Map<String, Style> styles) {
        Object[] args = {skuItems, styles};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "0c147b9f40ba41dbb768d125520d9842", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "0c147b9f40ba41dbb768d125520d9842");
            return;
        }
        // Binding stops at the shorter list: with five skus and three covers only the first three
        // skus show, and with two skus the third cover keeps its previous content; an empty list
        // binds nothing.
        for (int i = 0, n = Math.min(skuItems.size(), coverViews.size()); i < n; ++i) {
            coverViews.get(i).bindSkuItem(skuItems.get(i), styles);
        }
    }
}
