/*
 * Single shared hub that fans page, launch, back-press, report and page-load-failure callbacks out
 * to lists of registered listeners. Callers use one of the public adapter objects, which implement
 * the listener interfaces. Each adapter method packs its arguments into a ListenerTask and passes
 * it, with the matching list, to dispatch, which runs the task once per listener. The page, launch
 * and back-press lists are assigned once inside getInstance, while page-load-failure listeners are
 * added and removed at runtime. Each report event is both queued in reportEvents and forwarded to
 * readyListeners.
 */
package com.meituan.msc.common.framework;

import android.app.Activity;
import android.os.IBinder;
import android.view.ViewGroup;

import com.meituan.android.common.weaver.interfaces.feedbackblock.IPageLoadFailedListener;
import com.meituan.msc.common.utils.CollectionUtils;
import com.meituan.msc.lib.interfaces.MSCLaunchListener;
import com.meituan.msc.lib.interfaces.MSCPageListener;
import com.meituan.msc.lib.interfaces.MSCPageOnBackPressedListener;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.reporter.ReportEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面监听接口{@link MSCPageListener}帮助类，支持注册多个监听对象
 */
public final class MSCListenerHub {
    /**
     * Volatile so that a thread reading a non-null instance outside the lock also sees the
     * listener lists assigned before it was published.
     */
    public static volatile MSCListenerHub instance;
    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the lock stops two racing first callers from each building a hub.
     */
    public static MSCListenerHub getInstance() {
        if (instance == null) {
            synchronized (MSCListenerHub.class){
                if (instance == null) {
                    MSCListenerHub hub = new MSCListenerHub();
                    // 通过 serviceloader 加载所有监听
                    try {
                        // The three assignments run in order, so if one throws, that list and
                        // every list after it stay null while the hub is still published.
                        hub.pageListeners = com.sankuai.meituan.serviceloader.b_2.h(MSCPageListener.class, null);
                        hub.launchListeners = com.sankuai.meituan.serviceloader.b_2.h(MSCLaunchListener.class, null);
                        hub.backPressListeners = com.sankuai.meituan.serviceloader.b_2.h(MSCPageOnBackPressedListener.class, null);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Assigned only after the lists are filled, so no other thread can obtain a
                    // hub whose lists have not been set yet.
                    instance = hub;
                }
            }
        }
        return instance;
    }

    /**
     * 上报事件数据的列表
     */
    public final ConcurrentLinkedQueue reportEvents = new ConcurrentLinkedQueue<>();

    /**
     * Raw list that reportCallback dispatches EventTask over, so each entry is cast to
     * EventCallback on delivery; an entry of another type throws inside dispatch's try block.
     */
    public final ArrayList readyListeners = new ArrayList();

    /**
     * Assigned only in getInstance and read by the adapters at call time, never captured earlier.
     */
    public List<MSCPageListener> pageListeners;
    public List<MSCLaunchListener> launchListeners;
    public List<MSCPageOnBackPressedListener> backPressListeners;

    /**
     * Copy-on-write, so dispatch can iterate while listeners are added or removed on other threads
     * without a ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<IPageLoadFailedListener> pageLoadFailedListeners = new CopyOnWriteArrayList<>();

    /**
     * 对单个监听对象执行回调，监听对象为空时跳过
     */
    public abstract static class ListenerTask<T> implements Runnable {
        /**
         * Set by dispatch before each run, so one task object is reused for every listener in a
         * list.
         */
        public T target;

        /**
         * Final so that every subclass gets the null-target skip; subclasses only implement
         * onDispatch.
         */
        @Override
        public final void run() {
            if (target != null) {
                onDispatch(target);
            }
        }

        public abstract void onDispatch(T target);
    }

    /**
     * 页面监听回调代理，分发给所有页面监听
     */
    public final MSCPageListener pageListenerAdapter = new PageListenerAdapter(this);

    /**
     * Static nested class that keeps an explicit hub reference; each callback wraps its arguments
     * in a task and dispatches it over hub.pageListeners.
     */
    private final static class PageListenerAdapter implements MSCPageListener {

        private final MSCListenerHub hub;

        private PageListenerAdapter(MSCListenerHub parent) {
            this.hub = parent;
        }

        @Override
        public void onPageStart(final String appId, final IBinder binder) {
            hub.dispatch(hub.pageListeners, new PageStartTask(appId, binder));
        }

        @Override
        public void onViewAttached(final String appId, final String pageName, final ViewGroup viewGroup) {
            hub.dispatch(hub.pageListeners, new ViewAttachedTask(appId, pageName, viewGroup));
        }

        /**
         * The pageId argument is stored in ReadyTask's pageName field and reaches listeners
         * unchanged as the second argument.
         */
        @Override
        public void onPageReady(final String appId, final String pageId, final IBinder binder) {
            hub.dispatch(hub.pageListeners, new ReadyTask(appId, pageId, binder));
        }

        @Override
        public void onPageVisible(final String appId, final String pageId, final IBinder binder) {
            hub.dispatch(hub.pageListeners, new VisibleTask(appId, pageId, binder));
        }

        @Override
        public void onPageClosed(final String appId, final IBinder binder) {
            hub.dispatch(hub.pageListeners, new ClosedTask(appId, binder));
        }

        /**
         * Each task captures its arguments at construction, so every listener in one dispatch
         * receives the same values.
         */
        private static final class PageStartTask extends ListenerTask<MSCPageListener> {
            private final String appId;
            private final IBinder binder;

            PageStartTask(String appId, IBinder binder) {
                this.appId = appId;
                this.binder = binder;
            }

            @Override
            public void onDispatch(MSCPageListener target) {
                target.onPageStart(appId, binder);
            }
        }

        /**
         * The pageName field holds the pageId passed to onPageVisible.
         */
        private static final class VisibleTask extends ListenerTask<MSCPageListener> {
            private final String appId;
            private final String pageName;
            private final IBinder binder;

            VisibleTask(String appId, String pageName, IBinder binder) {
                this.appId = appId;
                this.pageName = pageName;
                this.binder = binder;
            }

            @Override
            public void onDispatch(MSCPageListener target) {
                target.onPageVisible(appId, pageName, binder);
            }
        }

        private static final class ReadyTask extends ListenerTask<MSCPageListener> {

            private final String appId;
            private final String pageName;
            private final IBinder binder;

            ReadyTask(String appId, String pageName, IBinder binder) {
                this.appId = appId;
                this.pageName = pageName;
                this.binder = binder;
            }

            @Override
            public void onDispatch(MSCPageListener target) {
                target.onPageReady(appId, pageName, binder);
            }
        }

        private static final class ClosedTask extends ListenerTask<MSCPageListener> {

            private final String appId;
            private final IBinder binder;

            ClosedTask(String appId, IBinder binder) {
                this.appId = appId;
                this.binder = binder;
            }

            @Override
            public void onDispatch(MSCPageListener target) {
                target.onPageClosed(appId, binder);
            }
        }

        private static final class ViewAttachedTask extends ListenerTask<MSCPageListener> {

            private final String appId;
            private final String pageName;
            private final ViewGroup viewGroup;

            ViewAttachedTask(String appId, String pageName, ViewGroup viewGroup) {
                this.appId = appId;
                this.pageName = pageName;
                this.viewGroup = viewGroup;
            }

            @Override
            public void onDispatch(MSCPageListener target) {
                target.onViewAttached(appId, pageName, viewGroup);
            }
        }
    }

    /**
     * Anonymous inner class, so dispatch and launchListeners here refer to the enclosing hub.
     */
    public final MSCLaunchListener launchListenerAdapter = new MSCLaunchListener() {
        @Override
        public void onLaunchStart(final String appId) {
            dispatch(launchListeners, new LaunchStartTask(appId));
        }

        @Override
        public void onLaunchInfo(final String appId, final String pageId, final Map<String, Object> info) {
            dispatch(launchListeners, new LaunchInfoTask(appId, pageId, info));
        }

        // Forwards msg unchanged to each listener's onLaunchStatus through LaunchErrorTask.
        @Override
        public void onLaunchStatus(final String appId, final String msg) {
            dispatch(launchListeners, new LaunchErrorTask(appId, msg));
        }
    };

    /**
     * 数据上报回调代理
     */
    public final EventCallback reportCallback = new ReportCallback(this);

    /**
     * Records each event and then notifies readyListeners.
     */
    private final static class ReportCallback extends EventCallback {
        private final MSCListenerHub hub;

        private ReportCallback(MSCListenerHub parent) {
            this.hub = parent;
        }

        @Override
        public void onEvent(String event) {
            // Queued before notifying, so a ready listener that reads reportEvents during its
            // callback already sees this event.
            hub.reportEvents.add(new ReportEvent.TimedReportEvent(event));
            hub.dispatch(hub.readyListeners, new EventTask(event));
        }

    }

    /**
     * Delivers one event name to every EventCallback in a list.
     */
    private final static class EventTask extends ListenerTask<EventCallback> {

        private final String event;

        EventTask(String event) {
            this.event = event;
        }

        @Override
        public void onDispatch(EventCallback target) {
            target.onEvent(event);
        }
    }

    /**
     * Anonymous inner class that dispatches each back press over backPressListeners.
     */
    public final MSCPageOnBackPressedListener backPressAdapter = new MSCPageOnBackPressedListener() {
        @Override
        public void onBackPressed(String appId, String pageId, IBinder binder) {
            dispatch(backPressListeners, new BackPressTask(appId, pageId, binder));
        }
    };

    private final static class BackPressTask extends ListenerTask<MSCPageOnBackPressedListener> {

        private final String appId;
        private final String pageId;
        private final IBinder binder;

        BackPressTask(String appId, String pageId, IBinder binder) {
            this.appId = appId;
            this.pageId = pageId;
            this.binder = binder;
        }

        @Override
        public void onDispatch(MSCPageOnBackPressedListener target) {
            target.onBackPressed(appId, pageId, binder);
        }
    }

    private final static class LaunchStartTask extends ListenerTask<MSCLaunchListener> {

        private final String appId;

        LaunchStartTask(String appId) {
            this.appId = appId;
        }

        @Override
        public void onDispatch(MSCLaunchListener target) {
            target.onLaunchStart(appId);
        }
    }

    /**
     * Holds the info map by reference as a raw Map and passes that same reference to every launch
     * listener.
     */
    private final static class LaunchInfoTask extends ListenerTask<MSCLaunchListener> {

        private final String appId;
        private final String pagePath;
        private final Map info;

        LaunchInfoTask(String appId, String pagePath, Map info) {
            this.appId = appId;
            this.pagePath = pagePath;
            this.info = info;
        }

        @Override
        public void onDispatch(MSCLaunchListener target) {
            target.onLaunchInfo(appId, pagePath, info);
        }
    }

    private final static class LaunchErrorTask extends ListenerTask<MSCLaunchListener> {

        private final String appId;
        private final String msg;

        LaunchErrorTask(String appId, String msg) {
            this.appId = appId;
            this.msg = msg;
        }

        @Override
        public void onDispatch(MSCLaunchListener target) {
            target.onLaunchStatus(appId, msg);
        }
    }


    /**
     * Returns without work when the list is empty per CollectionUtils.isEmpty, otherwise points
     * the shared task at each listener in turn and runs it. A Throwable from one listener is
     * handed to DebugHelper.throwIfNotProd, and when that call returns the loop moves on: for
     * listeners A, B and C where B throws, C is still called.
     */
    public <T> void dispatch(final List<T> listeners, final ListenerTask<T> task) {
        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }

        for (T listener : listeners) {
            try {
                // Overwrites the previous target, so a task object must not be dispatched from two
                // threads at once.
                task.target = listener;
                task.run();
            } catch (Throwable e) {
                DebugHelper.throwIfNotProd(e);
            }
        }
    }

    /**
     * Ignores null, and skips a listener already present by equals, so repeated registration does
     * not cause duplicate callbacks.
     */
    public void addPageLoadFailedListener(IPageLoadFailedListener browserPageHost) {
        if (browserPageHost != null && !pageLoadFailedListeners.contains(browserPageHost)) {
            pageLoadFailedListeners.add(browserPageHost);
        }
    }

    /**
     * Builds one task holding all the arguments and delivers it to every registered
     * page-load-failure listener.
     */
    public void notifyPageLoadFailed(Activity activity, String searchType, String searchKey, boolean loadSuccess, String errorMsg) {
        dispatch(pageLoadFailedListeners, new PageLoadFailedTask(activity, searchType, searchKey, loadSuccess, errorMsg));
    }


    /**
     * Null is ignored; removing a listener that was never added leaves the list unchanged.
     */
    public void removePageLoadFailedListener(IPageLoadFailedListener browserPageHost) {
        if (browserPageHost != null) {
            pageLoadFailedListeners.remove(browserPageHost);
        }
    }
}
