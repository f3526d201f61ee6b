/*
 * Supplies the intent launchCashier uses instead of MTCashierActivity.
 */
package com.meituan.retail.core.android.msi.payment;

import android.content.Intent;

public interface PaymentIntentSource {

    public Intent createIntent();
}
