/*
 * Loads the native library named Sdt once per process through DynLoader and keeps all state in
 * static fields. init stores the context and logger, then under a class lock starts DynLoader with
 * a callback. The callback loads the library if it is available, or otherwise requests its
 * download at most once. isLoaded reports the outcome. isAvailable and load use the stored context
 * and logger, so init must have run first.
 */
package com.sankuai.meituan.kernel.net.probe;

import android.content.Context;

import com.meituan.android.loader.DynLoadConfig;
import com.meituan.android.loader.DynLoader;
import com.meituan.android.loader.LoadCallback;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;

import java.util.Collections;

public final class ProbeLoader {

    public static Context context;
    public static ProbeLogger logger;
    /**
     * True from the start of DynLoader.init until its callback finishes, so a second init call
     * returns early.
     */
    public static volatile boolean initializing;
    public static volatile boolean loaded;
    /**
     * Set before the first download request, so later callbacks never request a download again.
     */
    public static volatile boolean downloadRequested;

    public static boolean isAvailable() {
        final boolean available = DynLoader.available(context, "Sdt", 1);
        logger.log(
            "so name Sdt is " + (available ? "" : "not ") + "available."
        );
        return available;
    }

    public static boolean load() {
        final boolean success = DynLoader.load("Sdt");
        logger.log(
            "so name Sdt loaded " + (success ? "success." : "failed.")
        );
        return success;
    }

    public static void init(Context context, ProbeLogger logger) {

        if (context == null) {
            return; // 上下文不能为空
        }

        // Unlocked fast path; the same test is repeated under the lock because two threads can
        // both pass it.
        if (initializing || loaded) {
            return; // 已加载或正在加载中
        }

        // 保存上下文和日志记录器
        ProbeLoader.context = context;
        // Context and logger are replaced before the lock by any caller that gets this far,
        // including one that then returns at the double check.
        ProbeLoader.logger = logger;

        synchronized (ProbeLoader.class) {
            if (initializing || loaded) {
                return; // 双重检查，防止重复初始化
            }
            // 标记为正在初始化
            initializing = true;
            // 初始化动态加载器
            DynLoader.init("netprobe", new LoadCallback() {
                        @Override
                        public final void onInitFinished() {
                            ProbeLoader.logger.log("dynloader init finished.");

                            // When the library is unavailable, loaded stays false and initializing
                            // is cleared. A later init call then runs DynLoader.init again and can
                            // load the library once the download has finished.
                            if (ProbeLoader.isAvailable()) {
                                //如果库文件可用，则加载它
                                loaded = ProbeLoader.load();
                            } else if (!downloadRequested) {
                                //如果库文件不可用且未请求下载，则请求下载（仅一次）
                                downloadRequested = true;
                                DynLoadConfig config = new DynLoadConfig();
                                config.libraries = Collections.singletonList("Sdt");
                                DynLoader.toggleDownload(new CombineDiscountUtils(), config, false);
                            }

                            //完成初始化
                            initializing = false;
                        }
                    });
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }
}
