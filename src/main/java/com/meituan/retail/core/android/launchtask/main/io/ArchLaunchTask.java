/*
 * Records the CPU architecture the app runs as, notices when it changes between launches, and
 * reports it. init stores the application context and then schedules a background job. That job
 * compares the arch saved in current.arch under the files directory with currentArch, rewrites the
 * file on a mismatch, and clears the WebView cache. init also registers CrashInfoSource so crash
 * reports carry the arch, and queues a synchronous arch_report task that sends one
 * MCAndroidAppArch metric. The file helpers read context, so it must be set before the background
 * job runs.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.utils.WebViewCacheCleaner;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.common.utils.ProcessUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class ArchLaunchTask extends MainAuroraTask {
    /**
     * File name under getFilesDir() that holds the arch from the last run. It is written as raw
     * bytes and read back as one UTF-8 line.
     */
    public static final String ARCH_FILE = "current.arch";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned once in the static block, and read by the metric task and by CrashInfoSource.
     */
    public static final String currentArch;
    /**
     * Set by init and null before that, so the file helpers must not run earlier.
     */
    public Context context;

    @Override
    public String getTaskName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        return PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2325753) ? (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2325753) : "retail_v_arch";
    }

    @Override
    public void init(@NonNull Application application) {
        Object[] objArr = {application};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 241094)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 241094);
            return;
        }
        // Assigned before the job is scheduled, because the job reaches it through
        // checkAndRecordArch and the file helpers.
        this.context = application.getApplicationContext();
        // Scheduled with a delay of 0, so the check and any cache cleanup run on the background
        // scheduler rather than inside init.
        Schedulers2.getBackgroundScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                Object[] objArr = new Object[0];
                ChangeQuickRedirect changeQuickRedirect = ArchLaunchTask.changeQuickRedirect;
                if (PatchProxy.isSupport(objArr, ArchLaunchTask.this, changeQuickRedirect, 14290551)) {
                    PatchProxy.accessDispatch(objArr, ArchLaunchTask.this, changeQuickRedirect, 14290551);
                    return;
                }
                Object[] objArr2 = new Object[0];
                ChangeQuickRedirect changeQuickRedirect2 = ArchLaunchTask.changeQuickRedirect;
                // A redirect can supply the boolean. Otherwise checkAndRecordArch both compares
                // and rewrites the file, so the cache is cleared only on the launch that sees the
                // change. On a first launch no file exists, the stored arch is "", and the cache
                // is cleared once.
                if (PatchProxy.isSupport(objArr2, ArchLaunchTask.this, changeQuickRedirect2, 14038912) ? ((Boolean) PatchProxy.accessDispatch(objArr2, ArchLaunchTask.this, changeQuickRedirect2, 14038912)).booleanValue() : checkAndRecordArch()) {
                    LogUtils3.logDebug("ARCH_CREATOR", "WebView cache cleanup start");
                    WebViewCacheCleaner.clearWebViewCache(ArchLaunchTask.this.context, new WebViewCacheCleanupCallback());
                }
            }
        }, 0L);
        Object[] objArr2 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 12120896)) {
            PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 12120896);
        } else {
            try {
                // Any exception from registration is swallowed, so the metric task below is still
                // queued.
                com.meituan.crashreporter.CrashReporter.getInstance().addListener(CrashInfoSource.INSTANCE);
            } catch (Exception unused) {
            }
        }
        com.meituan.android.aurora.AuroraManager.getInstance().addTask(new com.meituan.android.aurora.AuroraTask("arch_report") {
            @Override
            public boolean isAsyncTask() {
                // Returning false marks arch_report as a synchronous task for the Aurora
                // scheduler.
                return false;
            }

            @Override
            public void init(Application application) {
                Object[] objArr = new Object[0];
                ChangeQuickRedirect changeQuickRedirect = ArchLaunchTask.changeQuickRedirect;
                if (PatchProxy.isSupport(objArr, ArchLaunchTask.this, changeQuickRedirect, 13906957)) {
                    PatchProxy.accessDispatch(objArr, ArchLaunchTask.this, changeQuickRedirect, 13906957);
                    return;
                }
                LogUtils3.logInfo("ARCH_CREATOR", "Current app run on " + ArchLaunchTask.currentArch);
                MetricSet.MetricSetBuilder newBuilder = MetricSet.newBuilder();
                newBuilder.setName("MCAndroidAppArch");
                // The metric value is always 1.0, and the arch and app version code travel as
                // tags.
                EventHub.dispatchEvent(newBuilder.addValue(1.0f).addTag("arch", ArchLaunchTask.currentArch).addTag("version", String.valueOf(AppInitManager.getInstance().getAppVersionCode())).build());
            }
        }, 4);
    }

    static {
        String arch;
        // Only two values are produced: arm64 for a 64-bit process and armv7 for everything else.
        if (ProcessUtils.is64Bit()) {
            arch = "arm64";
        } else {
            arch = "armv7";
        }
        currentArch = arch;
    }

    /** Returns true when the recorded arch differs from the current one, and records the current one. */
    private boolean checkAndRecordArch() {
        // Example: the file holds "armv7" and the current arch is "arm64". They differ, so the
        // file becomes "arm64" and true is returned. The next launch reads "arm64" and returns
        // false.
        if (TextUtils.equals(currentArchInAppData(), currentArch)) {
            return false;
        }
        recordArchInAppData();
        return true;
    }

    private void recordArchInAppData() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3673532)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3673532);
            return;
        }
        File file = new File(this.context.getFilesDir(), ARCH_FILE);
        if (file.exists()) {
            file.delete();
        }
        // A failed write is swallowed, which can leave the file missing or incomplete. The next
        // launch can then see a mismatch and clear the cache again.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // getBytes uses the default charset. The two arch strings are ASCII, so the UTF-8 read
            // in currentArchInAppData gets the same text back.
            fileOutputStream.write(currentArch.getBytes());
            fileOutputStream.flush();
        } catch (IOException unused) {
        }
    }

    private String currentArchInAppData() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7435308)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7435308);
        }
        File file = new File(this.context.getFilesDir(), ARCH_FILE);
        // Stays "" when the file is absent or reading throws before the assignment. "" never
        // equals currentArch.
        String arch = "";
        if (file.exists()) {
            StringBuilder sb = new StringBuilder();
            try (FileInputStream fileInputStream = new FileInputStream(file);
                 InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                // Only the first line is read. On an empty file readLine returns null,
                // StringBuilder appends the text "null", and that also counts as a change.
                arch = sb.append(bufferedReader.readLine()).toString();
            } catch (IOException unused) {
            }
        }
        return arch;
    }
}
