package com.meituan.retail.c.android.trade.shoppingcart.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.trade.function.PageInfoProvider;
import com.meituan.retail.commerce.android.trade.widget.GoodsItemView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A goods cell of the trade pages' goods grids (similar goods, add-on goods): the goods in the
 * styles the page registered under its module; a tap goes to the page as action 1, the reminder
 * button to the reminder listener. The span lookup is the grid's, which gives each goods one
 * column.
 */
public class SimilarGoodsViewBinder extends ItemViewBinder<GoodsItem, SimilarGoodsViewBinder.GoodsHolder> {

    private final String styleModule;
    private final PageInfoProvider pageInfoProvider;
    private final GoodsItemView.Callback.ReminderClickListener reminderClickListener;

    public SimilarGoodsViewBinder(GridLayoutManager.SpanSizeLookup spanSizeLookup, String styleModule,
            PageInfoProvider pageInfoProvider, GoodsItemView.Callback.ReminderClickListener reminderClickListener) {
        this.styleModule = styleModule;
        this.pageInfoProvider = pageInfoProvider;
        this.reminderClickListener = reminderClickListener;
    }

    @NonNull
    @Override
    protected GoodsHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        GoodsItemView view = new GoodsItemView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setReminderClickListener(reminderClickListener);
        return new GoodsHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull GoodsHolder holder, @NonNull GoodsItem item) {
        holder.goodsView.bind(item, styleModule);
        holder.goodsView.setOnClickListener(v -> {
            if (pageInfoProvider != null) {
                pageInfoProvider.onItemAction(1, item, holder.getAdapterPosition());
            }
        });
    }

    static class GoodsHolder extends RecyclerView.ViewHolder {
        final GoodsItemView goodsView;

        GoodsHolder(GoodsItemView itemView) {
            super(itemView);
            goodsView = itemView;
        }
    }
}
