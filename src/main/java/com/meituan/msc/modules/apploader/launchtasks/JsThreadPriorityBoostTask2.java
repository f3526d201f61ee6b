/*
 * Synchronous launch task that raises the JS engine thread priority for the page unless blink is
 * in effect. Blink is checked only when blinkEnabled is set. It is on if the launch URI has
 * enableBlink=true, or else if the horn config's enableBlinkWhiteList has an entry matching the
 * engine's app id and the page's file name, and the app config contains that page. With blink on
 * the task returns without boosting; otherwise it calls ThreadPriorityManager.boostEnginePriority
 * with a JsPriorityListener.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.SyncTask;
import com.meituan.msc.common.utils.ThreadPriorityManager;
import com.meituan.msc.modules.apploader.AppLoaderModule;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.AppConfigModule;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsThreadPriorityBoostTask2 extends SyncTask {

    public final MSCEngine engine;
    public final Uri uri;
    public final String pagePath;
    /**
     * Gate for the blink check; when it is false, the boost always happens.
     */
    public final boolean blinkEnabled;

    public JsThreadPriorityBoostTask2(MSCEngine engine, Uri uri, String pagePath, boolean blinkEnabled) {
        super("JSThreadPriorityBoost");
        this.engine = engine;
        this.uri = uri;
        this.pagePath = pagePath;
        this.blinkEnabled = blinkEnabled;
    }

    /**
     * Returns the data URI of the container's intent, or null when the container or its intent is
     * null.
     */
    public static Uri getUriFromContainer(IContainer container) {
        if (container == null) {
            return null;
        }

        Intent intent = container.getIntent();
        return intent != null ? intent.getData() : null;
    }

    @Override
    public final Object executeTaskSync(TaskContext taskContext) {
        MSCLogger.d();

        if (blinkEnabled) {
            // Only the exact, case-sensitive string "true" counts, so enableBlink=1 or
            // enableBlink=TRUE leaves this false.
            boolean enableBlink =
                    uri != null && "true".equals(uri.getQueryParameter("enableBlink"));
            if (!enableBlink) {
                // Stays false unless every lookup below succeeds and a matching entry is found;
                // any missing module, config or list leaves blink off.
                boolean enableBlinkWhiteList = false;

                if (engine != null) {
                    AppLoaderModule appLoader = engine.getModule(AppLoaderModule.class);
                    if (appLoader != null) {
                        JSONObject config = (JSONObject) appLoader.hornConfig();
                        if (config != null) {
                            AppConfigModule appConfig = engine.getModule(AppConfigModule.class);
                            if (appConfig != null) {
                                JSONArray whiteList = config.optJSONArray("enableBlinkWhiteList");
                                if (whiteList != null) {
                                    // Whitelist entries are compared with the page path after
                                    // getFileNameWithoutExtension, not with the raw pagePath.
                                    String subRoot = AppUtils.getFileNameWithoutExtension(pagePath);

                                    for (int i = 0; i < whiteList.length(); i++) {
                                        JSONObject whiteListItem = whiteList.optJSONObject(i);
                                        if (whiteListItem == null) {
                                            continue;
                                        }

                                        String appId = whiteListItem.optString("appId");
                                        // This local hides the pagePath field inside the loop; the
                                        // field is used here only through subRoot.
                                        String pagePath = whiteListItem.optString("pagePath");

                                        if (TextUtils.equals(appId, engine.getAppId())
                                                && TextUtils.equals(pagePath, subRoot)) {
                                            // The first matching entry decides: the result is
                                            // whether the app config contains that page, and later
                                            // entries are not checked even when this is false.
                                            enableBlinkWhiteList = appConfig.containsPage(subRoot);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Replaces the false URI result with the whitelist outcome.
                enableBlink = enableBlinkWhiteList;
            }

            // 启动参数或白名单开启 blink 时，不提升 JS 线程优先级
            if (enableBlink) {
                MSCLogger.d();
                return null;
            }
        }

        // Also reached when blinkEnabled is true but neither the URI nor the whitelist turned
        // blink on.
        ThreadPriorityManager.boostEnginePriority(engine, pagePath, new JsPriorityListener());
        return null;
    }

}
