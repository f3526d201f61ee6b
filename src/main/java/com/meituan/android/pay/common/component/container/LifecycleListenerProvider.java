/*
 * Gives the hybrid container adapter a result lifecycle whose error and notify callbacks drive the
 * activity's PayService. Every onNotify call, and every error with a gateway-timeout code, ends
 * the payment flow as a failure; any other error code calls reportLoadSuccess.
 */
package com.meituan.android.pay.common.component.container;

import com.meituan.android.neohybrid.framework.context.MsiEventHandler;
import com.meituan.android.neohybrid.protocol.container.ContainerAdapter;
import com.meituan.android.neohybrid.protocol.lifecycle.EmptyResultLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ResultLifecycle;
import com.meituan.android.pay.common.component.container.service.PayService;

import java.net.HttpURLConnection;

final class LifecycleListenerProvider implements ContainerAdapter.Slot {

    private final PayService payService;

    LifecycleListenerProvider(PayService payService) {
        this.payService = payService;
    }

    @Override
    public final ResultLifecycle createLifecycleListener() {
        // Extends EmptyResultLifecycle, so only the two overridden callbacks react and all other
        // callbacks keep that class's behavior.
        return new EmptyResultLifecycle() {
            @Override
            public final void onError(MsiEventHandler msiEventHandler, int errorCode, String errorMessage) {
                // For example, errorCode 504 (HTTP_GATEWAY_TIMEOUT) calls finishWithFailure, while
                // 500 or 404 take the else branch.
                if (HttpURLConnection.HTTP_GATEWAY_TIMEOUT == errorCode) {
                    payService.finishWithFailure();
                } else {
                    payService.reportLoadSuccess();
                }
            }

            @Override
            public final void onNotify(MsiEventHandler msiEventHandler, int errorCode, String errorMessage) {
                payService.finishWithFailure();
            }
        };
    }
}
