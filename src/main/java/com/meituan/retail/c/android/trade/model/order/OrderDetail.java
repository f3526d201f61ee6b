package com.meituan.retail.c.android.trade.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * One order as its detail page shows it: its store, kind, status with its history, goods, total,
 * buttons, the banner and gift coupon it earned, and its delivery (self-lift code).
 */
public class OrderDetail implements Serializable {
    /** The kind of an order of a catering store (its cooking progress has a panel). */
    public static final int TYPE_CATERING = 3;

    @SerializedName("orderId")
    public long orderId;
    @SerializedName("poiId")
    public long poiId;
    @SerializedName("poiName")
    public String poiName;
    /** 1 delivered goods, 2 voucher cards (the voucher guide follows their payment), 3 catering. */
    @SerializedName("type")
    public int type;
    /** The customer-service page of the order. */
    @SerializedName("serviceUrl")
    public String serviceUrl;
    @SerializedName("detailStatusView")
    public OrderModel.StatusView detailStatusView;
    /** What happened to the order so far, the latest last. */
    @SerializedName("statusRecords")
    public List<OrderModel.StatusView> statusRecords;
    @SerializedName("orderItems")
    public List<OrderItem> orderItems;
    /** In cents. */
    @SerializedName("totalPrice")
    public long totalPrice;
    @SerializedName("buttons")
    public List<OrderButton> buttons;
    @SerializedName("banner")
    public Banner banner;
    @SerializedName("giftCoupon")
    public OrderGiftCoupon giftCoupon;
    @SerializedName("orderDelivery")
    public OrderDeliveryInfo orderDelivery;

    public List<OrderItem> getOrderItems() {
        return orderItems == null ? Collections.<OrderItem>emptyList() : orderItems;
    }

    public List<OrderModel.StatusView> getStatusRecords() {
        return statusRecords == null ? Collections.<OrderModel.StatusView>emptyList() : statusRecords;
    }

    public List<OrderButton> getButtons() {
        return buttons == null ? Collections.<OrderButton>emptyList() : buttons;
    }

    public Banner getBanner() {
        return banner;
    }

    public OrderGiftCoupon getGiftCoupon() {
        return giftCoupon;
    }

    /** The order's status, 0 for no order or none given. */
    public static int getStatus(OrderDetail detail) {
        return detail == null || detail.detailStatusView == null ? 0 : detail.detailStatusView.status;
    }

    /** A picture with the link it opens. */
    public static class Banner implements Serializable {
        @SerializedName("imageUrl")
        public String imageUrl;
        @SerializedName("link")
        public String link;
    }
}
