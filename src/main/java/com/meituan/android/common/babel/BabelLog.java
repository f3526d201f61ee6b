package com.meituan.android.common.babel;

import android.content.Context;

import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.kitefly.LogDispatcher;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Babel: the log channel of the monitors. Logs go to kitefly's LogDispatcher, which sends them in
 * batches to the collector; {@link #log(Log)} within a few seconds, {@link #logNow} at once. Each
 * batch carries the app facts of the provider given to {@link #init}.
 */
public final class BabelLog {
    public static volatile Context context;
    public static volatile BabelHostInfo provider;

    /** Init: keeps the app context and the info provider; logs queued before this go out too. */
    public static void init(Context ctx, BabelHostInfo infoProvider) {
        context = ctx == null ? null : ctx.getApplicationContext();
        provider = infoProvider;
        LogDispatcher.getInstance().envProvider = BabelLog::fillEnv;
        BabelReporter2.instance = new BabelReporter2();
        LogDispatcher.getInstance().kick();
    }

    /** Queues a log for the next batch. */
    public static void log(Log log) {
        LogDispatcher.getInstance().dispatch(log, false);
    }

    /** Queues a log built from a tag, details and options. */
    public static void log(String tag, String details, Map<String, ?> option) {
        log(new Log.Builder(details).tag(tag).optional(option).build());
    }

    /** Queues a batch of logs for the next send. */
    public static void logAll(List<Log> logs) {
        for (Log log : logs) {
            log(log);
        }
    }

    /** Real-time: the log goes out at once. */
    public static void logNow(Log log) {
        LogDispatcher.getInstance().dispatch(log, true);
    }

    static void fillEnv(JSONObject batch) throws Exception {
        BabelHostInfo info = provider;
        if (info == null) {
            return;
        }
        batch.put("token", info.getAppKey());
        batch.put("uuid", info.getBabelId());
        batch.put("appVersion", info.getAppVersion());
        batch.put("channel", info.getChannel());
        Map<String, Object> extra = info.getExtraEnv();
        if (extra != null) {
            batch.put("env", new JSONObject(extra));
        }
    }
}
