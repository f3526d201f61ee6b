/*
 * Singleton metrics reporter for WebView work. Each report builds a record under a fixed name,
 * sets tags and a value, and sends it. The precreate report includes the WebView type chosen by
 * the cache manager. The two part-time reports send from a background executor, at most once each
 * for the instance's lifetime, guarded by volatile flags.
 */
package com.meituan.msc.modules.page.render.webview;

import android.os.SystemClock;

import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.modules.reporter.MSCReporter;

import java.util.Map;

// package com.meituan.msc.modules.page.render.webview

public final class WebViewReporter extends MSCReporter {

    /**
     * Marked volatile for the double-checked locking in getInstance.
     */
    public static volatile WebViewReporter instance;

    /**
     * Each flag is set by the first report task to run and is never reset.
     */
    public volatile boolean part3Reported = false;
    public volatile boolean part2Reported = false;

    public WebViewReporter() {
        commonTag("sdkVersion", "1.96.5-maicai");
    }

    public static WebViewReporter getInstance() {
        if (instance == null) {
            synchronized (WebViewReporter.class) {
                if (instance == null) {
                    instance = new WebViewReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 上报
     *
     * @param duration 时长毫秒
     * @param success  是否创建成功
     */
    public void reportPrecreateDuration(long duration, boolean success, Map tags) {
        // The type is decided at report time from the cache manager's setting for preload_webview:
        // MT_WEB_VIEW if it applies, otherwise CHROME.
        WebViewCacheManager.WebViewType type = WebViewCacheManager.getInstance().useMtWebView("preload_webview")
                ? WebViewCacheManager.WebViewType.MT_WEB_VIEW : WebViewCacheManager.WebViewType.CHROME;
        ReportBuilder r = record("msc.webview.precreate.duration");
        r.tag("isKNBInit", false);
        r.tag("isCreateWebViewSuccess", success);
        r.tag("webviewType", type);
        r.tags(tags);
        r.value(duration);
        r.send();
    }

    public void reportPart3Time() {
        // SystemClock.currentThreadTimeMillis is the CPU time of the calling thread, taken
        // before the task is handed to the executor; it is not elapsed wall time.
        final long duration = SystemClock.currentThreadTimeMillis();
        MSCExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is checked and set inside the executor task, so every call still
                // captures a time on the caller's thread, but only the first task to run sends it.
                if (part3Reported) {
                    return;
                }
                part3Reported = true;
                ReportBuilder r = record("msc.bikeWebView.part3.time");
                r.value(duration);
                r.send();
            }
        });
    }

    public void reportPart2Time() {
        // Mirrors reportPart3Time under its own flag and metric name.
        final long duration = SystemClock.currentThreadTimeMillis();
        MSCExecutors.execute(new Runnable() {
            @Override
            public void run() {
                if (part2Reported) {
                    return;
                }
                part2Reported = true;
                ReportBuilder r = record("msc.bikeWebView.part2.time");
                r.value(duration);
                r.send();
            }
        });
    }
}
