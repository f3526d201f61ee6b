/*
 * Receives onSuccess or onError for a request, followed by onComplete.
 */
package com.meituan.android.paykeqing.request;

public interface ResponseCallback<F> {
    void onSuccess(F data, ResponseExtras extras);

    void onComplete();

    void onError(Exception e);
}
