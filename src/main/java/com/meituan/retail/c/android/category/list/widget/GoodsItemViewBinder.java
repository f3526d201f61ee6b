/*
 * Binds each GoodsItem in a MultiType list to a row inflated from the similar-goods item layout,
 * writing the title and price through the style map registered under styleModule. The map is
 * looked up on every bind, so styles registered after the binder is built still apply. Taps go to
 * the optional GoodsClickListener with action code 1, the item and the holder's adapter position
 * at tap time.
 */
package com.meituan.retail.c.android.category.list.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.base.GoodsClickListener;
import com.meituan.retail.c.android.category.utils.Styles;
import com.meituan.retail.c.android.model.goods.GoodsItem;

/**
 * A goods cell of a category grid: its title and price in the styles the page registered under its
 * module; a tap goes to the listener as action 1. The span lookup is the grid's, which gives each
 * goods one column.
 */
public class GoodsItemViewBinder extends me.drakeet.multitype.ItemViewBinder<GoodsItem, GoodsItemViewBinder.GoodsHolder> {

    private final String styleModule;
    private final GoodsClickListener listener;

    /**
     * A null listener leaves cells clickable, but a tap has no effect.
     */
    public GoodsItemViewBinder(GridLayoutManager.SpanSizeLookup spanSizeLookup, String styleModule, GoodsClickListener listener) {
        this.styleModule = styleModule;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GoodsHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GoodsHolder(inflater.inflate(R.layout.category_item_similar_goods, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GoodsHolder holder, @NonNull GoodsItem item) {
        com.meituan.retail.c.android.utils.Styles.bindStyleText(holder.title, item.skuTitle, Styles.getStyleMap(styleModule));
        com.meituan.retail.c.android.utils.Styles.bindStyleText(holder.price, item.sellPrice, Styles.getStyleMap(styleModule));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition is read at tap time, so it reflects moves made since binding;
                // it can be NO_POSITION (-1) while the row is being removed.
                listener.onItemClick(1, item, holder.getAdapterPosition());
            }
        });
    }

    static class GoodsHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;

        GoodsHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_similar_goods_title);
            price = itemView.findViewById(R.id.tv_similar_goods_price);
        }
    }
}
