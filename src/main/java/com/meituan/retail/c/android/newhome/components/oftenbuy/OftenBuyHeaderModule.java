/*
 * Builds a header module's rows in code inside the given container. Each show call removes the old
 * rows, then adds a title row and one row per goods, all styled from the data's style map. When
 * there are no goods, the container is hidden instead.
 */
package com.meituan.retail.c.android.newhome.components.oftenbuy;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.model.oftenbuy.OftenBuyGoodsData;
import com.meituan.retail.c.android.newhome.model.oftenbuy.OftenBuyGoodsItem;
import com.meituan.retail.client.android.utils.Styles;

/**
 * A header module of the often-bought page: its title and the titles of the goods; hidden when
 * the module has no goods.
 */
public class OftenBuyHeaderModule {
    private final ViewGroup root;

    public OftenBuyHeaderModule(View root) {
        // The root must be a ViewGroup; any other view fails this cast at construction.
        this.root = (ViewGroup) root;
    }

    protected void show(@Nullable OftenBuyGoodsData data) {
        // Clearing first lets show run again with new data without stacking rows on top of the old
        // ones.
        root.removeAllViews();
        if (data == null || data.oftenBuyGoodsItems == null || data.oftenBuyGoodsItems.isEmpty()) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);
        TextView title = new TextView(root.getContext());
        Styles.applyStyle(title, data.moduleTitle, data.styleMap);
        root.addView(title);
        for (OftenBuyGoodsItem item : data.oftenBuyGoodsItems) {
            TextView goods = new TextView(root.getContext());
            Styles.applyStyle(goods, item.skuTitle, data.styleMap);
            root.addView(goods);
        }
    }
}
