package com.meituan.android.paybase.password.verifypassword;

/**
 * The password page's shared state that its listeners read before they run.
 */
final class MetricsHelper {

    static int shippingAddress;

    private MetricsHelper() {
    }
}
