package com.meituan.android.cashier.newrouter.detainment;

/**
 * 处理挽留弹窗各种事件的回调
 */
public interface DetainmentCallback {
}
