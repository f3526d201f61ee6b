/*
 * Binds food market goods cells, each built in code as a vertical stack of title, price and
 * selling point, styled with the scene's style map. Call setStyles and setRetry before binding,
 * because onBindViewHolder reads them at bind time. An exposure is reported the first time each
 * item object is bound; later rebinds of that same object, as when scrolling back, are skipped.
 */
package com.meituan.retail.c.android.newhome.components.foodmarket.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.newhome.components.foodmarket.FoodMarketStatistics;
import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketGoodsItem;
import com.meituan.retail.client.android.utils.Styles;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A goods cell of the food market list: its title, price and selling point in the scene's styles.
 * Each cell shown is reported once per load (a retried load reports again).
 */
public class GoodsItemBinder extends ItemViewBinder<FoodMarketGoodsItem, GoodsItemBinder.Holder> {
    private Map<String, Style> styles;
    private boolean retry;
    /**
     * Keyed by object identity, not equals, so an equal item from a new response counts as new and
     * is reported again. The set is never cleared, so it holds every item bound during this
     * binder's life.
     */
    private final Set<FoodMarketGoodsItem> reported =
            Collections.newSetFromMap(new IdentityHashMap<FoodMarketGoodsItem, Boolean>());

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;
        final TextView sellPoint;

        Holder(LinearLayout cell) {
            super(cell);
            title = new TextView(cell.getContext());
            price = new TextView(cell.getContext());
            sellPoint = new TextView(cell.getContext());
            cell.addView(title);
            cell.addView(price);
            cell.addView(sellPoint);
        }
    }

    public void setStyles(Map<String, Style> styles) {
        this.styles = styles;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull FoodMarketGoodsItem item) {
        Styles.applyStyle(holder.title, item.skuTitle, styles);
        Styles.applyStyle(holder.price, item.sellPrice, styles);
        Styles.applyStyle(holder.sellPoint, item.sellPoint, styles);
        if (reported.add(item)) {
            // The index is the adapter position. The first good of the first tab comes after the
            // header and the tab row, so it reports index 2.
            FoodMarketStatistics.reportGoodsExposure(item, getPosition(holder), retry);
        }
    }
}
