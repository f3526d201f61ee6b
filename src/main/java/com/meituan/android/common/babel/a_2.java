package com.meituan.android.common.babel;

import android.content.Context;

import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.kitefly.LogDispatcher;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Babel: the log channel of the monitors. Logs go to kitefly's LogDispatcher, which sends them in
 * batches to the collector; {@link #e} within a few seconds, {@link #g} at once. Each batch carries
 * the app facts of the provider given to {@link #b}.
 */
public final class a_2 {
    public static volatile Context context;
    public static volatile b_2 provider;

    /** Init: keeps the app context and the info provider; logs queued before this go out too. */
    public static void b(Context ctx, b_2 infoProvider) {
        context = ctx == null ? null : ctx.getApplicationContext();
        provider = infoProvider;
        LogDispatcher.getInstance().envProvider = a_2::fillEnv;
        BabelReporter2.instance = new BabelReporter2();
        LogDispatcher.getInstance().kick();
    }

    /** Queues a log for the next batch. */
    public static void e(Log log) {
        LogDispatcher.getInstance().dispatch(log, false);
    }

    /** Queues a log built from a tag, details and options. */
    public static void f(String tag, String details, Map<String, ?> option) {
        e(new Log.Builder(details).tag(tag).optional(option).build());
    }

    /** Queues a batch of logs for the next send. */
    public static void j(List<Log> logs) {
        for (Log log : logs) {
            e(log);
        }
    }

    /** Real-time: the log goes out at once. */
    public static void g(Log log) {
        LogDispatcher.getInstance().dispatch(log, true);
    }

    static void fillEnv(JSONObject batch) throws Exception {
        b_2 info = provider;
        if (info == null) {
            return;
        }
        batch.put("token", info.f());
        batch.put("uuid", info.g());
        batch.put("appVersion", info.c());
        batch.put("channel", info.e());
        Map<String, Object> extra = info.b();
        if (extra != null) {
            batch.put("env", new JSONObject(extra));
        }
    }
}
