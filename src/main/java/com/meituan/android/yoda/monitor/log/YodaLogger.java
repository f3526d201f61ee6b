/*
 * Prefixes each message with a fixed 【YODA】 marker and the caller's tag, then writes it through
 * Logan.w with 3 as the second argument.
 */
package com.meituan.android.yoda.monitor.log;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;

public final class YodaLogger {

    /**
     * 写入Logan日志。
     *
     * @param TAG     子模块TAG
     * @param content 内容
     */
    public static void log(@NonNull String TAG, @NonNull String content) {
        String label = "【YODA】" + TAG + " " + content;
        Logan.w(label, 3);
    }
}
