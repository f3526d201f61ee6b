package com.meituan.retail.c.android.trade.order.preview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AddressAdapter;
import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.order.OnlinePreview;
import com.meituan.retail.c.android.trade.model.order.OrderPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * A package of an order of several: its name and label, its goods as a strip of pictures with
 * their total count (container_sku_detail and item_list carry the goods as their tag and the
 * package under container_sku_detail, for the goods page), its delivery time (tv_delivery_time,
 * tagged with the package, opens the time picker) and a line under all but the last package.
 */
public class PackageItem implements AddressItem {
    protected final AdapterConfig config;
    protected final OnlinePreview preview;
    protected final OrderPackage orderPackage;
    private final AddressAdapter skuAdapter = new AddressAdapter();
    private boolean last;
    private OnChangeListener changeListener;

    public PackageItem(AdapterConfig config, OnlinePreview preview, OrderPackage orderPackage) {
        this.config = config;
        this.preview = preview;
        this.orderPackage = orderPackage;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setSkuItems(List<AddressItem> skuItems) {
        skuAdapter.setItems(skuItems);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    /** Redraws the row (after its package changed, a new delivery time for one). */
    public void refresh(int type) {
        if (changeListener != null) {
            changeListener.onChanged(this, type);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_preview_package;
    }

    /** The goods show side by side, as pictures. */
    protected int skuOrientation() {
        return LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        ((TextView) holder.getView(R.id.package_name)).setText(orderPackage.getName());
        ((TextView) holder.getView(R.id.package_label)).setText(orderPackage.getLabel());
        List<?> skus = new ArrayList<>(orderPackage.getSkuList());
        View container = holder.getView(R.id.container_sku_detail);
        RecyclerView list = (RecyclerView) holder.getView(R.id.item_list);
        if (list.getAdapter() != skuAdapter) {
            list.setLayoutManager(new LinearLayoutManager(list.getContext(), skuOrientation(), false));
            if (config.itemDecoration != null && list.getItemDecorationCount() == 0) {
                list.addItemDecoration(config.itemDecoration);
            }
            list.setAdapter(skuAdapter);
            if (config.listListener != null) {
                list.addOnItemTouchListener(config.listListener);
            }
        }
        skuAdapter.notifyDataSetChanged();
        for (View view : new View[]{container, list}) {
            view.setTag(skus);
            view.setTag(R.id.container_sku_detail, orderPackage);
            view.setOnClickListener(config.clickListener);
        }
        ((TextView) holder.getView(R.id.sku_total)).setText(holder.itemView.getResources()
                .getString(R.string.trade_order_preview_sku_total, orderPackage.getTotalCount()));
        TextView time = (TextView) holder.getView(R.id.tv_delivery_time);
        time.setText(orderPackage.getDeliveryText());
        time.setTag(orderPackage);
        time.setOnClickListener(config.clickListener);
        holder.getView(R.id.package_divider).setVisibility(last ? View.GONE : View.VISIBLE);
    }
}
