/*
 * Decides whether a crash is reported, adding a consecutive-crash step in front of the
 * CrashReportLimiter rule it extends. When getJavaCrashCount reports two or more Java crashes,
 * shouldReport calls deleteTombstones on the app's data directory. It then builds a timestamped
 * note, logs it and stores it through ImcWillStorage. The constructor reads any stored note back
 * through dealWithWillCrash and sends it to MCCodeLog, so a note written during one run is
 * reported when a later instance is built. Each method first offers the call to PatchProxy and
 * skips its own body when a redirect is taken.
 */
package com.meituan.retail.app.android.launchtask.main.io.metrics;

import android.app.Application;

import com.meituan.retail.common.android.utils.ImcWillStorage;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.MCCodeLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class CrashMetricStrategy extends CrashReportLimiter {

    /**
     * Redirect hook passed to PatchProxy.isSupport at the start of every method here; this class
     * leaves it at its default null.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * shouldReport reads the crash count and data directory through this field; it stays null if
     * the constructor's redirect is taken.
     */
    public Application application;

    public CrashMetricStrategy(Application app) {
        super(app.getApplicationContext());
        Object[] objArr = {app};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // A taken redirect returns before the application is stored or the saved note is read.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3410958)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3410958);
            return;
        }
        this.application = app;
        dealWithWillCrash();
    }

    @Override
    public final boolean shouldReport(String crash, boolean isJavaCrash) {
        Object[] objArr = {crash, new Byte(isJavaCrash ? (byte) 1 : 0)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7403426)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7403426)).booleanValue();
        }
        int javaCrashCount = CrashReportLimiter.getJavaCrashCount(this.application);
        // After two or more consecutive crashes, wipe the local data and record the event
        if (javaCrashCount >= 2) {
            deleteTombstones(new File(this.application.getApplicationInfo().dataDir));
            Object[] objArr2 = {new Integer(javaCrashCount)};
            ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
            // The note step has its own redirect check; when taken, no message is built, logged or
            // stored, though the wipe above has already run.
            if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 7965165)) {
                PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 7965165);
            } else {
                Object[] objArr3 = {new Integer(javaCrashCount)};
                ChangeQuickRedirect changeQuickRedirect4 = changeQuickRedirect;
                String message;
                if (PatchProxy.isSupport(objArr3, this, changeQuickRedirect4, 10858206)) {
                    message = (String) PatchProxy.accessDispatch(objArr3, this, changeQuickRedirect4, 10858206);
                } else {
                    // The literal Z matches the UTC zone set on the next line, so the timestamp
                    // reads the same whatever the device's time zone is.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    message = simpleDateFormat.format(new Date()) + ": 连续崩溃 " + javaCrashCount + " 次";
                }
                LogUtils3.logInfo("MetricStrategy", message);
                // Written after deleteTombstones, so this call's wipe cannot remove it. The
                // trailing newline keeps separate notes apart.
                ImcWillStorage.writeImcWill(message + "\n");
                MCCodeLog.getInstance().e("MetricStrategy", message);
            }
        }
        // The wipe and note never change the answer: super.shouldReport decides with the same
        // arguments whether the count was 1 or 5.
        return super.shouldReport(crash, isJavaCrash);
    }

    // Reports what was recorded before the local storage was cleared
    private void dealWithWillCrash() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 399458)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 399458);
            return;
        }
        String readImcWill = ImcWillStorage.readImcWill();
        // A null read means no note was stored, and nothing is logged.
        if (readImcWill != null) {
            MCCodeLog.getInstance().e("MetricStrategy", "连续崩溃清除本地存储：" + readImcWill);
        }
    }
}
