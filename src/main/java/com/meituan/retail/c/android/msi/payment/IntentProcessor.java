package com.meituan.retail.c.android.msi.payment;

import android.content.Intent;

/**
 * Builds the cashier intent for mtRequestPayment in a host that has its own cashier entry
 * (registered in the ServiceLoader); without one the built-in cashier screen opens.
 */
public interface IntentProcessor {
    Intent process(String containerId, Intent intent, String target);
}
