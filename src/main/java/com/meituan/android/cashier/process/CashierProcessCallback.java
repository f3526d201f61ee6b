package com.meituan.android.cashier.process;

import android.content.Intent;

/**
 * Result of a cashier process: success carries the result data ("promotion"), failure an Intent
 * whose action is "fail" or "cancel" (null when no process could be started).
 */
public interface CashierProcessCallback {

    void onSuccess(Intent data);

    void onFailure(Intent data);
}
