/*
 * Keeps process-wide caches of the dip scale factor and the adapted window width. It pushes screen
 * adaptation JSON built by ScreenScaleUtils to the current page's web view renderer and to the
 * engine's PageListener module. triggerChangeEventIfNeeded is the gate: it compares a new factor
 * with the cache and, only on change, notifies the current page and refreshes every visible page
 * of the current container view. The other trigger methods send without checking and differ mainly
 * in the value they pass as the orientation argument. ScreenScaleUtils treats that argument as a
 * window height in px when it is positive.
 */
package com.meituan.msc.common.utils;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.ContainerPageModule;
import com.meituan.msc.modules.page.PageCommandTarget;
import com.meituan.msc.modules.page.PageListener;
import com.meituan.msc.modules.page.PageManager;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.page.PageView2;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.json.JSONObject;

public final class ScreenAdaptationNotifier {
    /**
     * Shared with ScreenScaleUtils.getDipScaleFactor, which fills it lazily, and with
     * fillScreenAdaptationInfo, which reads it. Null means no factor has been stored yet.
     */
    public static Float cachedDipScaleFactor = null;
    /**
     * Adapted window width in px, filled on first use by
     * ScreenScaleUtils.getCachedOrComputedWindowWidth. Nothing shown here clears it, so later
     * activities reuse the first value.
     */
    public static Integer cachedWindowWidth = null;

    public static Float getCachedDipScaleFactor() {
        return cachedDipScaleFactor;
    }

    public static Integer getCachedWindowWidth() {
        return cachedWindowWidth;
    }

    public static void setCachedDipScaleFactor(Float cachedDipScaleFactor) {
        ScreenAdaptationNotifier.cachedDipScaleFactor = cachedDipScaleFactor;
    }

    public static void setCachedWindowWidth(Integer cachedWindowWidth) {
        ScreenAdaptationNotifier.cachedWindowWidth = cachedWindowWidth;
    }

    public static void triggerChangeEventForNativeRender(Float dipScaleFactor, PageView mCurPageModule) {
        if (mCurPageModule == null) {
            MSCLogger.error("ScreenAdaptationEventManager",
                    "triggerChangeEventForNativeRender failed, mCurPageModule is null");
            return;
        }
        mCurPageModule.getRendererType();
    }


    public static void triggerChangeEventForPage(@Nonnull Float dipScaleFactor, PageView mCurPageModule) {
        if (mCurPageModule == null) {
            MSCLogger.error("ScreenAdaptationEventManager",
                    "triggerChangeEventForPage failed, mCurPageModule is null");
            return;
        }
        // Only an MSCWebViewRenderer receives the event; for any other renderer the method does
        // nothing beyond the null check.
        PageRenderer render = mCurPageModule.getRenderer();
        if (render instanceof MSCWebViewRenderer) {
            // Renderers that are not web views are skipped here.
            MSCWebViewRenderer msr = (MSCWebViewRenderer) render;
            MSCEngine engine = msr.getRuntime();
            // Index 1 of the padding array is read as the top padding, so the array must hold at
            // least two entries. With a top padding of 0, buildScreenAdaptationJson falls back to
            // the visible height for windowHeight. With 120, windowHeight is derived from 120 px
            // instead.
            int[] padding = mCurPageModule.getPadding();
            int topPadding = 0;
            if (padding != null && padding[1] != 0) {
                topPadding = padding[1];
            }
            JSONObject jsonObject = ScreenScaleUtils.buildScreenAdaptationJsonDefault(dipScaleFactor, engine,
                    mCurPageModule.getPagePath(), msr.isCustomWidth(), msr.getCustomWidth(), topPadding);
            msr.dispatchScreenAdaptationChange(jsonObject);
            MSCLogger.info("ScreenAdaptationEventManager",
                    "triggerChangeEvent for page: " + msr.getPageId() + " dipScaleFactor: " + dipScaleFactor);
        }
    }

    public static void triggerChangeEventForPageWithRatio(@Nonnull Float dipScaleFactor,
                                                           PageView pageModule, int realHeight) {
        if (pageModule == null) {
            MSCLogger.error("ScreenAdaptationEventManager",
                    "triggerChangeEventForPage failed, mCurPageModule is null");
            return;
        }
        // Unlike triggerChangeEventForPage, the page must be a ContainerPageModule; any other
        // PageView throws ClassCastException here.
        ContainerPageModule mCurPageModule = (ContainerPageModule) pageModule;
        PageRenderer render = mCurPageModule.getRenderer();
        if (render instanceof MSCWebViewRenderer) {
            MSCWebViewRenderer msr = (MSCWebViewRenderer) render;
            // realHeight is passed where the other page path passes the top padding, so it becomes
            // the windowHeight source when positive.
            JSONObject jsonObject = ScreenScaleUtils.buildScreenAdaptationJsonDefault(dipScaleFactor,
                    msr.getRuntime(), mCurPageModule.getPagePath(), msr.isCustomWidth(), msr.getCustomWidth(),
                    realHeight);
            msr.dispatchScreenAdaptationChange(jsonObject);
            MSCLogger.info("ScreenAdaptationEventManager",
                    "triggerChangeEvent for page: " + msr.getPageId() + " dipScaleFactor: " + dipScaleFactor);
        }
    }

