/*
 * Follows navigation between MSC pages so that frame-rate sampling covers one page at a time.
 * onRouteError stores a page's nickname under its activity's hash and, like onPageStart, enters
 * the page through handlePageEnter. pageQueue keeps the entered page ids with the current page at
 * its head, and only entering an empty queue notifies MetricSampleManager. onRouteStart on the
 * head page ends sampling and registers a PageFpsRecordCallback, which later removes that page and
 * notifies the next one. The collections are static and shared by all instances; fpsRecordCallback
 * belongs to each instance.
 */
package com.meituan.metrics.lifecycle;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.IMetricsMSCPageRouteProvider;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.sampler.MetricSampleManager;
import com.meituan.metrics.sampler.fps.ScrollHitchEvent;
import com.meituan.metrics.util.PageTagUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MSCPageRouteManager implements IMetricsMSCPageRouteProvider {

    /**
     * Index 0 is the page being sampled; later ids wait their turn.
     */
    public static final List<Integer> pageQueue = Collections.synchronizedList(new LinkedList<Integer>());
    /**
     * Maps an activity hashCode to page id to nickname; cleanActivity drops one activity's entry.
     */
    public static final ConcurrentHashMap<Integer, Map<Integer, String>> pageNicknameMap = new ConcurrentHashMap<>();

    /**
     * Nicknames of pages entered on first load; may hold duplicates, and the FPS callback removes
     * one occurrence per finished page.
     */
    public static final List<String> loadedPageNicknames = Collections.synchronizedList(new LinkedList<String>());
    public PageFpsRecordCallback fpsRecordCallback;

    @Override
    public final void onPageStart(int pageId) {
        Logger2.debugFormat("RCF_F", "MSCPageRouteManager", "onMSCPageResume: pageId=", pageId);
        handlePageEnter(pageId, false);
    }

    @Override
    public final void onPageError(int pageId) {
        Logger2.debugFormat("RCF_F", "MSCPageRouteManager", " onMSCPageCreate: pageId=", pageId);
        // 不处理
    }

    @Override
    public final void onRouteStart(int pageId, int uid) {
        Logger2.debugFormat("RCF_F", "MSCPageRouteManager", "onMSCPagePause: pageId=", pageId, " reason=", uid);
        String pageNickname = getPageNickname(pageId);
        // The nickname must already be stored by onRouteError; an unknown page id gives null,
        // which only the feedback sample flag can enable.
        boolean enablePageRoute = isPageRouteEnabled(pageNickname);
        logRouteEvent(enablePageRoute, "----------handleMSCPageExit: pageId=", pageId,
                " pageNickname=", pageNickname, " enable=", enablePageRoute, " pageQueue=", pageQueue);

        if (!enablePageRoute) {
            return;
        }
        if (!pageQueue.isEmpty()) {
            // Unboxing makes this a value comparison. Pages other than the head are removed by
            // value through Integer.valueOf, since remove(int) would remove by index.
            if (pageQueue.get(0) == pageId) {
                // 当前页面
                Logger2.infoFormat("RCF_F", "MSCPageRouteManager", "----------onMSCPageExit: pageId=", pageId,
                        " pageNickname=", getPageNickname(pageId), " pageQueue=", pageQueue);

                MetricSampleManager.getInstance().onMSCPageExit();
                // The head page stays queued until its FPS record finishes; the callback then
                // removes it and hands over to the next page.
                fpsRecordCallback = new PageFpsRecordCallback(this, pageId);
                MetricSampleManager.getInstance().registerPageFpsRecordCallback(fpsRecordCallback);
            } else {
                // 删除除去的页面
                pageQueue.remove(Integer.valueOf(pageId));
            }
            logRouteEvent(enablePageRoute, "----------handleMSCPageExit_finish: pageQueue=", pageQueue);
        }
    }

    @Override
    public final void onPageStop(int pageId) {
        Logger2.debugFormat("RCF_F", "MSCPageRouteManager", "onMSCPageDestroy: pageId=", pageId);
        // 不处理
    }

    @Override
    public final void onRouteError(int pageId, int activityHash, String pageNickname) {
        Logger2.debugFormat("RCF_F", "MSCPageRouteManager", "onMSCPageFirstLoad: pageId=", pageId,
                " activityHash=", activityHash, "pageNickname=", pageNickname);
        boolean enablePageRoute = isPageRouteEnabled(pageNickname);
        logRouteEvent(enablePageRoute, "----------addPageNickname: activityHash=", activityHash, " pageId=", pageId,
                " pageNickname=", pageNickname, " enable=", enablePageRoute);
        if (enablePageRoute) {
            // Check, lock and check again, so two threads adding pages of one activity share a
            // single inner map instead of one replacing the other.
            Map<Integer, String> map = pageNicknameMap.get(activityHash);
            if (map == null) {
                synchronized (pageNicknameMap) {
                    map = pageNicknameMap.get(activityHash);
                    if (map == null) {
                        map = new ConcurrentHashMap<>();
                        pageNicknameMap.put(activityHash, map);
                    }
                }
            }
            map.put(pageId, pageNickname);
        }

        // Runs after the nickname is stored so the lookup by page id inside handlePageEnter can
        // find it.
        handlePageEnter(pageId, true);
    }

    public final void handlePageEnter(int pageId, boolean isFirstLoad) {
        String pageNickname = getPageNickname(pageId);
        boolean enablePageRoute = isPageRouteEnabled(pageNickname);
        logRouteEvent(enablePageRoute, "----------handleMSCPageEnter: isFirstLoad=", isFirstLoad, " pageId=", pageId,
                " pageNickname=", pageNickname, " enable=", enablePageRoute, " pageQueue=", pageQueue);
        if (!enablePageRoute) {
            return;
        }
        if (isFirstLoad) {
            loadedPageNicknames.add(pageNickname);
        }
        // Example: entering 5 on an empty queue gives [5] and a notification; entering 7 gives [5,
        // 7] with none, and 7 is notified when the callback for 5 finishes. Ids already queued are
        // skipped.
        if (!pageQueue.contains(pageId)) {
            if (pageQueue.isEmpty()) {
                pageQueue.add(pageId);
                notifyPageEnter(pageId);
            } else {
                pageQueue.add(pageId);
            }
        }
        logRouteEvent(enablePageRoute, "----------handleMSCPageEnter_finish: pageQueue=", pageQueue);
    }

    public final void notifyPageEnter(int pageId) {
        Logger2.infoFormat("RCF_F", "MSCPageRouteManager", "----------onMSCPageEnter: pageId=", pageId,
                " pageNickname=", getPageNickname(pageId));
        MetricSampleManager.getInstance().onMSCPageEnter();
    }

    public static void cleanActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        int hashCode = activity.hashCode();
        // Only the nickname map is cleared; this activity's page ids stay in pageQueue.
        pageNicknameMap.remove(hashCode);

        Logger2.debugFormat("RCF_F", "MSCPageRouteManager", "----------clean: activity=", activity,
                " activityHash=", hashCode, " pageQueue=", pageQueue, " pageNicknameMap=", pageNicknameMap);
    }

    public static boolean isPageRouteEnabled(String pageNickname) {
        boolean enablePageRoute = false;
        boolean enableMSCPageRoute = !TextUtils.isEmpty(pageNickname)
                && MetricsConfigManager.getInstance().isFixMSCPageRouteEnabled(pageNickname);

        // The feedback-block sample flag enables routing even for an empty or unknown nickname.
        if (enableMSCPageRoute || PageTagUtils.isFeedbackBlockSample()) {
            enablePageRoute = true;
        }
        logRouteEvent(enablePageRoute, "----------enableMSCPageRoute:  enable=", enablePageRoute,
                " pageNickname=", pageNickname, " enableFixMSCPageRoute=", enableMSCPageRoute,
                " isFeedbackBlockSample=", PageTagUtils.isFeedbackBlockSample());
        return enablePageRoute;
    }

    public static boolean shouldReportScrollHitch(Activity activity, ScrollHitchEvent event, String techStack, int pageExitSamplingType) {
        // techStack must be non-null. Non-MSC stacks, and MSC pages that config does not enable,
        // always report.
        if (!techStack.equals("msc")) {
            return true;
        }
        Object currentPageNicknameObj = event.optionTags.get("pageNickname");
        String currentPageNickname = null;
        if (currentPageNicknameObj instanceof String) {
            currentPageNickname = (String) currentPageNicknameObj;
        }
        if (!MetricsConfigManager.getInstance().isFixMSCPageRouteEnabled(currentPageNickname)) {
            return true;
        }

        int pageEnterSamplingType = event.pageEnterSamplingType;
        String mscPageNickname = event.mscPageNickname;
        // Flags the event when its nickname is still listed as first-loaded. Reporting then needs
        // enter type 15, exit type 16 and a non-empty nickname equal to the event's MSC nickname.
        event.isFirstLoadMSCPage = loadedPageNicknames.contains(currentPageNickname);
        boolean enablePageRoute = pageEnterSamplingType == 15 &&
                pageExitSamplingType == 16 &&
                !TextUtils.isEmpty(currentPageNickname) &&
                currentPageNickname.equals(mscPageNickname);

        logRouteEvent(true, "enableScrollHitchReport: enable=", enablePageRoute,
                " isFirstLoadMSCPage=", event.isFirstLoadMSCPage,
                "activity=", activity, " techStack=", techStack,
                " pageEnterSamplingType=", pageEnterSamplingType, " mscPageNickname=", mscPageNickname,
                " pageExitSamplingType=", pageExitSamplingType,
                " currentPageNickname=", currentPageNickname);
        return enablePageRoute;
    }

    public static void logRouteEvent(boolean enablePageRoute, Object... objects) {
        // Enabled routes log at info level, the others at debug level.
        if (enablePageRoute) {
            Logger2.infoFormat("RCF_F", "MSCPageRouteManager", objects);
        } else {
            Logger2.debugFormat("RCF_F", "MSCPageRouteManager", objects);
        }
    }

    public static String getCurrentPageNickname() {
        String currentPageNickname = null;
        // Returns null for an empty queue or for a head page without a stored nickname.
        if (!pageQueue.isEmpty()) {
            int pageId = pageQueue.get(0);
            currentPageNickname = getPageNickname(pageId);
        }
        Logger2.debugFormat("RCF_F", "MSCPageRouteManager", "----------getCurrentPageNickname: currentPageNickname=",
                currentPageNickname, " pageQueue=", pageQueue, " pageNicknameMap=", pageNicknameMap);
        return currentPageNickname;
    }

    public static String getPageNickname(int pageId) {
        Collection<Map<Integer, String>> values = pageNicknameMap.values();
        // Linear scan over every activity's map; if a page id appears under several activities,
        // which one wins depends on ConcurrentHashMap iteration order.
        for (Map<Integer, String> value : values) {
            if (value != null && value.containsKey(pageId)) {
                return value.get(pageId);
            }
        }
        return null;
    }

    public static boolean isMSCPageRouteActivity(Activity activity) {
        // A null activity maps to hash 0. The result is true only for the exact MSCActivity class
        // name, which subclasses do not match, with a nickname map stored under its hash.
        int activityHash = activity != null ? activity.hashCode() : 0;
        boolean mscFullPageRoute = pageNicknameMap.containsKey(activityHash);
        boolean enable = true;
        if (activity == null || !"com.meituan.msc.modules.container.MSCActivity".equals(activity.getClass().getName()) || !mscFullPageRoute) {
            enable = false;
        }
        logRouteEvent(enable, "----------isMSCPageRouteActivity: enable=", enable,
                " activity=", activity, " isMSCPageRoute=", mscFullPageRoute);
        return enable;
    }
}
