/*
 * Bridges an asynchronous HTTP callback to a CompletableFuture for one prefetch request. Both
 * outcomes first end the "request_prefetch_network" perf span. A failure completes the future
 * exceptionally with the thrown error. Any response, whatever its status, records the request
 * duration tagged with page path and resolved URL, then completes the future with that response.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import com.meituan.msc.common.report.BaseReporter;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.util.perf.PerfTracer;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Callback;

public final class PrefetchCallback implements Callback<ResponseBody> {
    public final CompletableFuture future;
    public final BaseReporter tracer;
    public final PrefetchConfig config;
    public final PrefetchParams request;

    public PrefetchCallback(CompletableFuture future, BaseReporter tracer, PrefetchConfig config, PrefetchParams request) {
        this.future = future;
        this.tracer = tracer;
        this.config = config;
        this.request = request;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
        PerfTracer.getInstance().end("request_prefetch_network");
        future.completeExceptionally(throwable);
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        PerfTracer.getInstance().end("request_prefetch_network");
        ReportBuilder record = tracer.record("msc.duration.request.prefetch.request");
        record.tag("pagePath", config.pagePath);
        record.tag("url", request.resolveUrl());
        // Closes the duration that RequestPrefetcher.start opened with markDurationStart under the
        // same key; the failure path sends no such record.
        record.endMarkedDuration();
        record.send();
        future.complete(response);
    }
}
