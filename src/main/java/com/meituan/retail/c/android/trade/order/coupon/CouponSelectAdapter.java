/*
 * Backs the coupon picker's RecyclerView with one TextView row per CouponUnit, styled by the
 * unit's type. Each row's text is built from the unit. Coupon rows show the title, discount,
 * threshold and valid time, plus a check mark when the coupon's id is the chosen one. Unusable
 * rows also list which of the order's goods the coupon excludes, found by looking up the coupon's
 * black-listed sku ids in skuMap. Clicks are passed to the listener with the row's current
 * position.
 */
package com.meituan.retail.c.android.trade.order.coupon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.bean.UserCouponItem;
import com.meituan.retail.c.android.trade.bean.CouponDescription;
import com.meituan.retail.c.android.trade.bean.order.OrderPreview;
import com.meituan.retail.c.android.trade.bean.order.OrderSku;
import com.meituan.retail.c.android.widget.recycleview.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the coupon picker: a usable coupon (type 1), an unusable one (type 2), the header
 * over the unusable ones (type 3, carrying their count) and the description row (type 4). The
 * chosen coupon is marked; an unusable one names the order's goods that it excludes.
 */
public class CouponSelectAdapter extends RecyclerView.Adapter<CouponSelectAdapter.RowHolder> {
    private final Context context;
    /**
     * Coupon rows whose id equals this value get the check mark and the selected state.
     */
    private final long selectedCouponId;
    private final List<CouponUnit> items;
    /**
     * The order's goods keyed by sku id, used to turn a coupon's black list into goods names.
     */
    private final LongSparseArray<OrderSku> skuMap;
    private OnItemClickListener onItemClickListener;

    public CouponSelectAdapter(Context context, Activity activity, long selectedCouponId, List<CouponUnit> items,
            LongSparseArray<OrderSku> skuMap, OrderPreview orderPreview) {
        this.context = context;
        this.selectedCouponId = selectedCouponId;
        this.items = items;
        this.skuMap = skuMap;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The unit's type doubles as the view type, so each holder is only reused for rows of the
        // same type and keeps its color.
        return items.get(position).type;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp of padding converted to pixels; at density 3 that is 36 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        // Only usable coupons are black; unusable coupon, header and description rows are gray.
        row.setTextColor(viewType == 1 ? Color.BLACK : Color.GRAY);
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        CouponUnit unit = items.get(position);
        holder.text.setText(rowText(unit));
        // Header and description rows carry no coupon, so they are never selected.
        holder.text.setSelected(unit.coupon != null && unit.coupon.couponId == selectedCouponId);
        holder.text.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at click time, so it is current even after rows have moved
                // since binding.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private String rowText(CouponUnit unit) {
        switch (unit.type) {
            case 3:
                // The header's string gets the unit's count of unusable coupons.
                return context.getString(com.meituan.retail.c.android.trade.R.string.trade_coupon_unusable_header, unit.count);
            case 4:
                return unit.description == null ? "" : unit.description.title;
            // Every type other than 3 and 4 lands here and reads unit.coupon, so those units must
            // carry a coupon.
            default:
                UserCouponItem coupon = unit.coupon;
                StringBuilder text = new StringBuilder();
                if (coupon.couponId == selectedCouponId) {
                    text.append("\u2713 ");
                }
                // Title and discount are separated by two spaces, and an empty part becomes "", so
                // the separator stays either way.
                text.append(TextUtils.isEmpty(coupon.title) ? "" : coupon.title).append("  ").append(TextUtils.isEmpty(coupon.reducePrice) ? "" : coupon.reducePrice);
                if (!TextUtils.isEmpty(coupon.getLimitLabel())) {
                    text.append('\n').append(coupon.getLimitLabel());
                }
                if (!TextUtils.isEmpty(coupon.validTime)) {
                    text.append('\n').append(coupon.validTime);
                }
                List<String> excluded = excludedGoods(coupon);
                // Names are collected for every coupon row but shown only on unusable (type 2)
                // rows that exclude at least one of the order's goods.
                if (unit.type == 2 && !excluded.isEmpty()) {
                    text.append('\n').append(context.getString(com.meituan.retail.c.android.trade.R.string.trade_coupon_excluded_goods, TextUtils.join(", ", excluded)));
                }
                return text.toString();
        }
    }

    /** The names of the order's goods that the coupon's black list holds. */
    private List<String> excludedGoods(UserCouponItem coupon) {
        List<String> names = new ArrayList<>();
        if (coupon.skuBlackList != null && skuMap != null) {
            for (Long skuId : coupon.skuBlackList) {
                // Null ids and black-listed skus that are not in this order are skipped. Example:
                // black list [101, 205] with only 101 ("Milk") in skuMap gives ["Milk"].
                OrderSku sku = skuId == null ? null : skuMap.get(skuId);
                if (sku != null) {
                    names.add(sku.title);
                }
            }
        }
        return names;
    }

    /** One row: its coupon (types 1 and 2), type, count (type 3) and description (type 4). */
    public static class CouponUnit implements Serializable {
        public final UserCouponItem coupon;
        public final int type;
        public final int count;
        public final CouponDescription description;

        public CouponUnit(UserCouponItem coupon, int type, int count, CouponDescription description) {
            this.coupon = coupon;
            this.type = type;
            this.count = count;
            this.description = description;
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
