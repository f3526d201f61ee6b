/*
 * Stateless Runnable whose run always throws a RuntimeException naming the 50-entry sc_list limit.
 */
package com.meituan.android.paybase.config;

public final class ScListOverflowTask implements Runnable {
    public static final ScListOverflowTask instance = new ScListOverflowTask();

    @Override
    public final void run() {
        throw new RuntimeException("The length of the pay_cashier_ocean_config sc_list exceeds 50.");
    }
}
