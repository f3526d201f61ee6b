/*
 * Decides once, and caches, whether the current process counts as high priority. The main process
 * always does; if the process name cannot be read, the result is the main-process check, which is
 * false there. Other processes are matched against the HighPriorityProcess object in the cached
 * "horn_refactor" content, first by substring against "contain" and then by exact name against
 * "same". When no provider is set, the content is empty, or parsing fails, a name test for
 * "miniApp" or "PinProcess" decides instead. initialize replaces the shared instance, and
 * getInstance creates one without a provider if none exists.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.horn.HornProvider;
import com.sankuai.common.utils.ProcessUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HornProcessChecker {

    @VisibleForTesting
    public static volatile HornProcessChecker instance;
    @Nullable
    public final HornProvider provider;
    /**
     * Null until the first isHighPriorityProcess call, then fixed for this object, so later
     * changes to the cached config do not change the answer.
     */
    public Boolean highPriority;

    public HornProcessChecker(@Nullable HornProvider hornProvider) {
        this.provider = hornProvider;
    }

    public static void initialize(HornProvider provider) {
        instance = new HornProcessChecker(provider);
    }

    @NonNull
    public static HornProcessChecker getInstance() {
        if (instance == null) {
            instance = new HornProcessChecker(null);
        }
        return instance;
    }

    public final boolean isHighPriorityProcess(Context context) {
        if (this.highPriority == null) {
            boolean bIsInHighPriorityProcess;
            boolean isMainProcess = ProcessUtils.isMainProcess(context);
            String currentProcessName;
            // The assignment inside the condition runs only for non-main processes, so
            // currentProcessName is non-null in the else branch.
            if (isMainProcess || (currentProcessName = ProcessUtils.getCurrentProcessName(context)) == null) {
                bIsInHighPriorityProcess = isMainProcess;
            } else {
                // 优先按 horn_refactor 配置中的 HighPriorityProcess 判断，配置不可用时按进程名判断
                Boolean configured = null;
                HornProvider hornProvider = provider;
                if (hornProvider != null) {
                    // Reads through the delegate, which gives "" before Horn is initialized,
                    // leaving configured null and the name fallback in charge.
                    String cachedContent = ((HornDelegate) hornProvider).getCachedContent("horn_refactor");
                    if (!TextUtils.isEmpty(cachedContent)) {
                        try {
                            // A missing HighPriorityProcess object makes getJSONObject throw, and
                            // a missing list makes optJSONArray return null so length() throws;
                            // both land in the catch and leave configured null.
                            JSONObject highPriorityProcess = new JSONObject(cachedContent).getJSONObject("HighPriorityProcess");
                            JSONArray containList = highPriorityProcess.optJSONArray("contain");
                            boolean matched = false;
                            for (int i = 0; i < containList.length(); i++) {
                                String containEntry = containList.optString(i);
                                // Empty entries are skipped because every string contains the
                                // empty string; e.g. contain ["sandbox"] matches the process
                                // "com.app:sandbox1".
                                if (!TextUtils.isEmpty(containEntry) && currentProcessName.contains(containEntry)) {
                                    matched = true;
                                    break;
                                }
                            }
                            if (!matched) {
                                JSONArray sameList = highPriorityProcess.optJSONArray("same");
                                for (int i = 0; i < sameList.length(); i++) {
                                    if (currentProcessName.equals(sameList.optString(i))) {
                                        matched = true;
                                        break;
                                    }
                                }
                            }
                            // Once the config parses, its answer is final even when false; e.g. a
                            // process named "miniApp1" that matches neither list is not high
                            // priority and the name fallback is not consulted.
                            configured = matched;
                        } catch (Throwable th) {
                            // 配置解析失败时按进程名判断
                        }
                    }
                }
                if (configured != null) {
                    bIsInHighPriorityProcess = configured;
                } else {
                    // Fallback when the config is unavailable: any name containing "miniApp", or
                    // exactly "PinProcess".
                    bIsInHighPriorityProcess = currentProcessName.contains("miniApp") || "PinProcess".equals(currentProcessName);
                }
            }
            this.highPriority = bIsInHighPriorityProcess;
        }
        return this.highPriority;
    }
}
