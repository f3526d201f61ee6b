/*
 * Handles the asynchronous result of a domain whitelist fetch for one appId. A successful response
 * with a body is read, parsed by DomainWhiteListManager.parseDomainResult and stored through
 * saveDomainResult. A read error or unparsable body is logged. A transport failure is logged with
 * its throwable. A non-successful status or a null body produces no action at all.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

public final class DomainWhiteListCallback implements Callback2<ResponseBody> {
    public final String appId;

    public DomainWhiteListCallback(String appId) {
        this.appId = appId;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful() && response.body() != null) {
            // Try-with-resources closes the body on every path, including the early return after a
            // successful save.
            try (ResponseBody body = response.body()) {
                String string = body.string();
                DomainWhiteListManager.DomainResult domainResult = DomainWhiteListManager.parseDomainResult(string);
                if (domainResult != null) {
                    DomainWhiteListManager.saveDomainResult(this.appId, domainResult);
                    return;
                }
            } catch (Exception e) {
                MSCLogger.logException("DomainWhiteListManager", "Error reading response body for appId=" + this.appId, e);
            }
            // Reached only when parsing returned null or reading threw, because the success path
            // returns before this line.
            MSCLogger.logError("DomainWhiteListManager", "Failed to parse domains whitelist for appId=" + this.appId);
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
        MSCLogger.logException("DomainWhiteListManager", "Failed to fetch domains whitelist for appId=" + this.appId, throwable);
    }
}
