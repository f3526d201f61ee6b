/*
 * Static helpers shared by the module: a lazily created DebugLogger2 whose level follows the
 * debugMode flag, warning output to Logan tagged with the calling thread's id, stack trace
 * formatting, keyboard hiding, building an image verification request for the card scanner,
 * int-to-byte conversion and two monitoring reports. Warnings flow from logTunnelKit, logException
 * and logWarningException into logWarning, which writes to Logan whatever logEnabled says. The
 * debugMode and logEnabled flags are process-wide statics set by their setters and read on each
 * call.
 */
package com.meituan.android.common.kitefly;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dianping.networklog.Logan;
import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.elsa.netservice.entity.ImageBody;
import com.meituan.android.edfu.cardscanner.netservice.entity.ImageVerifyRequest;
import com.meituan.android.edfu.cardscanner.netservice.entity.MetaData;
import com.meituan.msc.common.utils.ActivityUtils;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility functions used by Fly modules
 */
public final class KiteUtils {
    /**
     * Read by getLogger on every call to choose the logger level; volatile so a change made on
     * another thread is seen.
     */
    public static volatile boolean debugMode;

    /**
     * logger object
     */
    public static volatile DebugLogger2 logger = null;


    public static boolean logEnabled;

    public static void debugLog(String msg){
        if (logEnabled){
            String debugStr = withThreadId(msg);
        }
    }

    public static void verboseLog(String msg){
        if (logEnabled){
            String debugStr = withThreadId(msg);
        }
    }


    /**
     * Double-checked locking on the class creates one shared logger; the level is reapplied on
     * every call, so flipping debugMode takes effect the next time a caller fetches the logger.
     */
    public static DebugLogger2 getLogger() {
        if (logger == null) {
            synchronized (KiteUtils.class) {
                if (logger == null) {
                    logger = new DebugLogger2();
                }
            }
        }
        if (debugMode) {
            logger.setLogLevel(Log.VERBOSE);
        } else {
            logger.setLogLevel(Log.ASSERT);
        }
        return logger;
    }

