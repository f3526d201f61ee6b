/*
 * Watches for a blank or black page after a WebView load ends. It acts only for scenes whose
 * remote config has white-screen options, and only when the page's JS version, parsed from the
 * request tag, is at least the configured minimum. When a terminal loading state passes these
 * gates, a check is posted on the main thread after the configured delay. The check samples one
 * pixel of the WebView and passes the result to executeAction. executeAction reschedules the check
 * twice, then downgrades, reloads or recreates as configured and reports the outcome.
 */
package com.meituan.android.neohybrid.neo.plugin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.neohybrid.core.horn.HornConfigManager;
import com.meituan.android.neohybrid.core.horn.bean.NeoHornConfig;
import com.meituan.android.neohybrid.core.horn.options.NeoMonitorOptions;
import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.WebLoadingStatus;
import com.meituan.android.neohybrid.neo.report.NeoSceneReporter;
import com.meituan.android.neohybrid.util.UrlUtils;
import com.meituan.msc.modules.api.appLifecycle.AppLifecycleLog;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * Neo静态资源监控插件：
 * 白屏处理
 */
public final class MonitorPlugin extends NeoPlugin2 {
    /**
     * Shared by every instance and bound to the main looper, so each delayed screen check runs on
     * the UI thread, where the WebView can be drawn.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Cleared on the first qualifying status change, before the version test. The version check
     * and the scheduling of monitoring therefore happen at most once per plugin, even when the
     * test fails.
     */
    public boolean canCheckVersion = true;
    /**
     * Counts checks rescheduled by executeAction. Nothing in this class resets it, so in one
     * plugin only the first two detections are retried and later ones act at once.
     */
    public int retryCount = 0;

    @Override
    public final String getName() {
        return "neo_monitor_plugin";
    }

    /**
     * 检查屏幕状态：白屏、黑屏或绘制失败时执行对应操作
     *
     * @param plugin 监控插件
     */
    public static void checkWhiteScreen(MonitorPlugin plugin) {
        // Returns quietly, with no retry, when the scene's options are gone or the activity or
        // WebView is unavailable. The check runs after a delay, so the page may have closed by
        // then.
        if (plugin.getWhiteScreenOptions() == null ||
                plugin.getActivity2() == null || plugin.getActivity2().isDestroyed()) {
            return;
        }

        if (plugin.getHost() == null ||
                plugin.getHost().getWebView() == null) {
            return;
        }

        // A 1x1 canvas clips the WebView drawing to its top-left pixel, so that one pixel decides
        // the outcome.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        plugin.getHost().getWebView().draw(canvas);
        int pixel = bitmap.getPixel(0, 0);
        int red = (pixel >> 16) & 0xFF;
        int green = (pixel >> 8) & 0xFF;
        int blue = pixel & 0xFF;

        plugin.getConfig().getScene();
        AppLifecycleLog.logIfEnabled();

        // Pure white (255,255,255) takes the configured action as a white screen; red and blue at
        // 255 with any other green does nothing, not even a retry. Pure black takes the configured
        // action as a black screen. Any other colour goes to "default", which after the retries
        // leaves the page alone but still reports downgrade_draw_failed.
        if (red == 255 && blue == 255) {
            AppLifecycleLog.logIfEnabled();
            if (green == 255) {
                plugin.executeAction(plugin.getWhiteScreenOptions().getAction(), "downgrade_white_screen", plugin.getWhiteScreenOptions().getRetryDelay());
            }
        } else if (red == 0 && green == 0 && blue == 0) {
            plugin.executeAction(plugin.getWhiteScreenOptions().getAction(), "downgrade_black_screen", plugin.getWhiteScreenOptions().getRetryDelay());
        } else {
            plugin.executeAction("default", "downgrade_draw_failed", plugin.getWhiteScreenOptions().getRetryDelay());
        }

    }

