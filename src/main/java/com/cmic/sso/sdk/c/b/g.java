package com.cmic.sso.sdk.c.b;

import com.meituan.android.mss.net.error.ClientException;
import com.meituan.android.mss.net.error.ServiceException;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * App callback base that the shrinker placed in this package: the object-store upload callbacks
 * (type 2) and the exit-trace upload listener (type 4). A successful HTTP answer goes to
 * onSuccessResponse(response); an error status to onError(null, ServiceException parsed from the
 * error body); a failed call to onCallFailure(throwable), which by default hands it on as
 * onError(ClientException, null). It is also the base of the scripts a web view runs (type 3 bridge
 * calls, type 1 plain scripts): toJavascript gives the script's javascript: text, toJsonPayload its
 * JSON payload, scriptName its name; mayWaitInPendingQueue tells whether it may wait in the pending
 * queue, and beforePendingEvaluate runs just before a pending script is evaluated. Type 5 is the
 * share result monitors' base (ShareResultMonitor).
 */
public abstract class g<T> implements Callback2<T> {
    public final int type;

    public g(int type) {
        this.type = type;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccessResponse(response);
        } else {
            onError(null, new ServiceException(response.code(), readAll(response.errorBody())));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onCallFailure(t);
    }

    public void onSuccessResponse(Response<T> response) {
    }

    public void onError(ClientException clientException, ServiceException serviceException) {
    }

    public void onCallFailure(Throwable t) {
        onError(new ClientException(t), null);
    }

    /** The script as javascript: text; isOldMode is the web view's old bridge mode. */
    public String toJavascript(boolean isOldMode) {
        return null;
    }

    /** The script as the JSON payload a message port posts. */
    public String toJsonPayload() {
        return null;
    }

    /** Whether the script may wait in the pending queue rather than run at once on the UI thread. */
    public boolean mayWaitInPendingQueue() {
        return true;
    }

    /** Runs just before a pending script is evaluated. */
    public void beforePendingEvaluate() {
    }

    /** The script's name, for logs. */
    public String scriptName() {
        return null;
    }

    private static byte[] readAll(ResponseBody body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (body != null) {
            try (InputStream in = body.source()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException ignored) {
                // What was read so far is parsed.
            }
        }
        return out.toByteArray();
    }
}
