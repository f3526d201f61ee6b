/*
 * Starts a whitelist fetch for the given domain through DomainWhiteListManager, skipping null or
 * empty domains, and returns a future already completed with an empty string rather than any fetch
 * result.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncLaunchTask;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.requestPrefetch.DomainWhiteListManager;

public final class FetchDomainWhiteListTask extends AsyncLaunchTask<String> {

    public String domain;

    public FetchDomainWhiteListTask(String domain) {
        super("FetchDomainWhiteListTask");
        this.domain = domain;
    }

    @Override
    public final CompletableFuture<String> executeTask(TaskContext context) {
        if (!TextUtils.isEmpty(domain)) {
            DomainWhiteListManager.fetchDomainWhiteList(domain);
        }
        return CompletableFuture.completedFuture("");
    }
}
