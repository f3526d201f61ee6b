/*
 * Handles one configuration pull for a project key. The builder fills in the key, headers, params
 * and result subscriber, and build() registers the request in a static table by its id. execute()
 * subscribes the subscriber to a PullRequestStarter, which sends the network call; the network
 * layer then reports through onSuccess or onError and then onComplete, which drops the table
 * entry. Both result paths log timing and the foreground or background scenario, then pass the
 * outcome to the subscriber and unsubscribe it.
 */
package com.meituan.android.paykeqing.core.action;

import android.text.TextUtils;

import com.meituan.android.paykeqing.KqAnalytics;
import com.meituan.android.paykeqing.request.ResponseCallback;
import com.meituan.android.paykeqing.request.ResponseExtras;
import com.meituan.android.paykeqing.utils.AppConfig;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public final class PullRequest implements ResponseCallback<String> {

    /**
     * Holds each built request under its Integer id until onComplete removes it.
     */
    public static final HashMap pendingRequests = new HashMap<>();

    static {
        // Runs AppConfig setup once when the class loads, before any constructor asks it for a
        // request id.
        AppConfig.init();
    }

    // 网络请求唯一标识
    public int requestId;

    // 请求参数
    public HashMap headers;

    // 请求结果回调
    public Subscriber<KQPullResult> callback;

    // 项目Key
    public String projectKey;

    // 客户端开始时间
    public long startTime;

    public Map<String, Object> params;

    public PullRequest() {
        requestId = AppConfig.nextRequestId();
        headers = new HashMap<>();
        params = new HashMap<>();
    }

    @Override
    public final void onComplete() {
        pendingRequests.remove(requestId);
    }

    @Override
    public final void onSuccess(String content, ResponseExtras extras) {
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        params.put("request_scenario", getRequestScenario());
        // Duration is -1 while startTime is still 0, meaning the starter never stamped it;
        // otherwise it is the elapsed ms since the starter ran.
        params.put("duration", (String.valueOf(startTime == 0 ?
                -1 :
                System.currentTimeMillis() - startTime)));
        KqAnalytics.logRequestSuccess(this.projectKey, this.params);


        if (this.callback != null) {
            // The subscriber gets one result, then completion, then is unsubscribed.
            this.callback.onNext(KQPullResult.create(content, extras.getServerDate()));
            this.callback.onCompleted();
            this.callback.unsubscribe();
        }
    }

    @Override
    public final void onError(Exception exception) {
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        String scenario = getRequestScenario();
        params.put("errorMessage", exception.getMessage());
        params.put("request_scenario", scenario);
        params.put("duration",
                (String.valueOf(startTime == 0 ? -1 : System.currentTimeMillis() - startTime)));
        // The last flag is true only for the foreground scenario.
        KqAnalytics.logRequestFail(this.projectKey, this.params,
                TextUtils.equals(scenario, "foreground"));

        if (this.callback != null) {
            this.callback.onError(exception);
            this.callback.unsubscribe();
        }
    }

    /**
     * A callback must be set first, because the starter calls onStart on it without a null check.
     */
    public final void execute() {
        Observable.create(new PullRequestStarter(this)).subscribe(this.callback);
    }

    public static String getRequestScenario() {
        // The check is made on every call, so the scenario logged at start and at finish can
        // differ.
        return com.alipay.sdk.m.l.a_2.u() ? "foreground" : "background";
    }

    public static PullRequestBuilder builder() {
        return new PullRequestBuilder();
    }

    public static final class PullRequestBuilder {
        public PullRequest request = new PullRequest();

        /**
         * Registration happens here rather than in the constructor, so only built requests are
         * tracked.
         */
        public final PullRequest build() {
            pendingRequests.put(Integer.valueOf(request.requestId), this.request);
            return this.request;
        }

        public final PullRequestBuilder setProjectKey(String projectKey) {
            request.projectKey = projectKey;
            return this;
        }

        public final PullRequestBuilder setCallback(Subscriber<KQPullResult> callback) {
            request.callback = callback;
            return this;
        }

        /**
         * Merges into the existing header map and ignores null, which covers
         * ProjectInfoStore.getParams returning null for an unknown key.
         */
        public final PullRequestBuilder setHeaders(Map<String, String> headers) {
            if (headers != null) {
                request.headers.putAll(headers);
            }
            return this;
        }

        /**
         * Replaces the map outright, possibly with null; the start and result paths create a new
         * map when it is null.
         */
        public final PullRequestBuilder setParams(Map<String, Object> params) {
            request.params = params;
            return this;
        }
    }
}
