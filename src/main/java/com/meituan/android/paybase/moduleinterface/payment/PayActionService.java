package com.meituan.android.paybase.moduleinterface.payment;

/**
 * The payment service a pay router offers to the pages it opened; routers are asked for it by
 * this type.
 */
public interface PayActionService {
}
