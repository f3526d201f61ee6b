package com.meituan.retail.c.android.trade.other.coupon;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.CouponSummary;
import com.meituan.retail.consumer.android.trade.Styles;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupon add-on page's rows: the coupon (type 2) and the goods it can be used on (type 1), the
 * goods' texts in the styles the page registered.
 */
public class CouponAddOnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String STYLE_MODULE = "style_module_list_coupon_add_on";

    /** One row: a goods (type 1) or the coupon (type 2). */
    public static class CouponAddOnItem {
        public int type;
        public GoodsItem goods;
        public CouponSummary coupon;

        public CouponAddOnItem(GoodsItem goods) {
            this.type = 1;
            this.goods = goods;
        }

        public CouponAddOnItem(CouponSummary coupon) {
            this.type = 2;
            this.coupon = coupon;
        }
    }

    private List<CouponAddOnItem> items = new ArrayList<>();
    private String strategy;

    public void setItems(List<CouponAddOnItem> items) {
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
        if (viewType == 2) {
            return new CouponHolder(inflater.inflate(R.layout.category_item_coupon_addon, parent, false));
        }
        return new GoodsHolder(inflater.inflate(R.layout.category_item_similar_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CouponAddOnItem item = items.get(position);
        if (holder instanceof CouponHolder) {
            CouponHolder coupon = (CouponHolder) holder;
            coupon.reduce.setText(item.coupon.reducePrice);
            coupon.limit.setText(item.coupon.limitLabel);
            coupon.valid.setText(item.coupon.validTime);
        } else {
            GoodsHolder goods = (GoodsHolder) holder;
            Styles.setStyledText(goods.title, item.goods.skuTitle, STYLE_MODULE);
            Styles.setStyledText(goods.price, item.goods.sellPrice, STYLE_MODULE);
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
