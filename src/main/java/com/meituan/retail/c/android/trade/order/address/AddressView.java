/*
 * Switches the address list between four states, showing exactly one of the loading, empty, error
 * and list views at a time, and fills the list with rows the holder builds.
 */
package com.meituan.retail.c.android.trade.order.address;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.shippingaddress.PreviewAddressItem;

import java.util.List;

/** The picker's list of addresses, with its loading, empty and failed states. */
public class AddressView {
    private final PreviewAddressHolder holder;
    private final boolean compat;
    private final ViewGroup list;
    private final View loading;
    private final View empty;
    private final View error;

    public AddressView(PreviewAddressHolder holder, View root, boolean compat) {
        this.holder = holder;
        this.compat = compat;
        list = (ViewGroup) root.findViewById(R.id.ll_address_list);
        loading = root.findViewById(R.id.order_loading_view);
        empty = root.findViewById(R.id.tv_address_empty);
        error = root.findViewById(R.id.ll_address_error);
        // The retry button takes the holder's click listener as it is at construction, so
        // holder.clickListener must be set before this view is built.
        root.findViewById(R.id.tv_error_action).setOnClickListener(holder.clickListener);
    }

    /**
     * Each view is visible only when it is the one passed; the other three are gone.
     */
    private void show(View state) {
        loading.setVisibility(state == loading ? View.VISIBLE : View.GONE);
        empty.setVisibility(state == empty ? View.VISIBLE : View.GONE);
        error.setVisibility(state == error ? View.VISIBLE : View.GONE);
        list.setVisibility(state == list ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        show(loading);
    }

    public void showError() {
        show(error);
    }

    public void showAddresses(List<PreviewAddressItem> items, long selectedId) {
        // Old rows are dropped first so a reload never doubles the list. A selectedId that no item
        // has marks no row, and an empty list shows the empty state.
        list.removeAllViews();
        for (PreviewAddressItem item : items) {
            list.addView(holder.createRow(list, item, item.id == selectedId, compat));
        }
        show(items.isEmpty() ? empty : list);
    }
}
