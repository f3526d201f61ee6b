/*
 * Writes diagnostic messages to Logan when RemoteConfig enables it, and builds readable
 * descriptions of views for those messages. log joins its arguments with no separator, so
 * log("a=", 5) writes a=5.
 */
package com.meituan.android.common.weaver.impl.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.networklog.Logan;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.GridsChecker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Logger {

    /**
     * Source-retention annotation holding the level constants 1 and 2; none of it is kept at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LOG_LEVEL {
        int DEBUG = 1;
        int INFO = 2;
    }

    public static final Logger INSTANCE = new Logger();

    public static String describeView(View view) {
        if (view == null) {
            return "null";
        }
        // Holds the text for a TextView and the drawable for an ImageView; any other view prints
        // info:null.
        @Nullable Object info = null;
        if (view instanceof TextView) {
            info = ((TextView) view).getText();
        } else if (view instanceof ImageView) {
            info = ((ImageView) view).getDrawable();
        }
        return "view:"
                + view.toString()
                + ", info:"
                + info
                + ", rootView:"
                + view.getRootView();
    }

    /**
     * Writes only when the checker has cells and Logan logging is on.
     */
    public final void logAfterOnePiece(@NonNull GridsChecker grids) {
        if (RemoteConfig.instance.isLogToLogan()) {
            if (grids.hasCells()) {
                log("afterOnePiece: resultViewType=", grids.describeGrids());
            }
        }
    }

    /**
     * 向 Logan 写入日志
     *
     * @param message 任意类型的对象
     */
    public void log(Object... message) {
        if (!RemoteConfig.instance.isLogToLogan()) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (Object obj : message) {
            sb.append(obj);
        }

        // Written at warn level with the FFP tag.
        Logan.w(sb.toString(), 52, new String[]{"FFP"});
    }
}
