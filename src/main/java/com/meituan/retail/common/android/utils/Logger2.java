/*
 * Static logging front end over Android Log and Logan. Two static switches, debugEnabled and
 * logLevel, decide what reaches Logcat. Most methods write only when debug is on and logLevel is
 * at or below the Log priority they use (3 debug, 4 info, 5 warn, 6 error), while logDebug and
 * logInfo check debugEnabled alone. logInfo and logErrorWithCause also copy the message to Logan
 * before any check. Each method returns the Log call's result, or 0 when it stays silent.
 */
package com.meituan.retail.common.android.utils;

import android.os.Looper;
import android.util.Log;

import com.dianping.networklog.Logan;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Locale;

public class Logger2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Off by default. While false, nothing here writes to Logcat, though the Logan copies in
     * logInfo and logErrorWithCause still happen.
     */
    public static boolean debugEnabled;
    /**
     * The default of 8 is above every threshold checked here (3 to 6), so until setLogLevel lowers
     * it the level-gated methods write nothing. For example, logWarn needs logLevel 5 or less.
     */
    public static int logLevel = 8;

    /**
     * With no params the message is logged verbatim, so a '%' in it is harmless. With params it is
     * formatted under Locale.US, giving the same digits and separators whatever the device locale.
     */
    public static int logDebug(String tag, String msg, Object... params) {
        Object[] objArr = {tag, msg, params};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 2211380)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 2211380)).intValue();
        } else if (!debugEnabled) {
            return 0;
        } else {
            return params.length == 0 ? Log.d(tag, msg) : Log.d(tag, String.format(Locale.US, msg, params));
        }
    }

    /**
     * Writes at debug priority under a fixed tag, and only when debug is on and logLevel is 3 or
     * less.
     */
    public static int logUpdate(String msg, Throwable tr) {
        Object[] objArr = {"update#checkUpdate", msg, tr};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 16377188)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 16377188)).intValue();
        } else if (logLevel > 3 || !debugEnabled) {
            return 0;
        } else {
            return Log.d("update#checkUpdate", msg, tr);
        }
    }

    public static int logError(String tag, String msg) {
        Object[] objArr = {tag, msg};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 10681504)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 10681504)).intValue();
        } else if (logLevel > 6 || !debugEnabled) {
            return 0;
        } else {
            return Log.e(tag, msg);
        }
    }

    public static int logErrorWithCause(String tag, String msg, Throwable tr) {
        Object[] objArr = {tag, msg, tr};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 12913137)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 12913137)).intValue();
        }
        // Sent to Logan before the level check, so this copy is kept even when Logcat output is
        // suppressed. Logan gets only the prefixed message and tag, not the throwable.
        Logan.w("imc_n: " + msg, 3, new String[]{tag});
        if (logLevel > 6 || !debugEnabled) {
            return 0;
        } else {
            return Log.e(tag, msg, tr);
        }
    }

    /**
     * The uiThread flag compares the main Looper with Looper.myLooper(), which is null on threads
     * without a Looper, so such threads report false. The name part appends Thread.toString()
     * rather than the bare thread name.
     */
    public static String getThreadInfo() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 2493968)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 2493968);
        }
        return new StringBuilder("uiThread:").append(Looper.getMainLooper() == Looper.myLooper()).append(", threadId:").append(Thread.currentThread().getId()).append(", name:").append(Thread.currentThread()).toString();
    }

    public static int logInfo(String tag, String msg) {
        Object[] objArr = {tag, msg};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 10954962)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 10954962)).intValue();
        }
        // Logan receives every info message with the "imc_n: " prefix regardless of debugEnabled.
        // Only the Logcat copy depends on debugEnabled, and logLevel is never checked here.
        Logan.w("imc_n: " + msg, 3, new String[]{tag});
        if (!debugEnabled) {
            return 0;
        } else {
            return Log.i(tag, msg);
        }
    }

    public static int logWebViewFailure(Throwable tr) {
        Object[] objArr = {"privacyModeWebView", "failed to instance TitansFragment", tr};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 13125321)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 13125321)).intValue();
        } else if (logLevel > 4 || !debugEnabled) {
            return 0;
        } else {
            return Log.i("privacyModeWebView", "failed to instance TitansFragment", tr);
        }
    }

    public static int logWarn(String tag, String msg) {
        Object[] objArr = {tag, msg};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 9506787)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 9506787)).intValue();
        } else if (logLevel > 5 || !debugEnabled) {
            return 0;
        } else {
            return Log.w(tag, msg);
        }
    }

    public static int logWarnWithCause(String tag, String msg, Throwable tr) {
        Object[] objArr = {tag, msg, tr};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 14580519)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 14580519)).intValue();
        } else if (logLevel > 5 || !debugEnabled) {
            return 0;
        } else {
            return Log.w(tag, msg, tr);
        }
    }

    public static int logWarnException(String tag, Throwable warn) {
        Object[] objArr = {tag, warn};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 9022183)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 9022183)).intValue();
        } else if (logLevel > 5 || !debugEnabled) {
            return 0;
        } else {
            return Log.w(tag, warn);
        }
    }

    /**
     * Routed through logError, so "scn_poi_store_" plus the status is written only when debug is
     * on and logLevel is 6 or less. At the default level 8 it is dropped, and no Logan copy is
     * made.
     */
    public static int logScene(String sceneStatus) {
        Object[] objArr = {"Scene", "scn_poi_store", sceneStatus};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 1700737)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 1700737)).intValue();
        }
        return logError("Scene", "scn_poi_store_" + sceneStatus);
    }

    /**
     * Joins the message and second tag with an underscore: msg "load" and tag2 "ok" log "load_ok"
     * under tag. It goes through logInfo, so it also reaches Logan.
     */
    public static int logInfoTagged(String tag, String msg, String tag2) {
        Object[] objArr = {tag, msg, tag2};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 14654522)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 14654522)).intValue();
        }
        return logInfo(tag, msg + "_" + tag2);
    }

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static void setLogLevel(int logLevel2) {
        logLevel = logLevel2;
    }
}