    public static void triggerChangeEventForService(MSCEngine mRuntime, @NonNull Float dipScaleFactor,
                                                     int realHeight, boolean animated, int rotate, int orientation) {


        if (mRuntime == null) {
            MSCLogger.error("ScreenAdaptationEventManager",
                    "triggerChangeEventForService failed, mRuntime is null");
            return;
        }

        // Without a PageListener module, nothing is sent and nothing is logged.
        PageListener runtime = mRuntime.getModule(PageListener.class);
        if (runtime != null) {
            PageView mCurrentPageView = mRuntime.getCurrentPageModule();
            // Stays null when no page is current. The scale config lookup in ScreenScaleUtils then
            // receives a null path.
            String pagePath = null;
            if (mCurrentPageView != null) {
                pagePath = mCurrentPageView.getPagePath();
            }
            JSONObject jsonObject = ScreenScaleUtils.buildScreenAdaptationJsonDefault(dipScaleFactor,
                    mRuntime, pagePath, animated, rotate, orientation);
            // The JSON carries the scaled values, while realHeight travels separately to the
            // listener.
            runtime.onScreenAdaptationChange(jsonObject, realHeight);
            MSCLogger.info("ScreenAdaptationEventManager",
                    "triggerChangeEvent for service: " + " dipScaleFactor: " + dipScaleFactor);
        }
    }


    public static void triggerChangeEventForServiceAndPages(@NonNull MSCEngine mRuntime,
                                                            int realHeight, Float dipScaleFactor) {
        // The page is read once at the start and that same reference is used for the page events
        // after the service has been notified.
        PageView mCurPageModule = mRuntime.getCurrentPageModule();
        PageListener runtime = mRuntime.getModule(PageListener.class);
        if (runtime != null) {
            PageView currentPageModule = mRuntime.getCurrentPageModule();
            String pagePath = null;
            if (currentPageModule != null) {
                pagePath = currentPageModule.getPagePath();
            }
            int[] padding = null;
            if (currentPageModule != null) {
                padding = currentPageModule.getPadding();
            }
            int topPadding = 0;
            if (padding != null && padding[1] != 0) {
                topPadding = padding[1];
            }
            JSONObject jsonObject = ScreenScaleUtils.buildScreenAdaptationJsonDefault(dipScaleFactor,
                    mRuntime, pagePath, false, 0, topPadding);
            runtime.onScreenAdaptationChange(jsonObject, realHeight);
            MSCLogger.info("ScreenAdaptationEventManager",
                    "triggerChangeEvent for service: " + " dipScaleFactor: " + dipScaleFactor);
        }
        // Order is service first, then the current page, then the native render path. Page events
        // run even when no PageListener module exists.
        triggerChangeEventForPage(dipScaleFactor, mCurPageModule);

        triggerChangeEventForNativeRender(dipScaleFactor, mCurPageModule);
    }

    public static void triggerChangeEventIfNeeded(MSCEngine mRuntime,
                                                  Float dipScaleFactor,
                                                  PageView mCurPageModule) {

        // Does nothing when the engine is missing or has screen adaptation disabled; the cache is
        // left untouched in that case.
        if (mRuntime != null && mRuntime.screenAdaptationEnabled) {
            boolean needTriggerChangeEvent = false;
            Float cacheAdaptationInfo = getCachedDipScaleFactor();
            // The first call in a process always triggers. If getDipScaleFactor already filled the
            // cache with the same value, no event is sent.
            if (cacheAdaptationInfo == null) {
                needTriggerChangeEvent = true;
                setCachedDipScaleFactor(dipScaleFactor);
                MSCLogger.info("ScreenAdaptationEventManager",
                        "needTriggerChangeEvent, cacheAdaptationInfo is null");
            } else {
                // Example: cached 1.0 and new 1.03 updates the cache and fires events, while a
                // second call with 1.03 only logs. A null new factor against a non-null cache also
                // counts as a change and resets the cache to null.
                if (!cacheAdaptationInfo.equals(dipScaleFactor)) {
                    needTriggerChangeEvent = true;
                    setCachedDipScaleFactor(dipScaleFactor);
                    MSCLogger.info("ScreenAdaptationEventManager",
                            "needTriggerChangeEvent, cache is invalid");
                }else{
                    MSCLogger.info("ScreenAdaptationEventManager", "no needTriggerChangeEvent");
                }
            }
            if (needTriggerChangeEvent) {
                triggerChangeEventForPage(dipScaleFactor, mCurPageModule);
                triggerChangeEventForNativeRender(dipScaleFactor, mCurPageModule);
                // Returning here still leaves the current page already notified above; only the
                // refresh of other pages is skipped.
                ContainerPageManager containerPageManager = mRuntime.getContainerPageManager();
                if (containerPageManager == null) {
                    return;
                }
                PageCommandTarget curIndexPages = containerPageManager.getCurrentPageView();
                if (curIndexPages == null) {
                    return;
                }
                // Assumes the current page view is a PageView2 whose page managers list is an
                // ArrayList; any other type throws ClassCastException.
                ArrayList<PageManager> pages = (ArrayList<PageManager>) ((PageView2)curIndexPages).getPageManagers();
                if(pages.isEmpty()){
                    return;
                }
                // 通知所有可见页面刷新
                for (PageManager page : pages){
                    if(page != null){
                        PageView pageModule = page.getCurPageModule();
                        if(pageModule != null && pageModule.isVisibleToUser()){
                            // Pages that are not visible to the user are skipped, as are managers
                            // without a current page.
                            page.refresh(true);
                        }
                    }
                }
            }
        }
    }
}
