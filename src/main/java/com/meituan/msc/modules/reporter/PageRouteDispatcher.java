/*
 * Fans page lifecycle and route events out to two groups of services loaded through
 * ServiceLoaderHelper. One process-wide instance, reached through getInstance, keeps both groups
 * in copy-on-write lists. initListeners fills the lists once, behind a volatile flag and a lock.
 * Each notify method, when the config switch is on, posts a task to MSCExecutors that calls every
 * PageRouteListener first and then every metrics provider. Events sent before initListeners has
 * run find empty lists and reach nobody.
 */
package com.meituan.msc.modules.reporter;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.metrics.IMetricsMSCPageRouteProvider;
import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.lib.interfaces.NavigationStartInfo;
import com.meituan.msc.lib.interfaces.PageRouteListener;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面路由事件分发器。
 * <p>
 * 该分发器负责加载{@link PageRouteListener}和{@link IMetricsMSCPageRouteProvider}，并触发对应事件。
 */
public final class PageRouteDispatcher {

    /**
     * Copy-on-write lists let executor tasks iterate while initListeners replaces the contents;
     * each loop walks a snapshot and cannot see a half-built list.
     */
    public final CopyOnWriteArrayList<PageRouteListener> pageRouteListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<IMetricsMSCPageRouteProvider> metricsProviders = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the unlocked fast-path check sees a true written inside the lock on another
     * thread.
     */
    public volatile boolean initialized;

    /**
     * 延迟加载所有{@link PageRouteListener}和{@link IMetricsMSCPageRouteProvider}实例。
     */
    public void initListeners() {
        // While the switch is off the lists are never loaded and stay empty.
        if (!MSCHornRollbackConfig.isPageRouteListenerEnabled()) {
            return;
        }
        if (initialized) {
            return;
        }
        synchronized (this) {
            // Checked again under the lock so that threads racing through the first check load the
            // services only once.
            if (initialized) {
                return;
            }
            List<PageRouteListener> listeners = ServiceLoaderHelper.createAll(
                    PageRouteListener.class, "msc_page_route_listener");
            // The lists are replaced only when the lookup returns something; otherwise they keep
            // their previous, initially empty, contents. The flag is still set below, so an empty
            // lookup is not retried.
            if (listeners != null && !listeners.isEmpty()) {
                pageRouteListeners.clear();
                pageRouteListeners.addAll(listeners);
            }
            List<IMetricsMSCPageRouteProvider> providers = ServiceLoaderHelper.createAll(
                    IMetricsMSCPageRouteProvider.class, "metrics_msc_page_route_provider");
            if (providers != null && !providers.isEmpty()) {
                metricsProviders.clear();
                metricsProviders.addAll(providers);
            }
            initialized = true;
        }
    }

    /**
     * 触发页面加载开始事件。
     */
    public void notifyPageLoadStart(final int pageId) {
        if (!MSCHornRollbackConfig.isPageRouteListenerEnabled()) {
            return;
        }
        // Delivery is asynchronous. The lists are read when the task runs, not when the event is
        // sent, so listeners added in between still receive the event.
        MSCExecutors.execute(new Runnable() {
            @Override
            public final void run() {
                for (PageRouteListener listener : pageRouteListeners) {
                    listener.onPageLoadStart();
                }
                for (IMetricsMSCPageRouteProvider provider : metricsProviders) {
                    provider.onPageError(pageId);
                }
            }
        });
    }

    /**
     * 触发页面加载结束事件。
     */
    public void notifyPageLoadEnd(final int pageId) {
        if (!MSCHornRollbackConfig.isPageRouteListenerEnabled()) {
            return;
        }
        MSCExecutors.execute(new Runnable() {
            @Override
            public final void run() {
                for (PageRouteListener listener : pageRouteListeners) {
                    listener.onPageLoadEnd();
                }
                for (IMetricsMSCPageRouteProvider provider : metricsProviders) {
                    provider.onPageStop(pageId);
                }
            }
        });
    }

    /**
     * 触发页面路由变更事件。
     */
    public void notifyPageRouteChanged(final int pageId, final NavigationStartInfo info) {
        if (!MSCHornRollbackConfig.isPageRouteListenerEnabled()) {
            return;
        }
        MSCExecutors.execute(new Runnable() {
            @Override
            public final void run() {
                for (PageRouteListener listener : pageRouteListeners) {
                    listener.onPageRouteChanged();
                }
                for (IMetricsMSCPageRouteProvider provider : metricsProviders) {
                    // With a null info the provider gets hash 0 and a null identifier. When appId
                    // or the path is empty it gets an empty string instead.
                    int hashCode = 0;
                    String routeIdentifier = null;
                    if (info != null) {
                        Activity activity = info.activity;
                        if (activity != null) {
                            hashCode = activity.hashCode();
                        }
                        String routePath = info.path;
                        // The query is stripped before joining. Example: appId "abc" and path
                        // "pages/index?x=1" give "abc/pages/index".
                        if (routePath != null && routePath.contains("?")) {
                            routePath = routePath.substring(0, routePath.indexOf("?"));
                        }
                        if (!TextUtils.isEmpty(info.appId) && !TextUtils.isEmpty(routePath)) {
                            routeIdentifier = info.appId + "/" + routePath;
                        } else {
                            routeIdentifier = "";
                        }
                    }
                    provider.onRouteError(pageId, hashCode, routeIdentifier);
                }
            }
        });
    }

    /**
     * 触发页面路由进度事件。
     */
    public void notifyPageRouteProgress(final int pageId, final int progress) {
        if (!MSCHornRollbackConfig.isPageRouteListenerEnabled()) {
            return;
        }
        MSCExecutors.execute(new Runnable() {
            @Override
            public final void run() {
                for (PageRouteListener listener : pageRouteListeners) {
                    listener.onPageRouteProgress();
                }
                for (IMetricsMSCPageRouteProvider provider : metricsProviders) {
                    provider.onRouteStart(pageId, progress);
                }
            }
        });
    }

    /**
     * 触发页面路由清除事件。
     */
    public void notifyPageRouteCleared(final int pageId) {
        if (!MSCHornRollbackConfig.isPageRouteListenerEnabled()) {
            return;
        }
        MSCExecutors.execute(new Runnable() {
            @Override
            public final void run() {
                for (PageRouteListener listener : pageRouteListeners) {
                    listener.onPageRouteCleared();
                }
                for (IMetricsMSCPageRouteProvider provider : metricsProviders) {
                    provider.onPageStart(pageId);
                }
            }
        });
    }

    public static PageRouteDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * guarantees that INSTANCE is created exactly once across threads.
     */
    public static final class InstanceHolder {
        public static final PageRouteDispatcher INSTANCE = new PageRouteDispatcher();
    }
}
