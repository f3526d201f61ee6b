/*
 * Lays out one goods row as a title that fills the width the price leaves and a price sized to its
 * text, then fills both from a GoodsItem through the given style map.
 */
package com.meituan.retail.c.android.category.components.search.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.client.android.utils.Styles;

import java.util.Map;

/** One goods of the search entry page's guess-you-find module: its title and its price. */
public class SearchGoodsItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView priceView;

    public SearchGoodsItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        priceView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        priceView.setTextColor(0xFFFF4A26);
        // Width 0 with weight 1 gives the title whatever space the price does not need, so a long
        // title shrinks instead of pushing the price off the row.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(priceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(GoodsItem item, Map<String, Style> styleMap, int position) {
        // A null item blanks both views, so a reused row shows no text left over from an earlier
        // goods.
        if (item == null) {
            titleView.setText("");
            priceView.setText("");
            return;
        }
        Styles.setStyledText(titleView, item.skuTitle, styleMap);
        Styles.setStyledText(priceView, item.sellPrice, styleMap);
    }
}
