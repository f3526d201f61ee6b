package com.meituan.msc.modules.api.msi.api;

import com.dianping.nvnetwork.shark.cellular.LatchedRunTask;
import com.google.gson.JsonElement;
import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.bean.MsiContext;

/**
 * A page's initial rendering cache: the rendering data its next launch may show first, kept by
 * WebViewInitialCache off the calling thread.
 */
@MsiApiEnv(name = "msc")
public class InitialCacheApi extends MSCApi {

    @MsiSupport
    public static class InitialCacheParams {
        /** The page the cache belongs to. */
        public String path;
        /** The page's rendering data; null drops the page's cache. */
        public JsonElement cache;
    }

    @MsiApiMethod(name = "setInitialRenderingCache", request = InitialCacheParams.class)
    public void setInitialRenderingCache(InitialCacheParams params, MsiContext ctx) {
        MSCExecutors.execute(new LatchedRunTask(params, getEngine().getAppInfo(), 2));
        MSCApi.sendEmptySuccess(ctx);
    }
}
