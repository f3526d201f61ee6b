/*
 * Starts a PullRequest when its observable is subscribed. It picks the test or prod config path
 * from the debug flag and passes the request, its id and its headers to KQRequestCallback's
 * builder, which executes the call. It then signals onStart, records the scenario and start time,
 * and logs the request start. Nothing is emitted here; results come later through
 * PullRequest.onSuccess or onError.
 */
package com.meituan.android.paykeqing.core.action;

import com.meituan.android.paykeqing.KqAnalytics;
import com.meituan.android.paykeqing.PayKeqingEnv;
import com.meituan.android.paykeqing.request.KQRequestCallback;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public final class PullRequestStarter implements Observable.OnSubscribe<KQPullResult> {
    public final PullRequest pullRequest;

    public PullRequestStarter(final PullRequest pullRequest) {
        this.pullRequest = pullRequest;
    }

    @Override
    public final void call(final Subscriber<? super KQPullResult> subscriber) {
        String path = PayKeqingEnv.isDebug() ? "/horn/v1/modules/keqing_config_entry/test"
                : "/horn/v1/modules/keqing_config_entry/prod";
        KQRequestCallback.RequestBuilder builder = KQRequestCallback.builder(pullRequest);
        builder.setPath(path);
        builder.setRequestCode(pullRequest.requestId);
        builder.setHeaders(pullRequest.headers);
        builder.execute();
        pullRequest.callback.onStart();
        if (pullRequest.params == null) {
            pullRequest.params = new HashMap<>();
        }
        pullRequest.params.put("request_scenario", PullRequest.getRequestScenario());
        // startTime is stamped after execute(), so the durations logged in PullRequest are
        // measured from this point.
        pullRequest.startTime = System.currentTimeMillis();
        KqAnalytics.logRequestStart(pullRequest.projectKey, pullRequest.params);
    }
}
