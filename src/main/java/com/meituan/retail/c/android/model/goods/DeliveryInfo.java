package com.meituan.retail.c.android.model.goods;

import java.io.Serializable;

/**
 * Part of a goods detail answer: the delivery start time of a goods item (deliveryVO).
 */
public class DeliveryInfo implements Serializable {
}
