/*
 * Static helpers that fill a LinearLayout with one inflated row per goods item, or clear it and
 * show a tip view instead. The caller passes the row layout and the ids of its title and price
 * TextViews.
 */
package com.meituan.retail.c.android.category.components;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.StyleText;

import java.util.List;

/**
 * The plain goods list of the search-result and similar-goods pages: a row a goods item, its title
 * and price, or a tip in place of the list.
 */
public final class GoodsRows {

    private GoodsRows() {
    }

    public static void show(LinearLayout list, TextView tipsView, @Nullable List<GoodsItem> items, String emptyTip,
            int rowLayout, int titleId, int priceId) {
        // A null list and an empty list both show emptyTip instead of an empty list.
        if (items == null || items.isEmpty()) {
            showTips(list, tipsView, emptyTip);
            return;
        }
        // Old rows are removed first, so calling show again replaces the rows instead of appending
        // to them.
        list.removeAllViews();
        tipsView.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(list.getContext());
        for (GoodsItem item : items) {
            View row = inflater.inflate(rowLayout, list, false);
            ((TextView) row.findViewById(titleId)).setText(text(item.skuTitle));
            ((TextView) row.findViewById(priceId)).setText(text(item.sellPrice));
            list.addView(row);
        }
    }

    public static void showTips(LinearLayout list, TextView tipsView, String tips) {
        list.removeAllViews();
        tipsView.setText(tips);
        tipsView.setVisibility(View.VISIBLE);
    }

    /**
     * A missing StyleText or a null text becomes an empty string, so setText never gets null.
     */
    private static String text(@Nullable StyleText styleText) {
        return styleText == null || styleText.text == null ? "" : styleText.text;
    }
}
