/*
 * Feeds a RecyclerView one plain text row per coupon. The rows come from a private copy of the
 * list, which the constructor fills and setCoupons replaces. Binding joins each coupon's non-empty
 * fields in a fixed order, and createLayoutManager gives the vertical list the rows are meant for.
 */
package com.meituan.retail.c.android.trade.other.promotion;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.model.coupon.UserCouponItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons of a coupon popup, one row a coupon: its discount, threshold and valid time.
 */
public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * A copy: changes to the caller's list show only after another setCoupons call.
     */
    private final List<UserCouponItem> coupons = new ArrayList<>();

    public CouponAdapter(Context context, List<UserCouponItem> coupons) {
        this.context = context;
        setCoupons(coupons);
    }

    public void setCoupons(List<UserCouponItem> coupons) {
        this.coupons.clear();
        // A null list leaves zero rows.
        if (coupons != null) {
            this.coupons.addAll(coupons);
        }
        notifyDataSetChanged();
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // Padding is in pixels, not dp.
        row.setPadding(24, 16, 24, 16);
        // An anonymous subclass, as RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserCouponItem coupon = coupons.get(position);
        StringBuilder line = new StringBuilder();
        // The order is discount, threshold, valid time; empty or null parts are skipped and the
        // rest joined by two spaces, so "5", "", "today" gives "5  today".
        for (String part : new String[]{coupon.reducePrice, coupon.limitLabel, coupon.validTime}) {
            if (!TextUtils.isEmpty(part)) {
                line.append(line.length() == 0 ? "" : "  ").append(part);
            }
        }
        ((TextView) holder.itemView).setText(line);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }
}
