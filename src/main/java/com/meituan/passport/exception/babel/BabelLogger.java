/*
 * Collects login diagnostics (error codes, messages, free text) in two static lists and turns them
 * back into strings. Each record method first adds to the recommend list when recommend mode is
 * on, then passes the same string to addReportLog, which adds it to the report list only while a
 * login type is held. Readers and clearLogs pick a list by mode. Both lists live for the whole
 * process, so entries pile up until clearLogs is called for that mode.
 */
package com.meituan.passport.exception.babel;

import android.text.TextUtils;

import com.meituan.passport.login.LoginTypeHolder;

import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two in-memory buffers. recommendLogs is filled only in recommend mode, and reportLogs only when
 * a login page is on screen (LoginTypeHolder). Mode 1 selects recommendLogs and mode 2 selects reportLogs.
 */
public final class BabelLogger {

    public static final ArrayList<String> recommendLogs = new ArrayList<>();

    public static final ArrayList<String> reportLogs = new ArrayList<>();

    /**
     * Arrays.asList returns a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<Integer> ignoredErrorCodes = Arrays.asList(
            101190,
            101157,
            101159,
            101285,
            101320,
            101155,
            101236,
            101299,
            121008
    );

    public static void addReportLog(String text) {
        if (!TextUtils.isEmpty(LoginTypeHolder.get())) {
            reportLogs.add(text);
        }
    }

    public static synchronized void recordCode(int code) {
        if (RecommendLoginHelper.getInstance().isRecommendMode()) {
            // The concatenation turns the int into its decimal text, so code 101190 is stored as
            // "101190".
            recommendLogs.add("" + code);
        }
        // This runs whatever the recommend mode, so one call can put the same entry in both lists.
        addReportLog("" + code);
    }

    public static synchronized void recordMessage(String msg) {
        if (RecommendLoginHelper.getInstance().isRecommendMode()) {
            recommendLogs.add(msg);
        }
        addReportLog(msg);
    }

    public static synchronized void recordText(String text) {
        if (RecommendLoginHelper.getInstance().isRecommendMode()) {
            recommendLogs.add(text);
        }
        addReportLog(text);
    }

    // mode 1 clears the recommend logs, any other mode the report logs
    public static synchronized void clearLogs(int mode) {
        if (mode == 1) {
            recommendLogs.clear();
        } else {
            reportLogs.clear();
        }
    }

    public static synchronized String joinLogs(int mode) {
        // Any mode other than 1 or 2 leaves logs null, and nothing is picked.
        ArrayList<String> logs = null;
        if (mode == 1) {
            logs = recommendLogs;
        } else if (mode == 2) {
            logs = reportLogs;
        }
        if (Utils.isEmptyList(logs)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Each entry is followed by an underscore, so ["101190", "timeout"] builds
        // "101190_timeout_" before the trailing underscore is removed.
        for (String s : logs) {
            builder.append(s);
            builder.append("_");
        }
        // The list is non-empty here, so at least one underscore was added and removing the last
        // character is always safe.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public static synchronized String lastLog(int mode) {
        ArrayList<String> logs = null;
        if (mode == 1) {
            logs = recommendLogs;
        } else if (mode == 2) {
            logs = reportLogs;
        }
        if (Utils.isEmptyList(logs)) {
            return "";
        }
        // Returns the newest entry, since entries are only ever added at the end.
        return logs.get(logs.size() - 1);
    }
}
