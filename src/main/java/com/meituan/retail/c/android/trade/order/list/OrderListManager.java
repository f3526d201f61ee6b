package com.meituan.retail.c.android.trade.order.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AdapterItem;
import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.order.OrderModel;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.UrlRouter;

import java.util.List;

/**
 * Makes the rows of an order list (one type of list: 3 is the orders waiting for a comment) and
 * handles their buttons. A row carries its order as its tag, and its button carries it under the
 * button_container key; both clicks go to the listener set here.
 */
public class OrderListManager {
    private final OrderListBuilder builder;
    private final int listType;
    private final OrderButtonHandler handler = new OrderButtonHandler();
    private View.OnClickListener listener;
    private TabState tabState;

    public OrderListManager(OrderListBuilder builder, int listType) {
        this.builder = builder;
        this.listType = listType;
    }

    /** The rows of the order list's tabs, which share the tab state's listener. */
    public OrderListManager(TabState tabState) {
        this(new OrderListBuilder(), 0);
        this.tabState = tabState;
    }

    /** Takes the tab state's click listener for the rows and their buttons. */
    public void init(Context context) {
        listener = tabState.clickListener;
    }

    /** The row of an order of the tabs' list. */
    public AdapterItem convert(List<AdapterItem> flowIcons, OrderModel.OrderItem item) {
        return new OrderRow(item);
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public OrderButtonHandler getHandler() {
        return handler;
    }

    /** The row of the given rows that shows this order, brought up to date; else a new row. */
    public AddressItem findItem(List<AddressItem> addressItems, OrderModel.OrderItem requiredItem) {
        if (addressItems != null) {
            for (AddressItem item : addressItems) {
                if (item instanceof OrderRow && ((OrderRow) item).order.orderId == requiredItem.orderId) {
                    ((OrderRow) item).order = requiredItem;
                    return item;
                }
            }
        }
        return new OrderRow(requiredItem);
    }

    /** Where an order list is shown. */
    public static class OrderListBuilder {
        public Activity activity;
    }

    /** Starts what an order's button names: its link. */
    public class OrderButtonHandler {
        public void handleClick(View view, OrderModel.OrderItem item) {
            if (!StringUtils.isEmpty(item.buttonLink)) {
                UrlRouter.open(builder.activity != null ? builder.activity : view.getContext(), item.buttonLink);
            }
        }
    }

    private class OrderRow implements AdapterItem {
        OrderModel.OrderItem order;

        OrderRow(OrderModel.OrderItem order) {
            this.order = order;
        }

        @Override
        public int getLayoutId() {
            return R.layout.trade_item_order_list;
        }

        @Override
        public void bindViewHolder(ItemViewHolder holder, int position) {
            ((TextView) holder.getView(R.id.tv_order_title)).setText(holder.itemView.getContext().getString(
                    R.string.trade_order_list_row, order.poiName, order.goodsCount, StringUtils.formatPrice(order.totalPrice), order.statusText));
            holder.itemView.setTag(order);
            holder.itemView.setOnClickListener(listener);
            Button button = (Button) holder.getView(R.id.btn_order_status_item);
            button.setVisibility(StringUtils.isEmpty(order.buttonText) ? View.GONE : View.VISIBLE);
            button.setText(order.buttonText);
            button.setTag(order.getButton());
            button.setTag(R.id.button_container, order);
            button.setOnClickListener(listener);
        }
    }
}
