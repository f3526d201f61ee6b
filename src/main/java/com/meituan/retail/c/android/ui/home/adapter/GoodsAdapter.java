package com.meituan.retail.c.android.ui.home.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods rows of a goods list: each item is a goods cell (type 2) with its title and price. The
 * list is the caller's, which changes it and then calls notifyDataSetChanged.
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsHolder> {

    /** A row of the list: its type and its goods. */
    public static class GoodsAdapterItem {
        public final int type;
        public final GoodsItem goods;

        public GoodsAdapterItem(int type, GoodsItem goods) {
            this.type = type;
            this.goods = goods;
        }
    }

    private List<GoodsAdapterItem> items = new ArrayList<>();
    private String strategy;

    public void setItems(List<GoodsAdapterItem> items) {
        this.items = items;
    }

    /** The restock strategy the list came with. */
    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @NonNull
    @Override
    public GoodsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_similar_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsHolder holder, int position) {
        GoodsItem goods = items.get(position).goods;
        holder.title.setText(goods.skuTitle == null ? null : goods.skuTitle.text);
        holder.price.setText(goods.sellPrice == null ? null : goods.sellPrice.text);
    }

    @Override
    public int getItemCount() {
        return items.size();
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
