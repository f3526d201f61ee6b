/*
 * Hands the chain to PhoneNumberHelper's interceptor only when NetTunnelConfig enables the account
 * standard, the provider is enabled and an interceptor exists. Otherwise, or when that interceptor
 * throws an Exception, the request is forwarded unchanged.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.kernel.net.utils.PhoneNumberHelper;

import rx.Observable;

public class RiskInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(Chain chain) {
        if (NetTunnelConfig.isAccountStandardEnabled() && PhoneNumberHelper.isProviderEnabled() && PhoneNumberHelper.getRxInterceptor() != null) {
            try {
                return PhoneNumberHelper.getRxInterceptor().intercept(chain);
            } catch (Exception e) {
            }
        }
        return chain.proceed(chain.request());
    }
}
