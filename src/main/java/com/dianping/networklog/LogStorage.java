package com.dianping.networklog;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.Map;

/**
 * The log server's two small calls besides the file upload: whether this device may send the logs
 * of a date (asked before an ordinary upload; uploads the server asked for by push skip it), and
 * the status report of a push-requested upload. Both go through LoganHttpClient with the
 * parameters as request headers.
 */
public final class LogStorage {
    public static final String CHECK_PATH = "/logger/check.json";
    public static final String STATUS_PATH = "/logger/status.json";

    private static final LogStorage DEFAULT = new LogStorage(LoganHttpClient.getInstance());

    public final LoganHttpClient client;

    public LogStorage(LoganHttpClient client) {
        this.client = client;
    }

    public static LogStorage getDefault() {
        return DEFAULT;
    }

    public static LogStorage getInstance() {
        return DEFAULT;
    }

    /**
     * False only when the server answers {"allow": false}. An unreachable server does not refuse:
     * the upload itself then fails and the task stays pending for a retry.
     */
    public final boolean canSend(Map<String, String> params) {
        String answer = client.doPostRequest(CHECK_PATH, null, params);
        if (TextUtils.isEmpty(answer)) {
            return true;
        }
        try {
            return new JSONObject(answer).optBoolean("allow", true);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Posts the status body; true when the server answered.
     */
    public final boolean upload(byte[] body, Map<String, String> params) {
        String answer = client.doPostRequest(STATUS_PATH, body == null ? null : new ByteArrayInputStream(body), params);
        return !TextUtils.isEmpty(answer);
    }

    /**
     * An upload answer counts as accepted when it is a JSON object whose code is 200.
     */
    public static boolean isAccepted(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return false;
        }
        try {
            return new JSONObject(answer).optInt("code", -1) == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
