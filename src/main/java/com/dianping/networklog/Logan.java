/*
 * Static facade for the logging library: it holds the log type and send type constants and
 * process-wide state such as appid, context, path override and feature flags, and it forwards
 * writes and uploads to LoganCenter. The w overloads fill in defaults and end in the six-argument
 * w, which applies the thermal and type filters before writing. The send overloads end in
 * sendImpl. Initialization runs at most once, guarded by initStarted, through whichever init
 * overload reaches it first.
 */
package com.dianping.networklog;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.util.LogFileKeys;
import com.dianping.networklog.util.LogIndexManager;
import com.dianping.networklog.util.LogSwitchManager;

import dianping.com.nvlinker.AppContextProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class Logan {
    @Deprecated
    @VisibleForTesting
    public static LogWriteListener _s;
    @Deprecated
    @VisibleForTesting
    public static UploadStatusListener _l;
    public static final int ACTION_LOG = 2;
    public static final int ARCHER = 25;
    public static final int BBOX_LOG = 28;
    public static final int CAT_LOG = 5;
    public static final int CODE_LOG = 3;
    public static final int CRASH_LOG = 7;
    /**
     * Holds the requested value only; getHornAccessCacheOp copies it into
     * enableHornAccessCacheOptReal once, and the code reads that copy from then on.
     */
    public static volatile boolean enableHornAccessCacheOpt = false;
    public static volatile boolean enableHornAccessCacheOptReal = false;
    public static final int FATCAT_LOG = 9;
    public static final int H5_HOTDOG = 37;
    public static final int H5_LOG = 14;
    public static final int H5_TRACKER = 31;
    public static final int KNB = 35;
    /**
     * These are loganType values, numbered separately from logType, so LOGAN_CallStack sharing 2
     * with ACTION_LOG is no clash.
     */
    public static final int LOGAN_CallStack = 2;
    public static final int LOGAN_SNAPSHOT = 3;
    public static final int LUBAN_LOG = 12;
    public static final int LingXi_LOG = 8;
    public static final int LoganTypeEvent = 23;
    public static final int LoganTypeTransaction = 24;
    public static final int MIDAS_LOG = 27;
    public static final int MMP_LOG = 32;
    public static final int MRN_BIZ_LOG = 36;
    // MRN 日志
    public static final int MRN_LOG = 33;
    public static final int MTFLUTTER_LOG = 34;
    public static final int MT_GAME = 38;
    public static final int MT_H5_GAME = 30;
    public static final int MT_LIVE_LOG = 40;
    // router 相关日志
    public static final int ROUTER_LOG = 39;
    public static final int SANDBOX_LOG = 13;
    /**
     * Send type values; the send overloads without a type use SEND_LOGAN_ACTION, and the value
     * reaches LoganCenter.sendReport as its isReal argument.
     */
    public static final int SEND_LOGAN_ACTION = 1;
    public static final int SEND_LOGAN_DIAGNOSE = 3;
    public static final int SEND_LOGAN_PUSH = 2;
    public static final int SHARKPUSH_LOG = 11;
    public static final int SHARK_LOG = 4;
    public static final int STREAMMONITOR_LOG = 10;
    public static final int XXLY_CRASH_LOG = 21;
    public static final int ZAKU_LOG = 22;
    /**
     * Any nonzero value drops every write through w while LoganConfig2.enableFeverStopWrite is
     * set; WARN and FATAL do not check it.
     */
    public static volatile int thermalStatus = 0;
    private static final AtomicBoolean hornAccessCacheOpInitialized = new AtomicBoolean(false);
    public static final int CRASH_MAOYAN_LOG = 18;
    public static final int LOGAN_NORMAL = 1;
    public static final int REDUX = 16;
    public static final int VUEX = 17;
    public static final int STARMAN_LOG = 19;
    public static final int OVERWATCH_LOG = 29;
    /**
     * JSON keys used by logEvent: KEY_DATA holds the event map and KEY_DESCRIPTION the optional
     * description.
     */
    private static final String KEY_DATA = "f";
    private static final String KEY_DESCRIPTION = "d";
    public static final int PUSH_LOG = 6;
    public static final int USERINTERACTION_LOG = 26;
    public static final int DXSDK_LOG = 20;
    @Deprecated
    public static final int INNER_LOG = 1;
    public static final int OWL_LOG = 15;

    /**
     * Stays -1 until an init overload stores an app id.
     */
    public static int appid = -1;
    public static volatile boolean initEnd;
    @Deprecated
    @VisibleForTesting
    public static final AtomicBoolean initStarted = new AtomicBoolean(false);
    @Deprecated
    private static final LinkedBlockingQueue<UploadCallback> cakkbacks = new LinkedBlockingQueue<>();
    private static Context mContext;
    /**
     * When non-empty, getPath returns this instead of the LoganCenter path.
     */
    private static String tempPath = null;

    public static boolean debug = false;
    public static boolean beta = false;
    @Deprecated
    @VisibleForTesting
    public static String buildId = null;

    /**
     * Consulted by disallowInit only for app id 10; false by default.
     */
    public static volatile boolean allowInit;

    /**
     * Goes straight to writeWarnLog, bypassing the thermal and type filters in w.
     */
    public static void WARN(String logTag, String s, int logType, String[] names) {
        LoganCenter.getInstance().writeWarnLog(logTag, s, logType, names);
    }

    public static void FATAL(String logTag, String s, int logType, String[] names, @NonNull String logID) {
        LoganCenter.getInstance().writeWarnLog(logTag, s, logType, names);
        // Uploads the current log file: send passes logID on as sendReport's logID and logTag as
        // its desc, with SEND_LOGAN_ACTION as the type.
        send(new String[]{LogFileKeys.getLogFileName()}, logID, logTag);
    }

    public static void w(String msg, int logType) {
        w(msg, logType, LOGAN_NORMAL);
    }

    public static void w(String msg, int logType, int loganType) {
        w(msg, logType, loganType, null);
    }


    public static void w(String msg, int logType, String[] names) {
        w(msg, logType, LOGAN_NORMAL, names);
    }

    public static void w(String msg, int logType, int loganType, String[] names) {
        // LogFileKeys.currentTime() is called once for each of the two timestamps.
        w(msg, logType, loganType, names, LogFileKeys.currentTime(), LogFileKeys.currentTime());
    }

    /**
     * For example, w(msg, CAT_LOG) arrives with loganType LOGAN_NORMAL and is written, while the
     * same call with loganType LOGAN_SNAPSHOT, or any call with logType 1, is dropped.
     */
    public static void w(String out, int logType, int loganType, String[] mediaType, long rawEvent, long logTime) {
        if (LoganConfig2.enableFeverStopWrite && thermalStatus != 0) {
            return;
        }
        // snapshots and LOGAN_NORMAL-typed logs are not written
        if (loganType != LOGAN_SNAPSHOT && logType != LOGAN_NORMAL) {
            LoganCenter.getInstance().writeLog(out, logType, mediaType, rawEvent, logTime);
        }

    }


    @Deprecated
    public static void notify(String status, String detail) {
        for (UploadCallback callback : cakkbacks) {
            callback.onUploadComplete();
        }
    }

    @Deprecated
    public static void setAllowInit(boolean allowInit) {
        Logan.allowInit = allowInit;
    }

    @Deprecated
    @VisibleForTesting
    public static boolean disallowInit(int appId) {
        // Only app id 10 is gated: it is refused until setAllowInit(true), and every other id
        // passes.
        if (appId == 10) {
            return !allowInit;
        }
        return false;
    }

    private static void sendImpl(String[] fileNames, String logID, int isReal, LogSendCallback sendCallback, String desc) {
        // sendCallback is not used; the send type becomes the isReal argument and desc goes to
        // sendReport's desc.
        LoganCenter.getInstance().sendReport(fileNames, logID, isReal, desc);
    }

    @Deprecated
    public static boolean setEnableIncrementalUploadByDefault(boolean inDefault) {
        return true;
    }

    @Deprecated
    public static void send(String logType, String logTag, boolean shoudEncrypt, int dateTime, int logID, boolean shoudEncrypt1, boolean sendCallback, String desc, List<String> names) {
        // The single file name is wrapped in a one-element array, and the other arguments go to
        // sendLog in order, with null before names and -1L last.
        String[] whaleries = new String[1];
        whaleries[0] = logType;
        LoganCenter.getInstance().sendLog(whaleries, logTag, shoudEncrypt, dateTime, logID, shoudEncrypt1, sendCallback, desc, null, names, -1L);
    }

    @Deprecated
    public static void init(@NonNull Context context) {
        // Does nothing unless AppContextProvider was already initialized, and takes the app id
        // from the provider rather than from the caller.
        if (AppContextProvider.isInitialized() && initStarted.compareAndSet(false, true)) {
            appid = AppContextProvider.getAppId();
            mContext = context.getApplicationContext();
            LoganConfig.reloadConfig();
            LoganCenter.getInstance().checkContext();
            LoganCenter.getInstance().writeLog(String.format("@Deprecated New Impl Logan start init version - 2.4.40"), 1, null, LogFileKeys.currentTime(), LogFileKeys.currentTime());
        }
    }

    @Deprecated
    public static void init(Context context, int appId) {
        // appId only decides the gate; the stored id still comes from AppContextProvider.
        if (disallowInit(appId)) {
            return;
        }
        init(context);
    }

    public static int getAppId() {
        return appid;
    }

    @Deprecated
    public static double getBabelMonitorLogTypeRate() {
        return 0.0f;
    }

    @Deprecated
    public static boolean getBabelSpEnable() {
        return false;
    }

    @Deprecated
    public static long getSpEnableTimeInterval() {
        return -1;
    }

    public static boolean getBeta() {
        return beta;
    }

    @Deprecated
    public static String getBuildId() {
        return buildId;
    }

    public static Context getContext() {
        return mContext;
    }

    public static boolean getDebug() {
        return debug;
    }

    public static boolean getHornAccessCacheOp() {
        // The first call latches the requested flag, so setHornAccessCacheOp must run before it:
        // set(true) followed by the five-argument init keeps true for the process, while calling
        // init first fixes false.
        if (hornAccessCacheOpInitialized.compareAndSet(false, true)) {
            enableHornAccessCacheOptReal = enableHornAccessCacheOpt;
            return enableHornAccessCacheOptReal;
        } else {
            return enableHornAccessCacheOptReal;
        }
    }

    public static String getPath() {
        if (!TextUtils.isEmpty(tempPath)) {
            return tempPath;
        } else {
            return LoganCenter.getInstance().getLogPath();
        }
    }

    /**
     * 获取最近一分钟logan写入日志的数量。
     */
    public static int getRecentMinuteLogCount() {
        return LoganConfig2.enableLogStatistics ? LoganCenter.getInstance().getThreadStatus() : 0;
    }

    @Deprecated
    public static boolean isEnableIncrementalUpload() {
        return true;
    }

    public static void logEvent(String eventName, String desc, Map<String, String> data) {
        try {
            // For example, desc btn and data {id=1} give an object with d set to btn and f set to
            // {"id":"1"}, written as LoganTypeEvent with eventName as its only name; an empty desc
            // leaves out d, and a JSONException drops the event.
            JSONObject jsonObject = new JSONObject(data);
            JSONObject result = new JSONObject();
            if (!TextUtils.isEmpty(desc)) {
                result.put(KEY_DESCRIPTION, desc);
            }
            result.put(KEY_DATA, jsonObject);
            w(result.toString(), LoganTypeEvent, new String[]{eventName});
        } catch (JSONException e) {
            // ignore
        }
    }

    public static void init(@NonNull final Context context, int appId, String channel, String appVersion, @NonNull final AppContextProvider.NvLinkerCallback nvLinkerCallback) {
        // If this is the first getHornAccessCacheOp call, it fixes the flag for the process;
        // config init here and config reload below are skipped while the flag is true.
        if (!getHornAccessCacheOp()) {
            LoganConfig2.init(context);
        }

        if (!disallowInit(appId)) {
            // An already initialized provider is left as is, so appVersion and nvLinkerCallback are then
            // ignored.
            if (!AppContextProvider.isInitialized()) {
                AppContextProvider.init(context, appId, appVersion, nvLinkerCallback);
            }

            if (initStarted.compareAndSet(false, true)) {
                // Setup runs in this order: app id and application context first, then the
                // oversize log switch and the saved index, then config reload, and only then
                // checkContext and the start marker.
                Logan.appid = appId;
                mContext = context.getApplicationContext();
                LogSwitchManager.initOverSizeLog();
                LogIndexManager.restoreIndex();
                if (!getHornAccessCacheOp()) {
                    LoganConfig.reloadConfig();
                }
                LoganCenter.getInstance().checkContext();
                // The start marker goes straight to writeLog with logType 1, a type that w would
                // drop.
                LoganCenter.getInstance().writeLog(String.format("New Impl Logan start init version - 2.4.40"), 1, null, LogFileKeys.currentTime(), LogFileKeys.currentTime());
            }
        }
    }

    @Deprecated
    public static void onListenerLogWriteStatus(String id, int status) {
        if (_s != null) {
            if (LoganConfig.isCloganStatusReportEnabled()) {
                _s.onWriteStatus(id, status);
            }
        }
    }

    @Deprecated
    public static void appenderFlush() {
    }

    @Deprecated
    public static void send(String[] names, String desc) {
        send(names, desc, SEND_LOGAN_ACTION);
    }

    @Deprecated
    public static void send(String[] names, String desc, int mediaType) {
        send(names, desc, mediaType, null);
    }


    @Deprecated
    public static void send(String[] names, String desc, LogSendCallback sendCallback) {
        // sendCallback is dropped here, as in every send overload.
        send(names, desc, SEND_LOGAN_ACTION, null);
    }

    @Deprecated
    public static void send(String[] names, String desc, @Nullable LogSendCallback sendCallback, String updateDesc) {
        sendImpl(names, desc, SEND_LOGAN_ACTION, null, updateDesc);
    }

    @Deprecated
    public static void send(String[] names, String desc, int mediaType, @Nullable LogSendCallback sendCallback, String updateDesc) {
        sendImpl(names, desc, mediaType, null, updateDesc);
    }

    @Deprecated
    public static void send(String[] names, String desc, int sendType, LogSendCallback sendCallback) {
        // sendType travels on as sendReport's isReal value.
        sendImpl(names, desc, sendType, null, null);

    }

    public static void send(String[] names, String desc, String updateDesc) {
        sendImpl(names, desc, SEND_LOGAN_ACTION, null, updateDesc);
    }

    /**
     * 上传回调
     */
    @Deprecated
    public interface UploadCallback {
        void onUploadComplete();
    }

    @Deprecated
    public interface UploadStatusListener {
        void onLisenterUploadLogStatus(String status, int result);
    }

    @Deprecated
    public static void addUploadCallback(UploadCallback callback) {
        if (callback == null) return;
        cakkbacks.add(callback);
    }

    @Deprecated
    public static void setOnLisenterUploadLogStatus(UploadStatusListener listenter) {
        _l = listenter;
    }

    @Deprecated
    public static void onListenerUploadLogStatus(String status, int result) {
        // The listener is read once into a local so a concurrent setter cannot change it between
        // the null check and the call.
        UploadStatusListener listener = _l;
        if (listener != null) {
            listener.onLisenterUploadLogStatus(status, result);
        }
    }

    @Deprecated
    public static void setBuildId(String s) {
        buildId = s;
    }

    public static void setBeta(boolean b) {
        beta = b;
    }

    @Deprecated
    @VisibleForTesting
    public static void setContext(Context ctx) {
        // Stores the context as given, unlike init, which keeps the application context.
        mContext = ctx;
    }

    public static void setDebug(boolean b) {
        debug = b;
    }

    @Deprecated
    public static void setGrayController(LogGrayController logGrayController) {
    }

    public static void setHornAccessCacheOp(boolean opt) {
        // Has no effect on getHornAccessCacheOp once that method has been called.
        enableHornAccessCacheOpt = opt;
    }

    @Deprecated
    public static void setInitEnd(boolean initEnd) {
        Logan.initEnd = initEnd;
    }

    @Deprecated
    public static void setOnLoganProtocolStatus(LogWriteListener listener) {
        _s = listener;
    }

    @Deprecated
    @VisibleForTesting
    public static void setPath(String Path) {
        tempPath = Path;
    }
}
