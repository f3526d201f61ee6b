package com.meituan.retail.c.android.trade.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/** One page of the user's orders, and whether more pages follow. */
public class OrderModel implements Serializable {
    @SerializedName("orders")
    public List<OrderItem> orders;
    @SerializedName("hasMore")
    public boolean hasMore;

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

        /** The order's status, 0 for no order. */
        public static int getStatus(OrderItem item) {
            return item == null ? 0 : item.status;
        }
    }
}
