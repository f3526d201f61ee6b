/*
 * Fans app-level and page-level lifecycle callbacks out to three collaborators fixed at
 * construction. App callbacks (create, pause, resume, destroy) reach all three in the same order:
 * api dispatcher, module manager, then page view. Page callbacks skip the module manager and reach
 * only the api dispatcher and the page view. Pause and resume also send the page view enter/exit
 * and hide/show notifications. Back presses are offered to the api side first and then to the page
 * view; the first handler that returns true wins.
 */
package com.meituan.msi;

import com.meituan.msi.api.ApiDispatcher;
import com.meituan.msi.api.ApiModuleManager;
import com.meituan.msi.bean.PageInfo;
import com.meituan.msi.lifecycle.AppLifecycleListener;
import com.meituan.msi.lifecycle.PageLifecycleAdapter;
import com.meituan.msi.lifecycle.PageLifecycleListener;
import com.meituan.msi.view.PageLifecycleDispatcher;

/**
 * 全局生命周期分发器，向 api、service 和页面视图分发 {@link AppLifecycleListener} 、 {@link PageLifecycleListener} 生命周期
 */
public final class PageLifecycleHub extends PageLifecycleAdapter implements AppLifecycleListener, PageLifecycleListener {

    /**
     * Receives every app and page callback, and always receives it first.
     */
    public final ApiDispatcher apiHandler;
    /**
     * Receives only the four app-level callbacks; page-level events never reach it.
     */
    public final ApiModuleManager serviceHandler;
    /**
     * Receives all page callbacks after the api side, plus the enter/exit/show/hide notifications
     * sent only from the pause and resume paths.
     */
    public final PageLifecycleDispatcher pageView;

    public PageLifecycleHub(ApiDispatcher apiHandler, ApiModuleManager serviceHandler, PageLifecycleDispatcher pageView) {
        this.apiHandler = apiHandler;
        this.serviceHandler = serviceHandler;
        this.pageView = pageView;
    }

    @Override
    public void onDestroy() {
        apiHandler.onDestroy();
        serviceHandler.onDestroy();
        pageView.onDestroy();
    }

    @Override
    public void onPause() {
        apiHandler.onPause();
        serviceHandler.onPause();
        pageView.onPause();
    }

    @Override
    public void onResume() {
        apiHandler.onResume();
        serviceHandler.onResume();
        pageView.onResume();
    }

    @Override
    public void onCreate() {
        apiHandler.onCreate();
        serviceHandler.onCreate();
        pageView.onCreate();
    }

    @Override
    public void onPageCreate(int pageId, PageInfo pageInfo) {
        apiHandler.onPageCreate(pageId, pageInfo);
        pageView.onPageCreate(pageId, pageInfo);
    }

    @Override
    public void onPageDestroy(int pageId, PageInfo pageInfo) {
        apiHandler.onPageDestroy(pageId, pageInfo);
        pageView.onPageDestroy(pageId, pageInfo);
    }

    @Override
    public void onPagePaused(int pageId, PageInfo pageInfo) {
        apiHandler.onPagePaused(pageId, pageInfo);
        pageView.onPagePaused(pageId, pageInfo);

        // After the pause is forwarded, the page view gets notifyPageEnter and then
        // notifyPageHide; pausePage below sends only notifyPageEnter.
        pageView.notifyPageEnter(pageId);
        pageView.notifyPageHide(pageId);
    }

    /**
     * 暂停页面，不带页面信息
     *
     * @param pageId 页面
     */
    @Override
    public void pausePage(int pageId) {
        // Forwards a null PageInfo, so both receivers must accept null here; unlike onPagePaused,
        // no hide notification follows.
        apiHandler.onPagePaused(pageId, null);
        pageView.onPagePaused(pageId, null);

        pageView.notifyPageEnter(pageId);
    }

    @Override
    public void onPageResume(int pageId, PageInfo pageInfo) {
        apiHandler.onPageResume(pageId, pageInfo);
        pageView.onPageResume(pageId, pageInfo);

        // Mirrors onPagePaused: notifyPageExit first, then notifyPageShow.
        pageView.notifyPageExit(pageId);
        pageView.notifyPageShow(pageId);
    }

    /**
     * 恢复页面，不带页面信息
     *
     * @param pageId 页面
     */
    @Override
    public void resumePage(int pageId) {
        // Null PageInfo again, and only notifyPageExit is sent, with no show notification.
        apiHandler.onPageResume(pageId, null);
        pageView.onPageResume(pageId, null);

        pageView.notifyPageExit(pageId);
    }

    @Override
    public void onPageStart(int pageId, PageInfo pageInfo) {
        apiHandler.onPageStart(pageId, pageInfo);
        pageView.onPageStart(pageId, pageInfo);
    }

    @Override
    public void onPageStop(int pageId, PageInfo pageInfo) {
        apiHandler.onPageStop(pageId, pageInfo);
        pageView.onPageStop(pageId, pageInfo);
    }

    @Override
    public boolean onBackPressed(int pageId, PageInfo pageInfo) {
        // 先交给 api 处理返回键
        if (apiHandler.onBackPressed(pageId, pageInfo)) {
            return true;
        }
        // api 响应返回键无法处理时，交给 pageView 处理
        if (pageView.onBackPressed(pageId, pageInfo)) {
            return true;
        }
        // False means neither side consumed the press, so the caller falls back to its own default
        // back handling.
        return false;
    }
}
