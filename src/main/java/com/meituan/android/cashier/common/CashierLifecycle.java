/*
 * Lifecycle hooks a cashier must handle: Activity-like callbacks, plus a visibility change and a
 * back press that returns a boolean.
 */
package com.meituan.android.cashier.common;

import android.content.Intent;
import android.os.Bundle;

public interface CashierLifecycle {

    void onCreate(Bundle bundle);

    void onStart();

    void onVisibilityChanged(boolean visible);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();

    void onSaveInstanceState(Bundle outState);
}
