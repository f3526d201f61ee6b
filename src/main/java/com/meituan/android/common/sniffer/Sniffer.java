/*
 * Static front for reporting. init installs a BearReporter into ReporterHolder once, and the
 * report methods forward to whatever reporter is installed, which before that is the no-op
 * default.
 */
package com.meituan.android.common.sniffer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.meituan.android.common.sniffer.bear.BearReporter;

/**
 * 数据嗅探
 */
public final class Sniffer {

    /**
     * Set together with sInitialized under the class lock in init; getListener returns the stored
     * listener only while this is true.
     */
    public static volatile boolean sEnabled;

    public static SnifferListener sListener;

    public static volatile boolean sInitialized;

    public static SnifferListener getListener() {
        // When reporting is disabled or no listener is set, a new do-nothing listener is made on
        // each call, so callers never get null.
        return sEnabled && sListener != null ? sListener : new SnifferListener() {};
    }


    /**
     * 上报数据接口初始化
     */
    @WorkerThread
    public static void init(Context context, SnifferListener listener) {
        // Unlocked fast path; the flags are checked again under the lock, so two racing calls
        // install only one reporter.
        if (context == null || sInitialized) {
            return;
        }
        synchronized (Sniffer.class) {
            // If an earlier call set sEnabled but did not reach sInitialized, this call only
            // stores the listener and does not make a new reporter.
            if (sEnabled) {
                if (!sInitialized) {
                    sListener = listener;
                    sInitialized = true;
                }
                return;
            }
            sEnabled = true;
            BearReporter bearReporter = new BearReporter();
            bearReporter.init(context);
            sListener = listener;
            ReporterHolder.reporter = bearReporter;
            sInitialized = true;
        }

    }

    /**
     * 指标上报
     *
     * @param type    事件的主类型
     * @param subtype 子类型
     * @param event   事件
     * @param state   状态
     * @param stateC  状态描述
     * @param code    错误码
     */
    public static void reportFull(@NonNull String type, @NonNull String subtype, String event, String state, String stateC, String code) {

        if (ReporterHolder.reporter != null) {
            ReporterHolder.reporter.reportStatus(type, subtype, event, state, stateC, code);
        }
    }

    /**
     * 上报事件及次数的简化版
     *
     * @param type    父类型
     * @param subtype 子类型
     * @param event   事件
     */
    public static void reportSimple(@NonNull String type, @NonNull String subtype, String event) {
        reportCount(type, subtype, event, null);
    }


    /**
     * 上报事件及次数的简化版
     *
     * @param type    父类型
     * @param subtype 子类型
     * @param event   事件
     * @param err     错误码或状态码
     */
    public static void reportCount(@NonNull String type, @NonNull String subtype, String event, String err) {
        if (ReporterHolder.reporter != null) {
            // Arguments shift one slot: reportCount("a","b","e","x") becomes
            // reportTimed("a","b","","e","x",1), with an empty event and a count of 1.
            ReporterHolder.reporter.reportTimed(type, subtype, "", event, err, 1);
        }
    }

    public static void reportWithSubtype(@NonNull String type, @NonNull String subtype, String event, String err, String code) {
        // Shifted the same way: event goes to state, err goes to stateC, and the event passed on
        // is empty.
        reportFull(type, subtype, "", event, err, code);
    }
}
