package com.sankuai.xm.network.http;

import android.text.TextUtils;

import com.sankuai.xm.base.Request;
import com.sankuai.xm.network.httpurlconnection.HttpUtil;

import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends the IM UI's HTTP requests one at a time: the values go as a JSON body by POST, a 200
 * answer's JSON goes to onSuccess, anything else (no address, another status, a body that is no
 * JSON, a listener that throws) to onFailure with the status, or -1.
 */
public final class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /** Sends the request after delayMillis. */
    public void send(final Request request, long delayMillis) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        }, Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
    }

    private static void execute(Request request) {
        ResponseListener listener = request.getListener();
        if (TextUtils.isEmpty(request.getUrl())) {
            if (listener != null) {
                listener.onFailure(-1, "no address");
            }
            return;
        }
        int code = -1;
        try {
            JSONObject body = request.getParams() == null ? new JSONObject() : new JSONObject(request.getParams());
            HttpUtil.HttpResult result = HttpUtil.post(request.getUrl(), body.toString(), null, 15000, 15000);
            code = result.getStatusCode();
            if (code != 200) {
                throw new IllegalStateException(result.getErrorBody());
            }
            if (listener != null) {
                listener.onSuccess(new JSONObject(result.getBody()));
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(code, String.valueOf(e.getMessage()));
            }
        }
    }
}
