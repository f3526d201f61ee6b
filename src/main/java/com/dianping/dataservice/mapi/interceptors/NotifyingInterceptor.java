/*
 * Watches each response as it comes back through the chain. It posts a task for a server message,
 * and one for a log line when logging is enabled. The tasks run on the main thread, so listeners
 * never run on the network thread that maps the response. Either listener may be null, and then
 * its task is skipped. The response itself is passed on unchanged.
 */
package com.dianping.dataservice.mapi.interceptors;

import android.os.Handler;
import android.os.Looper;

import com.dianping.dataservice.http.HttpConfig;
import com.dianping.dataservice.mapi.impl.SimpleMsgListener;
import com.dianping.dataservice.mapi.impl.StringListener;
import com.dianping.model.SimpleMsg;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;
import rx.functions.Func1;

/**
 * Tells the service's listeners, on the main thread, of each finished request: the server message
 * a failed one brought back, and (when the HTTP config asks for it) its log line.
 */
public final class NotifyingInterceptor implements RxInterceptor {

    public final HttpConfig config;
    public final StringListener stringListener;
    public final SimpleMsgListener msgListener;
    /**
     * Bound to the main looper, so posted tasks run on the main thread whatever thread the map
     * runs on.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public NotifyingInterceptor(HttpConfig config, StringListener stringListener, SimpleMsgListener msgListener) {
        this.config = config;
        this.stringListener = stringListener;
        this.msgListener = msgListener;
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        final Request request = chain.request();
        return chain.proceed(request).map(new Func1<Response, Response>() {
            @Override
            public Response call(Response response) {
                // Only an error that is a SimpleMsg counts as a server message. Other errors post
                // nothing.
                if (msgListener != null && response.error() instanceof SimpleMsg) {
                    handler.post(new MsgTaskRunnable(NotifyingInterceptor.this, (SimpleMsg) response.error()));
                }
                // The line reads like "POST /path -> 404". It is posted only when config is
                // non-null and logEnabled is true.
                if (stringListener != null && config != null && config.logEnabled) {
                    handler.post(new StringTaskRunnable(NotifyingInterceptor.this,
                            request.method() + " " + request.url() + " -> " + response.statusCode()));
                }
                return response;
            }
        });
    }
}
