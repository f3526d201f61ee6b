package com.sankuai.meituan.kernel.net.nvnetwork;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.base.NetBaseUtils;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

import rx.Observable;

public class HeaderInterceptor implements RxInterceptor {
    public final Context context;
    /**
     * Cached OS value. While it is empty, the lookup is retried on each request, and a failed
     * lookup is swallowed.
     */
    public String osName = "";

    public HeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        Request request = chain.request();
        if (TextUtils.isEmpty(this.osName)) {
            try {
                // Looks up the value through NetBaseUtils.getAppContext rather than the context
                // field.
                this.osName = DpMonitorUtil.getPragmaOs(NetBaseUtils.getAppContext());
            } catch (Exception e) {
            }
        }
        if (request != null) {
            Request.Builder newBuilder = request.newBuilder();
            if (request.headers() == null || TextUtils.isEmpty(request.headers().get("pragma-os"))) {
                // Adds whatever osName holds at this point, which may still be empty if the lookup
                // failed.
                newBuilder.addHeaders("pragma-os", this.osName);
            }
            if (request.headers() == null || TextUtils.isEmpty(request.headers().get("pragma-mtid"))) {
                // The mtid is fetched fresh for each request that lacks it.
                newBuilder.addHeaders("pragma-mtid", DpMonitorUtil.getMtid());
            }
            request = newBuilder.build();
        }
        // A null request is forwarded as null.
        return chain.proceed(request);
    }
}
