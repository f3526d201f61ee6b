/*
 * Decides whether an app preload may go ahead under the engine and preload limits, and when the
 * limit is reached picks one pending app id and preloads it. Pending ids live in one shared,
 * insertion-ordered set that addPendingPage and removePendingPage maintain. preloadPage compares
 * running engines and preload counts against the limits. When no slot is free it falls back to
 * preloadNextPage, which chooses from that set. The common A/B test value decides two things:
 * whether re-adding an id moves it to the end, and whether selection favours the least-preloaded
 * app or simply the first one.
 */
package com.meituan.msc.modules.preload;

import androidx.annotation.VisibleForTesting;

import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.LocalAppStackHelper;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class PreloadManager2 {

    public static final PreloadManager2 INSTANCE = new PreloadManager2();
    /**
     * A/B values for which addPendingPage moves an existing id to the end of the pending order.
     */
    public static final HashSet groupA = new HashSet(Arrays.asList("shiyanzu2", "shiyanzu4"));
    /**
     * A/B values for which preloadNextPage picks the pending app with the fewest preloads instead
     * of the first one.
     */
    public static final HashSet groupB = new HashSet(Arrays.asList("shiyanzu3", "shiyanzu5"));
    /**
     * Insertion order decides which id is picked first. The synchronized wrapper requires callers
     * to lock on the set itself while iterating, which preloadNextPage does.
     */
    public static final Set<String> pendingPages = Collections.synchronizedSet(new LinkedHashSet<>());

    public void addPendingPage(String wxAppId) {
        // Removing before adding moves a duplicate to the end. With [a, b] and a added again,
        // group A yields [b, a], while other groups keep [a, b] because add ignores duplicates.
        if (groupA.contains(MSCHornRollbackConfig.getCommonAbTestValue())) {
            pendingPages.remove(wxAppId);
        }
        pendingPages.add(wxAppId);
    }

    public void removePendingPage(String wxAppId) {
        pendingPages.remove(wxAppId);
    }

    /**
     * 是预加载下一个前端包
     *
     * @param curWxAppId 当前的前端包
     * @return 是否预加载
     */
    public boolean preloadPage(String curWxAppId) {
        // With the engine limit check on, running engines plus preloads must stay below
        // maxEngineCount. For example, 2 engines + 1 preload < 4 returns true at once.
        if (MSCHornRollbackConfig.isEngineLimitCheckEnabled()) {
            // 如果预加载数量加上当前服务数量不超过限制
            if (EngineManager.getEngineCount() + getPreloadCount() < EngineManager.maxEngineCount) {
                return true;
            }
            // 如果预加载数量没有超过限制，需要销毁服务
            if (getPreloadCount() < MSCHornPreloadConfig.get().getConfig().preloadAppLimitCount) {
                // The combined limit is hit but preloads are still under the configured cap, so an
                // idle engine is released to make room before allowing the preload.
                EngineManager.releaseIdleEngine(null);
                return true;
            } else
            {
                // The result comes from preloadNextPage, which may itself start a preload of
                // another pending app.
                return preloadNextPage(AppPreloader.DEFAULT, curWxAppId);
            }
        } else {
            // 如果预加载数量没有超过限制 直接返回
            if (getPreloadCount() < MSCHornPreloadConfig.get().getConfig().preloadAppLimitCount) {
                return true;
            } else
            {
                // 如果超过限制，尝试预加载下一个待预加载的应用
                return preloadNextPage(AppPreloader.DEFAULT, curWxAppId);
            }
        }
    }

    public int getPreloadCount() {
        // Counts both finished preloaded engines and preloads still in progress in the scheduler.
        return EngineManager.getPreloadedEngines().size() + PreloadScheduler.getInstance().getPreloadingCount();
    }

    /**
     * @param appPreloader 执行预加载的对象
     * @param curWxAppId 当前的前端包
     */
    @VisibleForTesting
    public static boolean preloadNextPage(AppPreloader appPreloader, String curWxAppId) {
        // With nothing pending there is no alternative to pick, so the caller is allowed to
        // proceed.
        if (pendingPages.isEmpty()) {
            return true;
        }
        String endWxAppId = null;
        // Two passes over the same locked set. The first finds the lowest preload count among
        // enabled ids; the second takes the first enabled id with that count. With counts a=3,
        // b=1, c=1, it picks b.
        if (groupB.contains(MSCHornRollbackConfig.getCommonAbTestValue())) {
            // 选出预加载次数最少的APP
            int biasCurrentCount = Integer.MAX_VALUE;
            // If a count changes between the two passes, no id matches and the method returns
            // false at the null check below.
            synchronized (pendingPages) {
                for (String pendingPage : pendingPages) {
                    if (MSCHornPreloadConfig.get().isPreloadDisabled(pendingPage)) {
                        continue;
                    }
                    int bizPreloadCount = LocalAppStackHelper.getBizPreloadCount(pendingPage);
                    if (bizPreloadCount < biasCurrentCount) {
                        biasCurrentCount = bizPreloadCount;
                    }
                }
                // 当前应用的预加载次数更少时，不预加载其他应用
                if (curWxAppId != null && LocalAppStackHelper.getBizPreloadCount(curWxAppId) < biasCurrentCount) {
                    return false;
                }
                for (String pendingPage : pendingPages) {
                    if (MSCHornPreloadConfig.get().isPreloadDisabled(pendingPage)) {
                        continue;
                    }
                    int bizPreloadCount = LocalAppStackHelper.getBizPreloadCount(pendingPage);
                    if (bizPreloadCount == biasCurrentCount) {
                        endWxAppId = pendingPage;
                        break;
                    }
                }
            }
        } else {
            // 选出下一个
            synchronized (pendingPages) {
                for (String pendingPage : pendingPages) {
                    if (MSCHornPreloadConfig.get().isPreloadDisabled(pendingPage)) {
                        continue;
                    }
                    endWxAppId = pendingPage;
                    break;
                }
            }
        }
        // Reached when every pending id has preloading disabled or none matched the minimum.
        if (endWxAppId == null) {
            return false;
        }
        // An id already being preloaded is not started twice, yet the method still reports true.
        if (!PreloadScheduler.getInstance().isPreloading(endWxAppId)) {
            appPreloader.preload(endWxAppId);
        }
        return true;
    }

    public boolean isPending(String endWxAppId) {
        return pendingPages.contains(endWxAppId);
    }
}
