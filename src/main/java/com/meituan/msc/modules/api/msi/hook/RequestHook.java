/*
 * Lazily initialises the network request API implementation behind a request call, and exposes the
 * static user-agent and service-URL builders that ConnectSocketHook also uses. For a RequestApi,
 * init receives the user agent, the app's service URL, the request-log switch from MSCConfig, and
 * an interceptor list. That list holds the dev-tools debug interceptor when the engine has that
 * module and the module supplies one. Already-initialised implementations and other API types
 * return early.
 */
package com.meituan.msc.modules.api.msi.hook;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.InitializableApi;
import com.sankuai.android.share.monitor.ErrorChecker;
import com.sankuai.meituan.kernel.net.msi.RequestApi;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.meituan.msc.modules.devtools.DevToolsManager;
import com.meituan.msc.modules.api.msi.PageInterceptor;

import java.util.ArrayList;
import java.util.List;

public final class RequestHook extends PageInterceptor<Object> {

    /**
     * Returns null when the app has no service path; otherwise formats a fixed-host URL whose path
     * segments are the app id and then the app version. appInfo must be non-null.
     */
    public static String getServiceUrl(MscAppInfo appInfo) {
        if (appInfo.hasServicePath()) {
            return String.format("https://api.example/%s/%s/service", appInfo.getAppId(), appInfo.getAppVersion());
        } else {
            return null;
        }
    }

    @Override
    public void handle(ApiRequest request) {
        IMsiApi iMsiApi = request.getApiImpl();
        InitializableApi api = null;
        RequestApi requestApi = null;
        if (iMsiApi instanceof InitializableApi) {
            api = (InitializableApi) iMsiApi;
            if (api == null || api.isInitialized()) {
                return;
            }
        } else if (iMsiApi instanceof RequestApi) {
            requestApi = (RequestApi) iMsiApi;
            if (requestApi == null || requestApi.isInitialized()) {
                return;
            }
        } else {
            return;
        }
        // init request api
        boolean showRequestLog = MSCConfig.isShowRequestLog();
        DevToolsManager devToolsManager = getEngine().getModule(DevToolsManager.class);
        // The list may stay empty; it is built before the type branch but is only passed to
        // RequestApi.init.
        List<Interceptor2> interceptors = new ArrayList<>();
        if (devToolsManager != null) {
            MSCEnvHelper.getContext();
            Interceptor2 asDebugInterceptor = devToolsManager.getDebugInterceptor();
            if (asDebugInterceptor != null) {
                interceptors.add(asDebugInterceptor);
            }
        }

        if (api != null) {
            getUserAgent();
            getServiceUrl(getEngine().getAppInfo());
            api.init();
        } else if (requestApi != null) {
            requestApi.init(getUserAgent(), getServiceUrl(getEngine().getAppInfo()), showRequestLog, interceptors);
        }
    }

    /**
     * Builds the user agent through the singleton provider, then runs it through
     * ErrorChecker.toSafeHeaderValue before returning it for use as a header value.
     */
    public static String getUserAgent() {
        String uAInfo = UserAgentProvider.getInstance().buildUserAgent();
        return ErrorChecker.toSafeHeaderValue(uAInfo);
    }

    @Override
    public Object convert(Object o) {
        return o;
    }

    @Override
    public String getApiName() {
        return "request";
    }
}
