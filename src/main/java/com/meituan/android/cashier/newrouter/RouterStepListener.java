/*
 * Callback type with a single onStep method that takes no arguments and returns nothing.
 */
package com.meituan.android.cashier.newrouter;

public interface RouterStepListener {
    void onStep();
}