    /**
     * Returns an empty string for a null throwable or if printing the trace throws; the writer is
     * closed in finally either way.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            tr.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        } catch (Throwable ignored) {
            /*
             * swallow any exception
             */
        } finally {
            pw.close();
        }
        return "";
    }

    /**
     * Any exception from the service lookup or the hide call is swallowed, and a null manager is
     * skipped.
     */
    public static void hideSoftInput(Context context, IBinder token, int flags) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(token, flags);
            }
        } catch (Exception ignored) {
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // Falls back to the activity's window token from ActivityUtils when no view holds focus.
        IBinder token = (currentFocus == null) ? ActivityUtils.getWindowToken(activity) : currentFocus.getWindowToken();
        imm.hideSoftInputFromWindow(token, 0);
    }

    /**
     * For example "hi" on thread 5 becomes "[tid: 5] --> hi".
     */
    public static String withThreadId(String msg) {
        String threadId = "tid: " + Thread.currentThread().getId();
        return "[" + threadId + "]" + " --> " + msg;
    }

    public static String stripScheme(String url) {
        if (url == null) {
            return "";
        }
        int index = url.indexOf("://");
        if (index > 0) {
            url = url.substring(index + 3);
        }
        return url;
    }

    public static void logWarning(String tag, String message) {
        if (logEnabled) {
            debugLog(message);
        }
        // Written to Logan even when logEnabled is false; the tag and the thread-tagged message
        // are joined by one space.
        Logan.w(String.format("%s %s", tag, withThreadId(message)), 4);
    }

    /**
     * Joins the message and the stack trace with a tab, dropping whichever is empty; with an empty
     * message, as logException passes, only the trace is logged.
     */
    public static void logWarningException(String tag, String message, Throwable t) {
        StringBuffer sb = new StringBuffer();
        boolean isMessageNotEmpty = false;
        if (androidx.core.math.CommonUtils.isNotEmpty(message)) {
            sb.append(message);
            isMessageNotEmpty = true;
        }
        String stack = getStackTraceString(t);
        if (androidx.core.math.CommonUtils.isNotEmpty(stack)) {
            if (isMessageNotEmpty) {
                sb.append("\t");
            }
            sb.append(stack);
        }
        logWarning(tag, sb.toString());
    }

    /**
     * Base64-encodes the image without line breaks into the body, with an empty URL, and fills the
     * request with the channel as a string, the project id, a fixed group id and the current time
     * in milliseconds as trace id.
     */
    public static ImageVerifyRequest buildImageVerifyRequest(String projectId, byte[] byteArray, int channel, String businessId) {
        ImageBody imageBody = new ImageBody();
        try {
            String base64Str = Base64.encodeToString(byteArray, Base64.NO_WRAP);
            imageBody.setContent(base64Str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageBody.setUrl("");

        ImageVerifyRequest imageVerifyRequest = new ImageVerifyRequest();
        imageVerifyRequest.setChannel(String.valueOf(channel));
        imageVerifyRequest.setProjectId(projectId);
        imageVerifyRequest.setGroupId("edfucardscanner");

        String traceId = String.valueOf(System.currentTimeMillis());
        MetaData metaData = new MetaData();
        metaData.setBusinessID(businessId);
        // The extra field is a JSON string holding businessID and, only when the card scanner
        // config tag is non-empty, target; a JSONException keeps whatever was put so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("businessID", businessId);
            String target = CardScanManager.getInstance().getConfig().getTag();
            if (!TextUtils.isEmpty(target)) {
                jsonObject.put("target", target);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        imageVerifyRequest.setTraceId(traceId);
        imageVerifyRequest.setImage(imageBody);
        imageVerifyRequest.setExtra(jsonObject.toString());
        return imageVerifyRequest;
    }

    /**
     * Converts an int to four big-endian bytes.
     *
     * @param value value in int
     * @return value in bytes
     */
    public static byte[] intToBytes(int value) {
        // Fills from the last byte: each step keeps the low eight bits and shifts right, so
        // 0x01020304 gives {1, 2, 3, 4}; for negative values the remainder is still congruent
        // modulo 256, so the byte cast yields the same low bits.
        byte[] b = new byte[4];
        b[3] = (byte) (value % 0x100);
        value >>= 8;
        b[2] = (byte) (value % 0x100);
        value >>= 8;
        b[1] = (byte) (value % 0x100);
        value >>= 8;
        b[0] = (byte) (value % 0x100);
        return b;
    }

    public static void setDebugMode(boolean debugMode) {
        KiteUtils.debugMode = debugMode;
    }

    public static void setLogEnabled(boolean logEnabled) {
        KiteUtils.logEnabled = logEnabled;
    }


    public static void logTunnelKit(String message) {
        logWarning("TunnelKit", message);
    }

    public static void logTunnelException(Throwable t) {
        logException("TunnelKit", t);
    }

    public static void logException(String tag, Throwable t) {
        logWarningException(tag, "", t);
    }

    /**
     * Copies into a new ArrayList so the result can grow, unlike the fixed-size Arrays.asList
     * view.
     */
    public static List newArrayList(final Object... elements) {
        return new ArrayList(Arrays.asList(elements));
    }


    public static void reportImageFailed(Map data) {
        ExceptionMonitor.reportException("outer_mop_operator",
                "mop_image_failed",
                "获取资源图片失败",
                data);
    }

    public static void reportImageSuccess(Map data) {
        SkyeyeMonitorFacade.track("biz_passport", "outer_mop_operator", "mop_image_success", data);
    }

    public static Context getContext() {
        return com.meituan.android.common.metricx.helpers.context.AppContextHolder.INSTANCE.getContext();
    }

    /**
     * True for null as well as for an empty list.
     */
    public static boolean isNullOrEmpty(List list) {
        return (list == null) || list.isEmpty();
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
