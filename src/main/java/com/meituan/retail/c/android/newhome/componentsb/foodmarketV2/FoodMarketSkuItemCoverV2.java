/*
 * Shows the price part of a sku cell: a bold selling price and a struck-through dash price.
 * Construction inflates the cover layout, caches both TextViews and sets their paint once;
 * bindSkuItem then fills them from a SkuItem and hides the dash price when it has no text.
 * bindSkuItem relies on initView having run, since it uses the cached views directly.
 */
package com.meituan.retail.c.android.newhome.componentsb.foodmarketV2;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.c.android.utils.Styles;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

public class FoodMarketSkuItemCoverV2 extends RelativeLayout {
    // Robust hot-fix hook; when a patch is installed, methods are dispatched through PatchProxy
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("ae6d96d0e343700e9a9dd33ccbcfd3a9");
    }

    /**
     * Set once in initView from the inflated layout and reused on every bind.
     */
    private TextView sellPriceView;
    private TextView dashPriceView;

    public FoodMarketSkuItemCoverV2(Context context) {
        // The two-argument constructor runs first, so the layout is already inflated before this
        // constructor's patch check.
        this(context, null);
        Object[] args = {context};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "4791355ffd0767b25d741edbf08e8ad2", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "4791355ffd0767b25d741edbf08e8ad2");
            return;
        }
    }

    public FoodMarketSkuItemCoverV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        Object[] args = {context, attrs};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "b96645bc3b99f3bb0defac1ed22d467d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "b96645bc3b99f3bb0defac1ed22d467d");
            return;
        }
        initView(context);
    }

    private void initView(Context context) {
        Object[] args = {context};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "86abea9082aa7093e1e39e8e48cbc4f8", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "86abea9082aa7093e1e39e8e48cbc4f8");
            return;
        }
        inflate(context, com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_home_view_homepage_food_market_goods_item_cover_v2), this);
        sellPriceView = (TextView) findViewById(R.id.tv_sell_price);
        dashPriceView = (TextView) findViewById(R.id.tv_dash_price);
        // setFlags replaces the whole flag set, so only strike-through and anti-aliasing stay on
        // for this view's paint.
        dashPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Fake bold thickens the drawn glyphs without needing a bold typeface in the layout.
        sellPriceView.getPaint().setFakeBoldText(true);
    }

    /**
     * 绑定数据
     */
    public void bindSkuItem(@NonNull FoodMarketItem.SkuItem skuItem,
                            @Nullable Map<String, Style> styles) {
        Object[] args = {skuItem, styles};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, false, "80f3ed0bf4dc6151c362fd95f1241274", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, false, "80f3ed0bf4dc6151c362fd95f1241274");
            return;
        }
        // The selling price is styled through the shared styles map, which callers may pass as
        // null.
        Styles.bindStyleText(sellPriceView, skuItem.sellPrice, styles);

        StyleText dashPrice = skuItem.dashPrice;

        // A missing StyleText and a null or empty text are treated alike, e.g. text "" hides the
        // view; GONE also frees its layout space.
        if (dashPrice == null || TextUtils.isEmpty(dashPrice.text)) {
            dashPriceView.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because the same view can be bound again after an
            // earlier call hid it.
            dashPriceView.setVisibility(View.VISIBLE);

            // Unlike the selling price, the dash price is styled from its own StyleText only,
            // without the styles map.
            Styles.setStyleText(dashPriceView, dashPrice);
        }
    }
}