    @Override
    public final void onLoadingStatusChanged(WebLoadingStatus c) {
        Objects.toString(c);
        AppLifecycleLog.logIfEnabled();
        // Only these three terminal states start monitoring; other states return without touching
        // canCheckVersion.
        if (!(c == WebLoadingStatus.END || c == WebLoadingStatus.END_TIMEOUT || c == WebLoadingStatus.FINISHED)) {
            return;
        }

        // A missing request tag also ends here, because the JS version is parsed from it.
        if (getConfig() == null ||
                TextUtils.isEmpty(getHost().getRequestTag()) ||
                getWhiteScreenOptions() == null) {
            return;
        }

        // 确定要做监控了，只做一次版本检查
        if (!canCheckVersion) {
            return;
        }

        canCheckVersion = false;
        // 当前 JS 版本不低于 horn 配置版本时才做白屏监控
        boolean version = false;
        // Compares dotted segments left to right: the first higher segment accepts and the first
        // lower one rejects. For example, "2.3.0" against "2.1.5" passes at the second segment,
        // and "2.0.9" against "2.1.0" fails there. Equal versions pass. Differing segment counts,
        // an empty minimum or an unparsable JS version leave version false, and a non-numeric
        // segment throws and is reported below.
        try {
            NeoMonitorOptions.WhiteScreenOptions options = getWhiteScreenOptions();
            if (options != null && !TextUtils.isEmpty(options.getMinVersion())) {
                String scheme = getHost().getRequestTag();
                String jsVersion = UrlUtils.parseVersion(scheme);
                if (!TextUtils.isEmpty(jsVersion)) {
                    String[] js = jsVersion.split("\\.");
                    String[] hornSet = options.getMinVersion().split("\\.");
                    if (js.length == hornSet.length) {
                        boolean usable = true;
                        for (int i = 0; i < js.length; i++) {
                            int current = Integer.parseInt(js[i]);
                            int required = Integer.parseInt(hornSet[i]);
                            if (current > required) {
                                break;
                            }
                            if (current < required) {
                                // 当前版本小于 horn 配置版本
                                usable = false;
                                Arrays.toString(js);
                                Arrays.toString(hornSet);
                                AppLifecycleLog.logIfEnabled();
                                break;
                            }
                        }
                        version = usable;
                    }
                }
            }
        } catch (Exception ex) {
            NeoSceneReporter.reportErrorMessage(getHost(), "a.isSupportVersion." + ex.toString());
            // 计算版本号出现异常时不做白屏监控
        }
        if (!version) {
            return;
        }

        // Schedules the first check; executeAction can reschedule it twice more using the retry
        // delay.
        mainHandler.postDelayed(() -> checkWhiteScreen(this), getWhiteScreenOptions().getCheckDelay().longValue());
    }

    /**
     * With retryCount at 0 or 1 it only reschedules checkWhiteScreen after delay, so the action
     * runs on the third detection and is chosen from that check's colour. A null action makes the
     * String switch throw a NullPointerException. The catch turns that, like any failure of the
     * host calls, into an execAction report.
     */
    public final void executeAction(String action, String message, long delay) {
        try {
            if (retryCount < 2) {
                AppLifecycleLog.logIfEnabled();
                retryCount++;
                mainHandler.postDelayed(() -> checkWhiteScreen(this), delay);
                return;
            }

            AppLifecycleLog.logIfEnabled();
            switch (action) {
                case "downgrade":
                    getHost().downgrade(message);
                    break;
                case "reload":
                    getHost().getWebView().reload();
                    break;
                case "recreate":
                    getHost().getActivity().recreate();
                    break;
                case "default":
                default:
                    break;
            }

            // Sent after every action, "default" included, for example
            // "a.hybrid_cashier.downgrade_white_screen".
            NeoSceneReporter.reportMessage(host, "neo_error", "a." + getConfig().getScene() + "." + message);
        } catch (Exception | Error ex) {
            NeoSceneReporter.reportMessage(host, "neo_error", "a.execAction." + ex.toString());
        }
    }

    /**
     * Reads the remote config again on each call, so a scene's options can disappear between
     * scheduling a check and running it. Returns null when the scene is empty, the map is missing
     * or empty, or the scene has no entry or no white-screen section.
     */
    public final NeoMonitorOptions.WhiteScreenOptions getWhiteScreenOptions() {
        Map<String, NeoMonitorOptions> options = HornConfigManager.getInstance()
                .getConfig(NeoHornConfig.class)
                .getMonitorOptions();
        String scene = getConfig().getScene();
        if (!TextUtils.isEmpty(scene) && options != null && options.size() > 0 &&
                options.containsKey(scene) && options.get(scene) != null) {
            NeoMonitorOptions opt = options.get(scene);
            if (opt != null && opt.getWhiteScreen() != null) {
                return opt.getWhiteScreen();
            }
        }
        return null;
    }
}
