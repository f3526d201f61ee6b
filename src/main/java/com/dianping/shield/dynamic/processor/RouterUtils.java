/*
 * Gathers several helpers behind one shared INSTANCE: an Rx FuncN that turns varargs into a list,
 * level-based routing of log lines to Logan, and SQLite create and upgrade callbacks for the vcard
 * table. It also sends router report data to StatisticsUtils and CatReporter, exposes a risk-check
 * flag and looks up a MAC address. The static reporter and cachedMacAddress are filled on first
 * use and then reused. getMacAddress2 relies on ReadFromFile, which returns only strings shaped as
 * six colon-separated hex pairs.
 */
package com.dianping.shield.dynamic.processor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.networklog.Logan;
import com.meituan.android.common.weaver.impl.DiagnoseLoggerImpl;
import com.meituan.android.common.weaver.interfaces.diagnose.DiagnoseLogger;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.android.payrouter.remake.PayRouter;
import com.meituan.android.payrouter.utils.report.LXData;
import com.meituan.android.payrouter.utils.report.PayRouterReporter;
import com.meituan.android.payrouter.utils.report.RaptorData;
import com.meituan.android.payrouter.utils.report.RouterReportData;
import com.meituan.android.privacy.aop.WifiHookHelper;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.risk.mapi.strategy.RiskStrategyManager;
import com.meituan.android.yoda.util.TaskExecutor;
import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.base.db.DatabaseCallback;
import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.im.vcard.db.VCard;
import com.sankuai.xm.log.Logger2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.FuncN;

public class RouterUtils implements FuncN, DatabaseCallback {

    public static final RouterUtils INSTANCE = new RouterUtils();

    @Override
    public Object call(Object[] args) {
        // Copies args in order into a new list; a null array would throw in the loop.
        ArrayList<Object> argsList = new ArrayList<Object>();
        for (Object o : args) {
            argsList.add(o);
        }
        return argsList;
    }

    public void logWithLevel(String level, String tag, String template, String msg) {
        // Levels are matched exactly and case-sensitively, E and W share one call, any other value
        // logs nothing, and a null level throws NullPointerException from the string switch.
        switch (level) {
            case "E":
            case "W":
                Logan.w(tag + " " +  template + " " + msg, 45, new String[]{ "MSC" });
                break;
            case "I":
                // Info level logs only the tag and template, and msg is dropped.
                Logan.w(tag + " " +  template, 45, new String[]{ "MSC" });
                break;
            case "WARN":
                // WARN and FATAL go through Logan's leveled calls with the same leading code, and
                // FATAL adds a platform argument.
                Logan.WARN("4012", tag + " " +  template + " " + msg, 45, new String[]{ "MSC" });
                break;
            case "FATAL":
                Logan.FATAL("4012", tag + " " +  template + " " + msg, 45, new String[]{ "MSC" }, "android");
                break;
        }
    }

    public void logError(String level, String tag, String template, Throwable msg) {
        logWithLevel(level, tag, template, Log.getStackTraceString(msg));
    }

    public DiagnoseLogger createDiagnoseLogger() {
        // Returns a new logger on every call.
        return new DiagnoseLoggerImpl();
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Assumes the database is a SysDBDatabase, and any other Database type fails this cast.
        SysDBDatabase sysDB = (SysDBDatabase) db;
        Logger2.log("CommonSQLiteHelper", "CommonSQLiteHelper::onUpgrade, oldVersion:" + oldVersion + ",newVersion:" + newVersion + " ,path:" + sysDB.getPath());
        // Only an upgrade from version 1 rebuilds the vcard table, dropping its rows; other
        // starting versions keep the schema as is.
        if (oldVersion == 1) {
            sysDB.execSQL("drop table vcard");
            TaskExecutor.getInstance().createTable(sysDB, VCard.class);
        }
    }

    @Override
    public void onCreate(Database db) {
        SysDBDatabase sysDB = (SysDBDatabase) db;
        // The new table is committed only because setTransactionSuccessful runs before
        // endTransaction.
        sysDB.beginTransaction();
        TaskExecutor.getInstance().createTable(sysDB, VCard.class);
        sysDB.setTransactionSuccessful();
        sysDB.endTransaction();
    }

    /**
     * Downgrades leave the database unchanged.
     */
    @Override
    public void onDowngrade(Database db, int oldVersion, int newVersion) {

    }

    public static PayRouterReporter reporter;

    public static PayRouterReporter getReporter() {
        // Created on the first call and reused afterward.
        if (reporter == null) {
            reporter = new PayRouterReporter();
        }
        return reporter;
    }

    public void reportRouterData(RouterReportData data) {
        // Null data is ignored; otherwise each of the two parts is sent only when present.
        if (data == null) {
            return;
        }

        LXData lxData = data.getLxData();
        if (lxData != null) {
            StatisticsUtils.logEvent(lxData.getPageInfoKey(), lxData.getBid(), lxData.getValLab(), lxData.getCid(), lxData.getBusinessKey(), lxData.isMis());
        }

        RaptorData raptorData = data.getRaptorData();
        if (raptorData != null) {
            CatReporter.report(raptorData.getCommand(), raptorData.getCustom(), null);
        }

        // In debug mode lxData is read again and serialized with the Gson adapter.
        if (PayRouter.isDebugMode() && (lxData = data.getLxData()) != null) {
            GsonUtils2.getGsonWithAdapter().toJson(lxData);
        }
    }

