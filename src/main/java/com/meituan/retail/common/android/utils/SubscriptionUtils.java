/*
 * Unsubscribes an RxJava subscription only when it is non-null and still active; null is ignored.
 */
package com.meituan.retail.common.android.utils;

import androidx.annotation.Nullable;

import rx.Subscription;

public final class SubscriptionUtils {

    public static void unsubscribe(@Nullable Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
