/*
 * Marker interface that extends Serializable and declares no members of its own.
 */
package com.meituan.android.pay.common.payment.data;

import java.io.Serializable;

public interface IDiscount extends Serializable {
}