    public static boolean isRiskCheckEnabled(Context context) {
        return RiskStrategyManager.getInstance().isMapiEnabled(context);
    }

    /**
     * Filled by getMacAddress2. An empty value counts as not yet found, so a failed lookup is
     * retried on the next call.
     */
    public static String cachedMacAddress;

    // Tries the WifiManager first, then the wlan0/eth0 interfaces, then the sysfs address files.
    public static String getMacAddress2(Context context) {
        String helpDesc = "";
        String fullMac = "";
        // Only a non-empty cached value skips the lookup chain.
        if (cachedMacAddress != null && cachedMacAddress.length() > 0) {
            fullMac = cachedMacAddress;
        } else {
            try {
                String mac1 = Privacy.createWifiManager(context, "").getMacAddress();
                if (!TextUtils.isEmpty(mac1)) {
                    fullMac = mac1;
                }
            } catch (Throwable t) {
            }

            // Each later stage runs only while no address is known or the value equals
            // 02:00:00:00:00:00, which the code treats as no address. Failures inside a stage are
            // swallowed, so the next stage still runs.
            if (TextUtils.isEmpty(fullMac) || "02:00:00:00:00:00".equals(fullMac)) {
                String mac1 = "";
                try {
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    if (en != null) {
                        while (en.hasMoreElements()) {
                            NetworkInterface ni = en.nextElement();
                            if (ni != null) {
                                String name = ni.getName();
                                if (!TextUtils.isEmpty(name)
                                        && (TextUtils.equals("wlan0", name) || TextUtils.equals("eth0", name))) {
                                    // The address bytes come from WifiHookHelper once an interface
                                    // named wlan0 or eth0 is seen, and the first non-empty result
                                    // ends the loop.
                                    byte[] addr = WifiHookHelper.getHardwareAddress2();
                                    if (addr != null && addr.length > 0) {
                                        StringBuilder builder = new StringBuilder();
                                        for (int i = 0; i < addr.length; i++) {
                                            // Each byte becomes two uppercase hex digits and a
                                            // colon; for example, bytes 0x1A and 0x2B give 1A:2B:,
                                            // and the trailing colon is removed below.
                                            builder.append(String.format("%02X:", Byte.valueOf(addr[i])));
                                        }
                                        if (builder.length() > 0) {
                                            builder.deleteCharAt(builder.length() - 1);
                                        }
                                        mac1 = builder.toString();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                }
                if (!TextUtils.isEmpty(mac1)) {
                    fullMac = mac1;
                }
            }

            if (TextUtils.isEmpty(fullMac) || "02:00:00:00:00:00".equals(fullMac)) {
                String mac1 = ReadFromFile("/sys/class/net/wlan0/address");
                if (!TextUtils.isEmpty(mac1)) {
                    fullMac = mac1;
                }
            }

            if (TextUtils.isEmpty(fullMac) || "02:00:00:00:00:00".equals(fullMac)) {
                String mac1 = ReadFromFile("/sys/class/net/eth0/address");
                if (!TextUtils.isEmpty(mac1)) {
                    fullMac = mac1;
                }
            }

            // With nothing found the result is helpDesc; otherwise it is upper-cased, so a file
            // value of aa:bb:cc:dd:ee:ff becomes AA:BB:CC:DD:EE:FF.
            if (fullMac == null || fullMac.length() <= 0) {
                fullMac = helpDesc;
            } else {
                fullMac = fullMac.toUpperCase();
            }
            // The cache is written even when empty, which is why the check at the top also
            // requires a non-zero length.
            cachedMacAddress = fullMac;
        }
        return fullMac;
    }

    /**
     * Returns the trimmed first line of the file only when it is exactly six colon-separated hex
     * pairs, keeping its letter case. A missing or unreadable file, an empty file or any other
     * text yields an empty string, never null.
     */
    public static String ReadFromFile(String fileName) {
        String ret = "";
        FileInputStream inputStream = null;
        BufferedReader localBufferedReader = null;
        try {
            inputStream = new FileInputStream(fileName);
            localBufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            ret = localBufferedReader.readLine();
            if (ret != null) {
                ret = ret.trim();
                // The anchors require the whole trimmed line to match: aa:bb:cc:dd:ee:ff passes,
                // while aa-bb-cc-dd-ee-ff or a line with extra text becomes empty.
                Pattern pRegularMacAddress = Pattern.compile("(^[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}$)");
                Matcher matcher = pRegularMacAddress.matcher(ret);
                if (matcher.find()) {
                    ret = matcher.group(1);
                } else {
                    ret = "";
                }
            }
        } catch (Throwable e) {
            ret = "";
        } finally {
            // Both the reader and the stream are closed, and close errors are ignored so they
            // cannot change the result.
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException ignore) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
        if (ret == null) ret = "";
        return ret;

    }
}
