/*
 * Contract for common pay operations: finishing with a result, finishing with failure, and
 * reporting load success.
 */
package com.meituan.android.pay.common.component.container.service;

import android.content.Intent;

/**
 * Service用于完成一些通用的支付操作
 */
public interface PayService {

    void finishWithResult(Intent results);

    void reportLoadSuccess();

    void finishWithFailure();

}
