/*
 * Rejects API calls whose URL host is outside the domain list configured for the app. The check
 * runs only when the engine's app info enables it, the API name is in domainWhitelist, and
 * DomainWhiteListManager reports domainCtrl equal to 1 for the app; in any other case the call
 * proceeds down the chain. A rejected call gets a 500 negative response, which is delivered
 * through its callback and returned instead of proceeding.
 */
package com.meituan.msc.modules.api.msi.interceptor;

import android.text.TextUtils;

import com.meituan.msc.common.utils.CollectionUtils;
import com.meituan.msc.modules.devtools.DevToolsUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.requestPrefetch.DomainWhiteListManager;
import com.meituan.msc.modules.reporter.MSCLog;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.interceptor.ApiInterceptor;
import com.meituan.msi.interceptor.InterceptorChain;
import com.meituan.network.request.RequestParam;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 限制外部链接，返回失败
 */
public final class DomainCheckInterceptor implements ApiInterceptor {
    public MSCEngine engine;
    /**
     * Holds the API names the check applies to, not domains; the constructor starts it empty.
     */
    public final HashSet<String> domainWhitelist;


    public DomainCheckInterceptor(MSCEngine engine) {
        domainWhitelist = (HashSet<String>) CollectionUtils.toSet(new String[]{});
        this.engine = engine;
    }

    @Override
    public ApiResponse<?> intercept(ApiInterceptor.Chain chain) throws ApiException {
        InterceptorChain chainImpl = (InterceptorChain) chain;
        ApiRequest request = chainImpl.getRequest();
        if (engine != null && engine.getAppInfo() != null && engine.getAppInfo().isDomainCheckEnabled()) {

            final String apiName = request.getName();
            if (!domainWhitelist.contains(apiName)) {
                return chainImpl.proceed(request);
            }

            String url = "";
            DomainWhiteListManager.DomainResult domainResult = DomainWhiteListManager.getDomainResult(engine.getAppId());
            String domainsStr = "";
            boolean domainControl = domainResult != null && domainResult.domainCtrl == 1;
            if (domainResult != null) {
                domainsStr = domainResult.domains;
            }
            if (!domainControl) {
                return chainImpl.proceed(request);
            }

            // Domains are parsed only when the trimmed string starts with '['. Otherwise, or when
            // the JSON is malformed (which is logged), the set stays empty and no URL host can
            // match. A host must equal an entry exactly as a string: with domains ["a.com"], a
            // host of a.com passes and b.com is rejected.
            final HashSet<String> domainSet = new HashSet<>();
            try {
                if (domainsStr.trim().startsWith("[")) {
                    JSONArray jsonArray = new JSONArray(domainsStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String domain = jsonArray.optString(i);
                        domainSet.add(domain);
                    }
                }
            } catch (JSONException e) {
                MSCLog.i("MSCDomainInterceptor", "domain check error", e);
            }

            if (request.bodyData() != null && request.bodyData().a instanceof RequestParam) {
                url = ((RequestParam) request.bodyData().a).url;
            }

            // A missing URL, including a body that is not a RequestParam, skips the check and
            // proceeds.
            if (TextUtils.isEmpty(url)) {
                return chainImpl.proceed(request);
            }
            final String host = DevToolsUtils.getHost(url);
            if (domainSet.contains(host)) {
                return chainImpl.proceed(request);
            }

            ApiResponse<?> result = ApiResponse.negativeResponse(request, 500, "api " + apiName + " request illegal domain",
                    ApiResponse.InvokeType.callbackValue);
            ApiResponse.notifyNegativeResult(request.callback(), result);
            return result;
        }
        return chainImpl.proceed(request);
    }

    @Override
    public int priority() {
        return 50;
    }
}
