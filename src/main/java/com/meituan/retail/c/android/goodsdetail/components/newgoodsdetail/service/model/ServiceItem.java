package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.service.model;

/** The processing service that the goods offers. */
public class ServiceItem {
    public String serviceName;
}
