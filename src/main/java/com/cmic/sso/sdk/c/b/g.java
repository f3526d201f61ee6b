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
 * q(response); an error status to o(null, ServiceException parsed from the error body); a failed
 * call to p(throwable), which by default hands it on as o(ClientException, null). It is also the
 * base of the scripts a web view runs (type 3 bridge calls, type 1 plain scripts): toJavascript gives the
 * script's javascript: text, toJsonPayload its JSON payload, scriptName its name; mayWaitInPendingQueue tells whether it may wait in the
 * pending queue, and beforePendingEvaluate runs just before a pending script is evaluated. Type 5 is the share result
 * monitors' base (ShareResultMonitor).
 */
public abstract class g<T> implements Callback2<T> {
    public final int type;

    public g(int type) {
        this.type = type;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            q(response);
        } else {
            o(null, new ServiceException(response.code(), readAll(response.errorBody())));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        p(t);
    }

    public void q(Response<T> response) {
    }

    public void o(ClientException clientException, ServiceException serviceException) {
    }

    public void p(Throwable t) {
        o(new ClientException(t), null);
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
