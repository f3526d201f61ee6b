package com.meituan.retail.c.android.trade.order.service;

import com.meituan.retail.c.android.trade.order.contact.ContactInfo;

/** The order a customer-service contact is about (the detail page's name for ContactInfo). */
public class NavigationParams extends ContactInfo {

    public NavigationParams(long orderId, long poiId, String serviceUrl) {
        super(orderId, poiId, serviceUrl);
    }
}
