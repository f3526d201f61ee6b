/*
 * Turns the result of a document prefetch HTTP call into a reply on the owning DocPrefetchTask. A
 * call that returns status 200 with a body sends code 200, with the body text wrapped under a
 * "content" key. Other outcomes, including a null call or response, go through onFailure and send
 * code 502 with the error message. Both paths pass the task's configured prefetch URL to
 * sendResponse.
 */
package com.meituan.android.neohybrid.app.base.plugin;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.protocol.utils.DataConverter;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;
import java.util.Objects;

public final class DocPrefetchCallback implements Callback<ResponseBody> {
    /**
     * Task that receives the reply; its config supplies the URL each reply is sent under.
     */
    public final DocPrefetchTask task;

    public DocPrefetchCallback(DocPrefetchTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable th) {
        // A null throwable yields an empty message rather than a null one.
        String message = th != null ? th.getMessage() : "";
        String tag = DocPrefetchPlugin.TAG;
        DocPrefetchTask docPrefetchTask = this.task;
        docPrefetchTask.sendResponse(docPrefetchTask.config.getDocPrefetchUrl(), 502, message, null, null);
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (call == null || response == null) {
            onFailure(null, new IOException("call or response is null."));
            return;
        }
        int code = response.code();
        String message = response.message();
        // Both conditions must hold: for example a 404, or a 200 without a body, falls through to
        // onFailure and is reported as 502.
        boolean isSuccess = code == 200 & (response.body() != null);
        if (isSuccess) {
            DataConverter.JsonBuilder builder = new DataConverter.JsonBuilder();
            builder.put("content", response.body().string());
            JsonObject build = builder.build();
            String tag = DocPrefetchPlugin.TAG;
            this.task.config.getDocPrefetchUrl();
            Objects.toString(build);
            NeoFramework.getNeoContext().getServiceManager().getLogger().log("#docPrefetch request success", tag);
            this.task.sendResponse(this.task.config.getDocPrefetchUrl(), 200, message, new JsonObject(), build);
            return;
        }
        onFailure(call, new IOException("Unrecognized HTTP code."));
    }
}
