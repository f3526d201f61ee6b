/*
 * Owns the detail page's order state apart from its view. refresh loads the order and fills the
 * goods and status-record adapters even when no view is attached. setView replays the last order
 * and the panel state to a newly attached view. The status panel's shown flag is read from the
 * constructor's bundle and written by saveState, so the panel survives recreation. destroy cancels
 * pending requests through the shared executor.
 */
package com.meituan.retail.c.android.trade.order.detail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.function.RequestCenter;
import com.meituan.retail.c.android.trade.model.order.OrderDetail;
import com.meituan.retail.c.android.trade.model.order.OrderItem;
import com.meituan.retail.c.android.trade.model.order.OrderModel;
import com.meituan.retail.c.android.trade.net.OrderRequest;
import com.meituan.retail.client.android.utils.BundleUtils;
import com.meituan.retail.client.android.utils.RequestExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads the page's order (extra "orderId") and hands it to the view and to the page's two lists:
 * the order's goods (detail list) and its status records (in the status panel, whose state is
 * kept across a recreation).
 */
public class OrderManager {
    /**
     * saveState writes this key, and the constructor reads it back from the bundle it is given,
     * defaulting to false.
     */
    static final String KEY_STATUS_PANEL = "key_status_panel_shown";

    private final long orderId;
    private final FragmentCallbacks callbacks;
    /**
     * Runs refresh requests so that destroy can cancel them all together.
     */
    private final RequestExecutor executor = new RequestExecutor();
    private final StatusRecordAdapter orderAdapter = new StatusRecordAdapter();
    private final GoodsAdapter detailAdapter = new GoodsAdapter();
    @Nullable
    private OrderDetailView view;
    @Nullable
    private OrderDetail orderDetail;
    private boolean statusPanelShown;

    public OrderManager(Bundle extras, FragmentCallbacks callbacks) {
        this.orderId = BundleUtils.getLong(extras, "orderId");
        this.statusPanelShown = BundleUtils.getBoolean(extras, KEY_STATUS_PANEL, false);
        this.callbacks = callbacks;
    }

    public long getOrderId() {
        return orderId;
    }

    /** The loaded order's status, 0 before it is loaded. */
    public int getOrderStatus() {
        return OrderDetail.getStatus(orderDetail);
    }

    /**
     * A view attached after a load catches up at once with the order and panel state; a null view
     * detaches, and later callbacks then skip it.
     */
    public void setView(@Nullable OrderDetailView view) {
        this.view = view;
        if (view != null && orderDetail != null) {
            view.showOrder(orderDetail);
        }
        if (view != null) {
            view.showStatusPanel(statusPanelShown);
        }
    }

    public RecyclerView.Adapter<?> getOrderAdapter() {
        return orderAdapter;
    }

    public BaseAdapter getDetailAdapter() {
        return detailAdapter;
    }

    public void refresh() {
        RequestCenter.execute(ApiClient.getInstance().create(OrderRequest.class).getOrderDetail(orderId),
                new RequestCenter.Callback<OrderDetail>() {
                    @Override
                    public void onSuccess(@Nullable OrderDetail data) {
                        if (data == null) {
                            // An empty body is reported like a failed load with code -1 and no
                            // text.
                            onFailure(new Message2(-1, null));
                            return;
                        }
                        // The order and both adapters are updated before the view check, so a view
                        // attached later still gets the data through setView.
                        orderDetail = data;
                        orderAdapter.setRecords(data.getStatusRecords());
                        detailAdapter.setItems(data.getOrderItems());
                        if (view != null) {
                            view.showOrder(data);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Message2 message) {
                        if (view != null) {
                            view.showLoadError(message);
                        }
                    }
                }, executor);
    }

    /**
     * Shows or hides the status panel; false when it already was so (a back press then goes on
     * to the page). Shown, it scrolls to the latest record.
     */
    public boolean showStatusPanel(boolean show) {
        // Returning false for no change lets the caller treat the back press as unhandled.
        if (statusPanelShown == show) {
            return false;
        }
        statusPanelShown = show;
        if (view != null) {
            view.showStatusPanel(show);
        }
        if (show) {
            // Only opening the panel scrolls, so the latest record is the one in view.
            callbacks.scrollToBottom();
        }
        return true;
    }

    public void saveState(Bundle bundle) {
        bundle.putBoolean(KEY_STATUS_PANEL, statusPanelShown);
    }

    public void destroy() {
        // Cancels pending loads so no callback runs after the page is gone.
        executor.cancelAll();
    }

    /**
     * Converts cents to a two-decimal amount; Locale.US keeps the dot. Example: 1299 gives "12.99"
     * and 5 gives "0.05".
     */
    static String price(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    private static View line(ViewGroup parent, @Nullable View convertView, String name, String value) {
        // Reuses a recycled row when there is one; otherwise it inflates one against the parent
        // without attaching it.
        View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_item_order_detail_line, parent, false);
        ((TextView) row.findViewById(R.id.tv_line_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_line_value)).setText(value);
        return row;
    }

    /** The order's status records: when, and what. */
    private static class StatusRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<OrderModel.StatusView> records = new ArrayList<>();

        void setRecords(List<OrderModel.StatusView> list) {
            records.clear();
            records.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Creates an empty row; onBindViewHolder fills in the texts.
            return new RecyclerView.ViewHolder(line(parent, null, "", "")) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            OrderModel.StatusView record = records.get(position);
            // Because the holder's view is passed as convertView, line never uses the parent here.
            line((ViewGroup) holder.itemView.getParent(), holder.itemView, record.time, record.statusText);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    /** The order's goods: name and count, and the line's price. */
    private static class GoodsAdapter extends BaseAdapter {
        private final List<OrderItem> items = new ArrayList<>();

        void setItems(List<OrderItem> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public OrderItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the goods' sku id.
            return items.get(position).skuId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderItem item = items.get(position);
            String name = parent.getContext().getString(R.string.trade_order_goods_line, item.skuName, item.count);
            // The line total is unit price times count, in cents. Example: price 350 with count 3
            // gives 1050, shown as "¥10.50".
            return line(parent, convertView, name, "¥" + price(item.price * item.count));
        }
    }
}
