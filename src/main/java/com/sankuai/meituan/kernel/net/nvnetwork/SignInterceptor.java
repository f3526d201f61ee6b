/*
 * Routes each NVNetwork request through one of two process-wide interceptors.
 * NvCandyRiskInterceptor is used when NetTunnelConfig enables the risk component and
 * CipStorageUtils reports debug mode; otherwise NVCandyInterceptor is used. Each is created lazily
 * once and shared by all SignInterceptor instances through static fields. An Exception thrown
 * directly by the chosen interceptor becomes a single response with status -1 that carries the
 * error.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.content.Context;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.NVCandyInterceptor;
import com.meituan.android.risk.mtretrofit.interceptors.NvCandyRiskInterceptor;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.kernel.net.utils.CipStorageUtils;

import rx.Observable;

public class SignInterceptor implements RxInterceptor {
    public final Context context;

    public static final class InterceptorHolder {
        /**
         * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
         * built object.
         */
        public static volatile NvCandyRiskInterceptor riskInterceptor;
        public static volatile NVCandyInterceptor candyInterceptor;
    }

    public SignInterceptor(Context context) {
        this.context = context;
    }

    @Override // com.dianping.nvnetwork.RxInterceptor
    public Observable<Response> intercept(Chain chain) {
        // The choice is made per request, so a change in either condition switches interceptors
        // for later requests.
        RxInterceptor interceptor = (NetTunnelConfig.isUseRiskComponent() && CipStorageUtils.isDebugMode(this.context)) ? getNvCandyRiskInterceptor(this.context) : getNVCandyInterceptor(this.context);
        try {
            return interceptor.intercept(chain);
        } catch (Exception e) {
            Response.Builder builder = new Response.Builder();
            builder.setStatusCode(-1);
            builder.setError(e);
            return Observable.just(builder.build());
        }
    }

    /**
     * Double-checked locking on the holder class ensures a single instance. The context is used
     * only on that first creation and ignored on later calls.
     */
    private NVCandyInterceptor getNVCandyInterceptor(Context context) {
        if (InterceptorHolder.candyInterceptor == null) {
            synchronized (InterceptorHolder.class) {
                if (InterceptorHolder.candyInterceptor == null) {
                    InterceptorHolder.candyInterceptor = new NVCandyInterceptor(context);
                }
            }
        }
        return InterceptorHolder.candyInterceptor;
    }

    /**
     * Same scheme as getNVCandyInterceptor, kept in a separate field, so each delegate is created
     * at most once.
     */
    private NvCandyRiskInterceptor getNvCandyRiskInterceptor(Context context) {
        if (InterceptorHolder.riskInterceptor == null) {
            synchronized (InterceptorHolder.class) {
                if (InterceptorHolder.riskInterceptor == null) {
                    InterceptorHolder.riskInterceptor = new NvCandyRiskInterceptor(context);
                }
            }
        }
        return InterceptorHolder.riskInterceptor;
    }
}
