/*
 * Routes app-wide and page events to their listeners, keeping one PageLifecycle per page in a map
 * keyed by the page id as a string. Int page ids from the event methods become keys via
 * String.valueOf, so registrations made through the String-keyed add methods must use the same
 * decimal form to be reached. Per-page entries are created lazily by the add methods, looked up
 * without creating by every event and remove method, and removed when the page is destroyed. App
 * events go to appLifecycleCallbacks, and global page callbacks hear only page creation, after the
 * page's own listeners.
 */
package com.meituan.msi.view;

import androidx.annotation.NonNull;

import com.meituan.msi.bean.PageInfo;
import com.meituan.msi.lifecycle.AppLifecycleListener;
import com.meituan.msi.lifecycle.PageLifecycleAdapter;
import com.meituan.msi.log.MsiLogger;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PageLifecycleDispatcher extends PageLifecycleAdapter implements AppLifecycleListener {
    /**
     * Copy-on-write lists iterate over a snapshot, so a listener added or removed during dispatch
     * does not affect the walk in progress.
     */
    public final CopyOnWriteArrayList<AppLifecycleListener> appLifecycleCallbacks =
            new CopyOnWriteArrayList();
    public final CopyOnWriteArrayList<PageLifecycleAdapter> pageLifecycleCallbacks =
            new CopyOnWriteArrayList();
    /**
     * Keyed by decimal page id; e.g. page 7 is stored under "7".
     */
    public final ConcurrentHashMap<String, PageLifecycle> pageLifecycles =
            new ConcurrentHashMap();

    @Override
    public final void onAppStart() {
        Iterator it = this.appLifecycleCallbacks.iterator();
        while (it.hasNext()) {
            ((AppLifecycleListener) it.next()).onAppStart();
        }
    }

    @NonNull
    public final PageLifecycle getOrCreatePageLifecycle(String pageId) {
        // Two threads can both miss here and each build a PageLifecycle; putIfAbsent keeps only
        // the first, and the other thread adopts it, so both register onto the same instance.
        PageLifecycle pageLifecycle = this.pageLifecycles.get(pageId);
        if (pageLifecycle == null) {
            pageLifecycle = new PageLifecycle();
            PageLifecycle existing = this.pageLifecycles.putIfAbsent(pageId, pageLifecycle);
            if (existing != null) {
                pageLifecycle = existing;
            }
        }
        return pageLifecycle;
    }

    public final void notifyPageEnter(int i) {
        // No entry is created here: a page with no registered listeners has nothing to notify.
        PageLifecycle pageLifecycle = this.pageLifecycles.get(String.valueOf(i));
        if (pageLifecycle != null) {
            pageLifecycle.notifyPageEnter(i);
        }
    }

    public final void notifyPageHide(int i) {
        PageLifecycle pageLifecycle = this.pageLifecycles.get(String.valueOf(i));
        if (pageLifecycle != null) {
            pageLifecycle.onPageHide(i);
        }
    }

    public final void notifyPageExit(int i) {
        PageLifecycle pageLifecycle = this.pageLifecycles.get(String.valueOf(i));
        if (pageLifecycle != null) {
            pageLifecycle.notifyPageExit(i);
        }
    }

    public final void notifyPageShow(int i) {
        PageLifecycle pageLifecycle = this.pageLifecycles.get(String.valueOf(i));
        if (pageLifecycle != null) {
            pageLifecycle.onPageShow();
        }
    }

    public final void removeNativeLifecycleInterceptor(String pageId, NativeLifecycleInterceptor nativeLifecycleInterceptor) {
        PageLifecycle pageLifecycle = this.pageLifecycles.get(pageId);
        if (pageLifecycle == null) {
            // Unlike the add methods, removal never creates an entry; an unknown page is only
            // logged.
            MsiLogger.d(pageId + " removeNativeLifecycleInterceptor fail");
            return;
        }
        pageLifecycle.removeNativeLifecycleInterceptor(nativeLifecycleInterceptor);
    }

    @Override
    public final boolean onBackPressed(int i, PageInfo pageInfo) {
        PageLifecycle pageLifecycle = this.pageLifecycles.get(String.valueOf(i));
        if (pageLifecycle != null) {
            // Native interceptors are asked first, and the page's adapters see the back press only
            // if none of them claimed it; an unknown page returns false.
            if (pageLifecycle.onBackPressed()) {
                return true;
            }
            if (pageLifecycle.onBackPressed(i, pageInfo)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onDestroy() {
        // App listeners are told first, then all three collections are emptied, so later events
        // reach no listener until new registrations arrive.
        Iterator it = this.appLifecycleCallbacks.iterator();
        while (it.hasNext()) {
            ((AppLifecycleListener) it.next()).onDestroy();
        }
        this.pageLifecycles.clear();
        this.appLifecycleCallbacks.clear();
        this.pageLifecycleCallbacks.clear();
    }

    @Override
    public final void onPageCreate(int i, PageInfo pageInfo) {
        PageLifecycle pageLifecycle = this.pageLifecycles.get(String.valueOf(i));
        if (pageLifecycle != null) {
            pageLifecycle.onPageCreate(i, pageInfo);
        }
        // Global callbacks run after the page's own listeners and hear only page creation; the
        // other page events are not sent to them.
        Iterator it = this.pageLifecycleCallbacks.iterator();
        while (it.hasNext()) {
            ((PageLifecycleAdapter) it.next()).onPageCreate(i, pageInfo);
        }
    }

    @Override
    public final void onPageDestroy(int i, PageInfo pageInfo) {
        PageLifecycle pageLifecycle = this.pageLifecycles.get(String.valueOf(i));
        if (pageLifecycle != null) {
            pageLifecycle.onPageDestroy(i, pageInfo);
        }
        String pageId = String.valueOf(i);
        // Removed after the page's listeners hear destroy, so later events for this id find no
        // entry until an add recreates it.
        this.pageLifecycles.remove(pageId);
    }

    @Override
    public final void onPagePaused(int i, PageInfo pageInfo) {
        PageLifecycle pageLifecycle = this.pageLifecycles.get(String.valueOf(i));
        if (pageLifecycle != null) {
            pageLifecycle.onPagePaused(i, pageInfo);
        }
    }

    @Override
    public final void onPageResume(int i, PageInfo pageInfo) {
        PageLifecycle pageLifecycle = this.pageLifecycles.get(String.valueOf(i));
        if (pageLifecycle != null) {
            pageLifecycle.onPageResume(i, pageInfo);
        }
    }

    @Override
    public final void onPageStart(int i, PageInfo pageInfo) {
        PageLifecycle pageLifecycle = this.pageLifecycles.get(String.valueOf(i));
        if (pageLifecycle != null) {
            pageLifecycle.onPageStart(i, pageInfo);
        }
    }

    @Override
    public final void onPageStop(int i, PageInfo pageInfo) {
        PageLifecycle pageLifecycle = this.pageLifecycles.get(String.valueOf(i));
        if (pageLifecycle != null) {
            pageLifecycle.onPageStop(i, pageInfo);
        }
    }

    @Override
    public final void onPause() {
        // App listeners are called in registration order, once per registration.
        Iterator it = this.appLifecycleCallbacks.iterator();
        while (it.hasNext()) {
            ((AppLifecycleListener) it.next()).onPause();
        }
    }

    @Override
    public final void onResume() {
        Iterator it = this.appLifecycleCallbacks.iterator();
        while (it.hasNext()) {
            ((AppLifecycleListener) it.next()).onResume();
        }
    }

    public final void removePageLifecycleCallback(String pageId, PageLifecycleAdapter pageLifecycleAdapter) {
        PageLifecycle pageLifecycle = this.pageLifecycles.get(pageId);
        if (pageLifecycle == null) {
            MsiLogger.d(pageId + " removePageLifecycleCallback fail");
            return;
        }
        pageLifecycle.removePageLifecycleCallback(pageLifecycleAdapter);
    }

    public final void addAppLifecycleCallback(AppLifecycleListener appLifecycleListener) {
        // No duplicate check; adding the same listener twice makes it hear every app event twice.
        this.appLifecycleCallbacks.add(appLifecycleListener);
    }

    public final void addNativeLifecycleInterceptor(String pageId, NativeLifecycleInterceptor nativeLifecycleInterceptor) {
        // Creates the page's entry on first registration, even before the page itself is created.
        getOrCreatePageLifecycle(pageId).addNativeLifecycleInterceptor(nativeLifecycleInterceptor);
    }

    public final void addGlobalPageLifecycleCallback(PageLifecycleAdapter pageLifecycleAdapter) {
        // Global callbacks are held strongly, unlike per-page ones, and are cleared by onDestroy.
        this.pageLifecycleCallbacks.add(pageLifecycleAdapter);
    }

    public final void addPageLifecycleCallback(String pageId, PageLifecycleAdapter pageLifecycleAdapter) {
        // The adapter is held weakly by the PageLifecycle, so the caller must keep its own
        // reference.
        getOrCreatePageLifecycle(pageId).addPageLifecycleCallback(pageLifecycleAdapter);
    }
}
