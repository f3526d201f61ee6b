/*
 * Collects timestamped log lines for one business and module into a bundle that Gson can
 * serialize. A LogBundleBuilder appends entries, each stamped with the current local time, and
 * keeps only the newest 100. build then hands the builder's list to a new LogBundle. As elsewhere,
 * each method first gives a registered Robust patch the chance to replace it.
 */
package com.meituan.retail.android.monitor.beans;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogBundle {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("business")
    public String business;
    @SerializedName("module")
    public String module;
    @SerializedName("logs")
    public List<LogEntry> logs;

    /**
     * Leaves logs null; in this file, only the builder's build assigns it.
     */
    public LogBundle(String business, String module) {
        Object[] objArr = {business, module};
        ChangeQuickRedirect changeQuickRedirect = LogBundle.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 13842762)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 13842762);
            return;
        }
        this.business = business;
        this.module = module;
    }

    public static LogBundleBuilder newBuilder(String business, String module) {
        Object[] objArr = {business, module};
        ChangeQuickRedirect changeQuickRedirect = LogBundle.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 4345359)) {
            return (LogBundleBuilder) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 4345359);
        }
        return new LogBundleBuilder(business, module);
    }

    public final String getBusiness() {
        return this.business;
    }

    public final List<LogEntry> getLogs() {
        return this.logs;
    }

    public final String getModule() {
        return this.module;
    }

    public static final class LogEntry {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("time")
        public String eventTime;
        @SerializedName("log")
        public String log;
        @SerializedName("class")
        public Class clazz;

        /**
         * eventTime is expected in the builder's format: month-day hour:minute:second.millis, with
         * no year.
         */
        public LogEntry(String eventTime, String log) {
            Object[] objArr = {eventTime, log};
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14938139)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14938139);
                return;
            }
            this.eventTime = eventTime;
            this.log = log;
        }

        @Override
        public final String toString() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8727151)) {
                return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8727151);
            }
            // For example, an entry with log "x" and clazz unset prints as Log{eventTime='…',
            // log='x', clazz=null}.
            return "Log{eventTime='" + this.eventTime + "', log='" + this.log + "', clazz=" + this.clazz + '}';
        }
    }

    public static final class LogBundleBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String business;
        /**
         * CopyOnWriteArrayList lets readers iterate while addLog appends. Each add copies the
         * backing array, which stays small because the list is capped near 100.
         */
        public CopyOnWriteArrayList<LogEntry> entries;
        public String module;

        public LogBundleBuilder(String business, String module) {
            Object[] objArr = {business, module};
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14627870)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14627870);
                return;
            }
            this.entries = new CopyOnWriteArrayList<>();
            this.business = business;
            this.module = module;
        }

        public final LogBundleBuilder addLog(String log) {
            Object[] objArr = {log};
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15471793)) {
                return (LogBundleBuilder) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15471793);
            }
            // A new SimpleDateFormat is made on every call because that class is not safe to share
            // between threads. It formats in the device's default time zone.
            this.entries.add(new LogEntry(new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date()), log));
            // The size check and the removal run under the list's lock, so no other thread locking
            // the same list can change the size between them. For example, 100 entries plus the
            // new one make 101, and the oldest, at index 0, is dropped.
            synchronized (this.entries) {
                if (this.entries.size() > 100) {
                    this.entries.remove(0);
                }
            }
            // Trim the list down to the newest 100 entries
            CopyOnWriteArrayList<LogEntry> copyOnWriteArrayList = this.entries;
            // This second trim consults the outer class's patch slot with no instance and removes
            // size minus 100 entries from the front. For example, 103 entries lose their three
            // oldest. It matters when concurrent adds have pushed the list past 101.
            Object[] objArr2 = {copyOnWriteArrayList, 100};
            ChangeQuickRedirect changeQuickRedirect3 = LogBundle.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr2, null, changeQuickRedirect3, 9453330)) {
                PatchProxy.accessDispatch(objArr2, null, changeQuickRedirect3, 9453330);
            } else if (copyOnWriteArrayList != null && copyOnWriteArrayList.size() > 100) {
                synchronized (copyOnWriteArrayList) {
                    int size = copyOnWriteArrayList.size() - 100;
                    for (int i = 0; i < size; i++) {
                        copyOnWriteArrayList.remove(0);
                    }
                }
            }
            return this;
        }

        public final LogBundle build() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12376593)) {
                return (LogBundle) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12376593);
            }
            LogBundle logBundle = new LogBundle(this.business, this.module);
            // The builder's list itself is handed over, not a copy, so later addLog calls on this
            // builder also show up in this bundle's logs.
            logBundle.logs = this.entries;
            return logBundle;
        }
    }
}
