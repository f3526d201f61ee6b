/*
 * Launch task that configures logging and routes monitor events to the code log. init sets up
 * LogInitializer, uploads image diagnostics for the platform type, and then installs a
 * MonitorListener on EventDispatcher. MonitorListener owns a single-thread executor, so each
 * LogBundle passed to onEvent is reported off the calling thread, one at a time, in the order
 * queued. reportMonitorData builds a key from business and module, plus a body with one JSON line
 * per log entry, and writes both through MCCodeLog as an error entry.
 */
package com.meituan.retail.elephant.launchtask.main.io;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.android.monitor.EventDispatcher;
import com.meituan.retail.android.monitor.beans.LogBundle;
import com.meituan.retail.c.android.base.log.LogInitializer;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.retail.common.MCCodeLog;
import com.meituan.retail.common.monitor.ImageDiagnostics;
import com.meituan.retail.elephant.aurora.AsyncRetailTask;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.jarvis.Jarvis;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class LogConfigInitTask extends AsyncRetailTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final String getTaskName() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = LogConfigInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 2670973)) {
            return (String) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 2670973);
        }
        return "retail_v_log_config";
    }

    @Override
    public final int getPriority() {
        return -1;
    }

    @Override
    public final void init(@NonNull Application application) {
        Object[] args = {application};
        ChangeQuickRedirect changeQuickRedirect = LogConfigInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 6019826)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 6019826);
            return;
        }
        LogInitializer.init();
        ImageDiagnostics.uploadCodeLog(AppInitManager.getEnvironment().getPlatformType());
        //设置日志数据上报回调
        EventDispatcher.setListener(new MonitorListener());
    }

    /**
     * Listener given to EventDispatcher. On the dispatching thread it only queues work on its
     * executor.
     */
    public static final class MonitorListener implements EventDispatcher.MonitorListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @NonNull
        public ExecutorService executor;

        public MonitorListener() {
            Object[] args = new Object[0];
            ChangeQuickRedirect changeQuickRedirect = MonitorListener.changeQuickRedirect;
            if (PatchProxy.isSupport(args, this, changeQuickRedirect, 12051750)) {
                PatchProxy.accessDispatch(args, this, changeQuickRedirect, 12051750);
                return;
            }
            executor = Jarvis.newSingleThreadExecutor("business-monitor");
        }

        @Override
        public final void onEvent(@NonNull LogBundle logBundle) {
            Object[] args = {logBundle};
            ChangeQuickRedirect changeQuickRedirect = MonitorListener.changeQuickRedirect;
            if (PatchProxy.isSupport(args, this, changeQuickRedirect, 3183610)) {
                PatchProxy.accessDispatch(args, this, changeQuickRedirect, 3183610);
                return;
            }
            // The lambda captures the bundle itself, so the bundle should not be changed after
            // onEvent returns, until the queued task has read it.
            executor.execute(() -> reportMonitorData(logBundle));
        }

        private void reportMonitorData(LogBundle logBundle) {
            Object[] args = {logBundle};
            ChangeQuickRedirect changeQuickRedirect = MonitorListener.changeQuickRedirect;
            if (PatchProxy.isSupport(args, this, changeQuickRedirect, 1769637)) {
                PatchProxy.accessDispatch(args, this, changeQuickRedirect, 1769637);
                return;
            }
            // The key and body are built on the executor thread, not on the thread that delivered
            // the event.
            String traceKey = getTraceKey(logBundle);
            String traceInfoData = getTraceInfoData(logBundle.getLogs());
            if (AppInitManager.getEnvironment().isLoggedIn()) {
                MCCodeLog.getInstance().e(traceKey, traceInfoData);
            } else {
                MCCodeLog.getInstance().e(traceKey, traceInfoData);
            }
        }

        /**
         * Serialises each entry with the shared Gson and ends every entry with a newline, so two
         * entries give "{...}\n{...}\n". A null list and an empty list both give an empty string.
         */
        private String getTraceInfoData(List<LogBundle.LogEntry> logs) {
            Object[] args = {logs};
            ChangeQuickRedirect changeQuickRedirect = MonitorListener.changeQuickRedirect;
            if (PatchProxy.isSupport(args, this, changeQuickRedirect, 14869454)) {
                return (String) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 14869454);
            }
            if (logs == null) {
                return "";
            }

            StringBuilder sb = new StringBuilder();
            for (LogBundle.LogEntry entry : logs) {
                sb.append(GsonHolder.getGson().toJson(entry));
                sb.append("\n");
            }

            return sb.toString();
        }

        /**
         * Joins business and module with a slash, skipping null parts. Business "pay" with module
         * "order" gives "pay/order"; a null business gives "order"; a null module gives "pay";
         * both null give "". The slash is added only when the text before it is non-empty, so an
         * empty business with module "order" gives "order", while business "pay" with an empty
         * module gives "pay/".
         */
        private String getTraceKey(LogBundle logBundle) {
            Object[] args = {logBundle};
            ChangeQuickRedirect changeQuickRedirect = MonitorListener.changeQuickRedirect;
            if (PatchProxy.isSupport(args, this, changeQuickRedirect, 8128570)) {
                return (String) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 8128570);
            }
            String result = "";
            if (logBundle.getBusiness() != null) {
                result = logBundle.getBusiness();
            }

            if (logBundle.getModule() != null) {
                if (!TextUtils.isEmpty(result)) {
                    result += "/";
                }
                result += logBundle.getModule();
            }

            return result;
        }
    }
}
