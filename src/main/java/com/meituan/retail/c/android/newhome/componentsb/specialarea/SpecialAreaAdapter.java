/*
 * Binds each coupon of a list, held by reference, to a row showing its reduce price and its limit
 * label. A null list gives no rows.
 */
package com.meituan.retail.c.android.newhome.componentsb.specialarea;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.model.specialarea.SpecialAreaCoupon;
import com.meituan.retail.v.android.R;

import java.util.List;

/** The special area's coupons in a row: each with the price it takes off and the spend it asks for. */
public class SpecialAreaAdapter extends RecyclerView.Adapter<SpecialAreaAdapter.CouponHolder> {
    /**
     * Held as given, not copied, so the caller's list and this adapter share the same elements.
     */
    private List<SpecialAreaCoupon> data;

    public SpecialAreaAdapter(List<SpecialAreaCoupon> data) {
        this.data = data;
    }

    public void setData(List<SpecialAreaCoupon> data) {
        // Only swaps the reference; the count and later binds read the new list from then on.
        this.data = data;
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.maicai_home_view_special_area_coupon_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, int position) {
        SpecialAreaCoupon coupon = data.get(position);
        holder.reducePrice.setText(coupon.reducePrice);
        holder.limit.setText(coupon.limitLabel);
    }

    @Override
    public int getItemCount() {
        // Null counts as empty, so the adapter can be built before any coupons arrive.
        return data == null ? 0 : data.size();
    }

    /**
     * Keeps the two text views, found once per inflated row.
     */
    static class CouponHolder extends RecyclerView.ViewHolder {
        final TextView reducePrice;
        final TextView limit;

        CouponHolder(View itemView) {
            super(itemView);
            reducePrice = itemView.findViewById(R.id.tv_special_area_coupon_price);
            limit = itemView.findViewById(R.id.tv_special_area_coupon_limit);
        }
    }
}
