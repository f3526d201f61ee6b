package com.meituan.retail.c.android.trade.model.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.trade.bean.order.OrderSku;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/** One page of the user's orders, and whether more pages follow. */
public class OrderModel implements Serializable {
    @SerializedName("orders")
    public List<OrderItem> orders;
    @SerializedName("hasMore")
    public boolean hasMore;
    /** What the list offers when it has no orders. */
    @SerializedName("orderEmpty")
    public OrderEmpty orderEmpty;

    public List<OrderItem> getOrders() {
        return orders == null ? Collections.<OrderItem>emptyList() : orders;
    }

    /** An order as its list row shows it, with the action its button starts (a link). */
    public static class OrderItem implements Serializable {
        @SerializedName("orderId")
        public long orderId;
        @SerializedName("poiId")
        public long poiId;
        @SerializedName("poiName")
        public String poiName;
        @SerializedName("status")
        public int status;
        @SerializedName("statusText")
        public String statusText;
        @SerializedName("totalPrice")
        public long totalPrice;
        @SerializedName("goodsCount")
        public int goodsCount;
        @SerializedName("buttonText")
        public String buttonText;
        @SerializedName("buttonLink")
        public String buttonLink;
        @SerializedName("buttonType")
        public int buttonType;
        /** Whether the order is one part of an order split by store or delivery. */
        @SerializedName("isSplitChild")
        public boolean isSplitChild;
        /** The customer-service page of the order. */
        @SerializedName("serviceUrl")
        public String serviceUrl;
        @SerializedName("orderItems")
        public List<OrderSku> orderItems;

        /** The order's goods. */
        public List<OrderSku> getOrderItems() {
            return orderItems == null ? Collections.<OrderSku>emptyList() : orderItems;
        }

        /** The row's button: its type, text and link. */
        public OrderButton getButton() {
            return new OrderButton(buttonType, buttonText, buttonLink);
        }

        /** The order's status, 0 for no order. */
        public static int getStatus(OrderItem item) {
            return item == null ? 0 : item.status;
        }
    }

    /** An order as its status request answers it. */
    public static class Order implements Serializable {
        @SerializedName("orderId")
        public long orderId;
        @SerializedName("listStatusView")
        public StatusView listStatusView;
        /** The picture of the status. */
        @SerializedName("iconUrl")
        public String iconUrl;
        /** Seconds until the status is expected to change. */
        @SerializedName("remainSeconds")
        public long remainSeconds;
    }

    /** A status of an order: its code, its text and when it was reached. */
    public static class StatusView implements Serializable {
        @SerializedName("status")
        public int status;
        @SerializedName("statusText")
        public String statusText;
        @SerializedName("time")
        public String time;
    }
}
