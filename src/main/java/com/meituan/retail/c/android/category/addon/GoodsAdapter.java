/*
 * Shows a flat list of entries as RecyclerView rows and picks each row's kind from the entry's
 * type. The caller hands over the entries, and the row count, the view type and the bind all read
 * that one list. An entry of type 2 inflates a coupon row and fills it from its CouponGoods. Any
 * other type gets a goods row, whose title and price go through the style binder with the style
 * map fetched under one fixed module key.
 */
package com.meituan.retail.c.android.category.addon;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.model.CouponGoods;
import com.meituan.retail.c.android.category.utils.Styles;
import com.meituan.retail.c.android.model.goods.GoodsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupon add-on page's rows: the coupon (type 2) and the goods it can be used on (type 1), the
 * goods' texts in the styles the page registered.
 */
public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String STYLE_MODULE = "style_module_list_coupon_add_on";

    /** One row: a goods (type 1) or the coupon (type 2). */
    public static class Entry {
        /**
         * Set by the constructor (1 for a goods, 2 for a coupon) and returned as the view type;
         * only the field that matches it is set, and the other stays null.
         */
        public int type;
        public GoodsItem goodsItem;
        public CouponGoods couponGoods;

        public Entry(GoodsItem goodsItem) {
            this.type = 1;
            this.goodsItem = goodsItem;
        }

        public Entry(CouponGoods couponGoods) {
            this.type = 2;
            this.couponGoods = couponGoods;
        }
    }

    /**
     * Starts empty, so the count is 0 until setItems runs; setItems keeps the caller's list
     * itself, not a copy.
     */
    private List<Entry> items = new ArrayList<>();
    private String strategy;

    public void setItems(List<Entry> items) {
        this.items = items;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only 2 picks the coupon layout; 1 or any other value falls to the goods layout, so an
        // entry of type 2 must carry a couponGoods.
        if (viewType == 2) {
            return new CouponHolder(inflater.inflate(R.layout.category_item_coupon_addon, parent, false));
        }
        return new GoodsHolder(inflater.inflate(R.layout.category_item_similar_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Entry entry = items.get(position);
        // Branches on the holder class made in onCreateViewHolder rather than reading the entry's
        // type again; the two agree because the holder was chosen from that type.
        if (holder instanceof CouponHolder) {
            CouponHolder coupon = (CouponHolder) holder;
            coupon.reduce.setText(entry.couponGoods.reducePrice);
            coupon.limit.setText(entry.couponGoods.limitLabel);
            coupon.valid.setText(entry.couponGoods.validTime);
        } else {
            GoodsHolder goods = (GoodsHolder) holder;
            // Title and price are both bound with the style map fetched under STYLE_MODULE, and
            // the fetch runs again for each text.
            com.meituan.retail.c.android.utils.Styles.bindStyleText(goods.title, entry.goodsItem.skuTitle, Styles.getStyleMap(STYLE_MODULE));
            com.meituan.retail.c.android.utils.Styles.bindStyleText(goods.price, entry.goodsItem.sellPrice, Styles.getStyleMap(STYLE_MODULE));
        }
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

    static class CouponHolder extends RecyclerView.ViewHolder {
        final TextView reduce;
        final TextView limit;
        final TextView valid;

        CouponHolder(View itemView) {
            super(itemView);
            reduce = itemView.findViewById(R.id.tv_coupon_reduce);
            limit = itemView.findViewById(R.id.tv_coupon_limit);
            valid = itemView.findViewById(R.id.tv_coupon_valid);
        }
    }
}
