/*
 * Holds one shared list of Interceptor2 instances, built on first use and returned by
 * getInterceptors. The constructor fixes the order: header, common-params, response and logging
 * interceptors, then any dev interceptors, and MtRetrofitInterceptor last. Outside dev mode the
 * list has exactly five entries.
 */
package com.meituan.retail.common.android.init.network;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.MtRetrofitInterceptor;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.app.android.init.AppConfig;
import com.meituan.retail.app.android.network.interceptors.CommonParamsInterceptor;
import com.meituan.retail.app.android.network.interceptors.HeaderInterceptor;
import com.meituan.retail.app.android.network.interceptors.LoggingInterceptor;
import com.meituan.retail.app.android.network.interceptors.ResponseInterceptor;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.DevReflexUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.util.ArrayList;
import java.util.List;

public final class NetworkInterceptors {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A raw ArrayList filled only in the constructor. getInterceptors hands out this same mutable
     * list, so a caller that changes it changes it for every later caller.
     */
    public ArrayList interceptors;

    public NetworkInterceptors() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14341223)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14341223);
            return;
        }
        interceptors = new ArrayList<>();
        interceptors.add(new HeaderInterceptor());
        interceptors.add(new CommonParamsInterceptor());
        interceptors.add(new ResponseInterceptor());
        interceptors.add(new LoggingInterceptor());
        // Dev interceptors are looked up only when AppConfig.isDevMode() is true. An empty result
        // from DevReflexUtils adds nothing.
        if (AppConfig.isDevMode()) {
            List<Interceptor2> mockInterceptors = DevReflexUtils.getDevInterceptors();
            if (!CollectionUtils.isEmpty(mockInterceptors)) {
                interceptors.addAll(mockInterceptors);
            }
        }
        // Added after everything else, including the dev interceptors, so it is always the final
        // entry.
        interceptors.add(new MtRetrofitInterceptor(PageRenderUtils.getAppContext()));
    }

    public static List<Interceptor2> getInterceptors() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 1065369)) {
            return (List) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 1065369);
        }
        // Reading Holder.instance on the first call triggers Holder's class initialization, which
        // builds the list once.
        return Holder.instance.interceptors;
    }

    public static final class Holder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final NetworkInterceptors instance = new NetworkInterceptors();
    }
}
