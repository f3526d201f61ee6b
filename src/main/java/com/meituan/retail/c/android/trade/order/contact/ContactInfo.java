package com.meituan.retail.c.android.trade.order.contact;

/** The order a customer-service contact is about: the order, its store and its service page. */
public class ContactInfo {
    public final long orderId;
    public final long poiId;
    public final String serviceUrl;

    public ContactInfo(long orderId, long poiId, String serviceUrl) {
        this.orderId = orderId;
        this.poiId = poiId;
        this.serviceUrl = serviceUrl;
    }
}
