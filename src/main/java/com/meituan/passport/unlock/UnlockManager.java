/*
 * Keeps one UnlockBroadcastReceiver registered on the local broadcast bus and in ReceiverRegistry.
 * It also bundles static utilities: reading manifest meta-data keys, caching device identifiers
 * looked up through reflection, reading system properties, and keeping a single log file under the
 * app's files directory. Receiver state lives in the static receiver field, so register and
 * unregister act on the same object whichever instance calls them. The MonitorService methods have
 * empty bodies, so monitoring calls made on this instance are discarded.
 */
package com.meituan.passport.unlock;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.monitor.MonitorService;
import com.meituan.android.privacy.aop.TelephonyHookHelper;
import com.meituan.passport.ReceiverRegistry;
import com.meituan.passport.UnlockBroadcastReceiver;
import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.reflect.ReflectClass;
import com.meizu.cloud.pushsdk.util.reflect.ReflectResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class UnlockManager implements MonitorService {

    /**
     * Shared by all instances; null means nothing is registered. registerReceiver sets it and
     * unregisterReceiver clears it, which allows a later registration.
     */
    public static volatile UnlockBroadcastReceiver receiver;

    public static volatile UnlockManager instance;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads that both passed the
     * first check from each creating an instance.
     */
    public static UnlockManager getInstance() {
        if (instance == null) {
            synchronized (UnlockManager.class) {
                if (instance == null) {
                    instance = new UnlockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Puts the value when contains is true or the key is absent, so contains forces an overwrite.
     * Example: params already holding key "a" stays as it is when contains is false; when contains
     * is true, the value for "a" becomes v.
     */
    public static void putIfAbsent(HashMap<String, String> params, String key, String v, boolean contains) {
        if (contains || !params.containsKey(key)) {
            params.put(key, v);
        }
    }

    /**
     * Reads the "tencent_qq_appid" meta-data as a string. When the bundle is absent, the value is
     * empty or the lookup throws, the fixed fallback string below is returned instead.
     */
    public static String getQqAppId(Context context) {
        String qqAppId = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                qqAppId = String.valueOf(appInfo.metaData.get("tencent_qq_appid"));
            }
            if (!TextUtils.isEmpty(qqAppId)) {
                return qqAppId;
            }
        } catch (Exception e) {
        }
        return "YOUR_QQ_APP_ID";
    }

    /**
     * True only when the key exists and holds either a non-empty String or any other non-null
     * value, so a numeric meta-data entry counts as present. Any exception from the package lookup
     * yields false.
     */
    public static boolean hasQqAppId(Context context) {
        boolean hasQqAppId = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                if (appInfo.metaData != null) {
                    if (appInfo.metaData.containsKey("tencent_qq_appid")) {
                        Object value = appInfo.metaData.get("tencent_qq_appid");
                        if (value instanceof String) {
                            if (!TextUtils.isEmpty((String) value)) {
                                hasQqAppId = true;
                            }
                        } else if (value != null) {
                            hasQqAppId = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasQqAppId;
    }

    /**
     * Same lookup as getQqAppId, but for "weixin_key" and with its own fallback string.
     */
    public static String getWeixinKey(Context context) {
        String wxKey = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                wxKey = String.valueOf(appInfo.metaData.get("weixin_key"));
            }
            if (!TextUtils.isEmpty(wxKey)) {
                return wxKey;
            }
        } catch (Exception e) {
        }
        return "YOUR_WEIXIN_APP_ID";
    }

    /**
     * Same presence test as hasQqAppId, applied to "weixin_key".
     */
    public static boolean hasWeixinKey(Context context) {
        boolean hasWeixinKey = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                if (appInfo.metaData != null) {
                    if (appInfo.metaData.containsKey("weixin_key")) {
                        Object value = appInfo.metaData.get("weixin_key");
                        if (value instanceof String) {
                            if (!TextUtils.isEmpty((String) value)) {
                                hasWeixinKey = true;
                            }
                        } else if (value != null) {
                            hasWeixinKey = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasWeixinKey;
    }

    /**
     * Registers only once: while receiver is set, further calls do nothing. The receiver listens
     * for the three actions below on the local broadcast bus and is also added to
     * ReceiverRegistry; unregisterReceiver undoes both.
     */
    public void registerReceiver(Context applicationContext) {
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("KNB.Channel.Account.SetUserInfo");
            filter.addAction("KNB.Channel.Account.SecondVerify");
            filter.addAction("KNB.Channel.Account.UnlockFail");
            receiver = new UnlockBroadcastReceiver();
            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(receiver, filter);
            ReceiverRegistry.getInstance().register(receiver);
        }
    }

    /**
     * Undoes both registrations and clears the field; when nothing is registered the call does
     * nothing.
     */
    public void unregisterReceiver(Context applicationContext) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(receiver);
            ReceiverRegistry.getInstance().unregister(receiver);
            receiver = null;
        }
    }

    public UnlockBroadcastReceiver getReceiver() {
        return receiver;
    }

    /**
     * Every MonitorService method here has an empty body, so any values passed in are dropped.
     */
    @Override
    public void pv(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq) {
    }

    @Override
    public void pv4(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq, String bid, String nm) {
    }

    @Override
    public void pv4(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq, String bid, String nm, int ref_chain) {
    }

    @Override
    public void pv3(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq, String bid) {
    }

    @Override
    public void pv3(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq, String bid, int ref_chain) {
    }

    @Override
    public void pvCat(long value, String tag, int val_ex_cl, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_seq, int val_sq, String entranceBid, String thisBid,
            int eventType, String nm, String top_bid, String bottom_bid, HashMap<String, String> extMap1, HashMap<String, String> extMap2, String stackId, String currentToken) {
    }

    /**
     * Returns null for every command name.
     */
    @Override
    public String getCommand(String var) {
        return null;
    }

    @Override
    public void flush() {
    }

    /**
     * File name inside <filesDir>/eAccount/Log/, shared by getLogFile and writeLogFile.
     */
    private static final String LOG_FILE = "ipa_ol.ds";

    /**
     * Returns the whole file as one string with line breaks removed, because readLine strips them
     * and the lines are appended back to back; for example, lines "ab" and "cd" give "abcd". A
     * missing file gives an empty string, and a read error gives whatever was read so far.
     */
    public static String readLogFile(Context context) {
        File logFile = getLogFile(context);
        StringBuilder logString = new StringBuilder();
        if (logFile != null && logFile.exists()) {
            FileInputStream fr = null;
            InputStreamReader r = null;
            BufferedReader br = null;
            try {
                fr = new FileInputStream(logFile);
                r = new InputStreamReader(fr);
                br = new BufferedReader(r);
                String line;
                while ((line = br.readLine()) != null) {
                    logString.append(line);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed on its own, so one failing close does not stop the others.
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (r != null) {
                    try {
                        r.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return logString.toString();
    }

    /**
     * When the log file does not exist yet, it creates the directory and an empty file, then
     * overwrites the file with msg. If creation fails or context is null, logFile stays null and
     * writeFile does nothing.
     */
    public static void writeLogFile(Context context, String msg) {
        File logFile = getLogFile(context);
        if (logFile == null || !logFile.exists()) {
            logFile = null;
            try {
                if (context != null) {
                    String filesDir = context.getFilesDir() + "/eAccount/Log/";
                    File file = new File(filesDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File targetFile = new File(file, LOG_FILE);
                    // Removes any leftover file so that createNewFile starts from an empty one.
                    if (targetFile != null && targetFile.exists()) {
                        targetFile.delete();
                    }
                    targetFile.createNewFile();
                    logFile = targetFile;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        writeFile(logFile, msg);
    }

    /**
     * Replaces the file's contents because append is false, and a null or empty msg truncates the
     * file to empty. A null or nonexistent file is left untouched, so the file must be created
     * first.
     */
    public static void writeFile(File log, String msg) {
        if (log == null || !log.exists()) {
            return;
        }
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            fileWriter = new FileWriter(log, false);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(TextUtils.isEmpty(msg) ? "" : msg);
            bufferedWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the log file only when both the directory and the file already exist; it never
     * creates either.
     */
    public static File getLogFile(Context context) {
        if (context != null) {
            try {
                String filesDir = context.getFilesDir() + "/eAccount/Log/";
                File file = new File(filesDir);
                if (!file.exists()) {
                    return null;
                }
                File logFile = new File(file, LOG_FILE);
                if (logFile != null && logFile.exists()) {
                    return logFile;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Cache for getDeviceId. An empty value counts as not cached, so a failed lookup is retried on
     * the next call.
     */
    public static String deviceId;

    /**
     * Tries three sources in order and stops at the first non-empty id: a reflected getDeviceId on
     * android.telephony.MzTelephonyManager, then TelephonyHookHelper when a telephony service is
     * available, then a reflected static getId(Context). Never returns null, because a null or
     * failed last step yields an empty string.
     */
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        try {
            ReflectResult<String> ref = ReflectClass.of("android.telephony.MzTelephonyManager").method("getDeviceId").invoke();
            // The reflected value is used only when the call ran and returned a non-empty id.
            if (ref.ok && !TextUtils.isEmpty(ref.value)) {
                deviceId = ref.value;
            } else if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) != null) {
                deviceId = TelephonyHookHelper.getDeviceId3();
            } else {
                deviceId = null;
            }
        } catch (Exception e) {
            DebugLogger.e("DeviceUtils", "getDeviceId error " + e.getMessage());
            deviceId = null;
        }
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // Reached only when the earlier sources gave no id; a missing class or method is caught
        // and yields an empty string.
        try {
            deviceId = (String) Class.forName("com.meizu.cloud.utils.AppDeviceUtils").getDeclaredMethod("getId", Context.class).invoke(null, context);
        } catch (Exception e) {
            DebugLogger.e("DeviceUtils", "getDeviceId error " + e.getMessage());
            deviceId = "";
        }
        if (deviceId == null) {
            deviceId = "";
        }
        return deviceId;
    }

    public static String fdId;

    /**
     * Returns the cached value when it is non-empty, otherwise the result of the reflected static
     * getFdId(Context). A null result or any failure becomes an empty string, which is looked up
     * again on the next call.
     */
    public static String getFdId(Context context) {
        if (!TextUtils.isEmpty(fdId)) {
            return fdId;
        }
        try {
            fdId = (String) Class.forName("com.meizu.cloud.utils.AppDeviceUtils").getDeclaredMethod("getFdId", Context.class).invoke(null, context);
        } catch (Exception e) {
            DebugLogger.e("DeviceUtils", "getFdId error " + e.getMessage());
            fdId = "";
        }
        if (fdId == null) {
            fdId = "";
        }
        return fdId;
    }

    /**
     * Calls android.os.SystemProperties.get(key, defaultValue) by reflection. If the class or
     * method cannot be reached or the call throws, defaultValue is returned unchanged.
     */
    public static String getSystemProperty(String key, String defaultValue) {

        String value = defaultValue;

        try {

            Class<?> c = Class.forName("android.os.SystemProperties");

            Method get = c.getMethod("get", String.class, String.class);

            value = (String) (get.invoke(null, key, defaultValue));

        } catch (Throwable e) {

        }

        return value;

    }
}
