/*
 * Fans out MSC page lifecycle events to every registered PageLifecycleListener, renaming each
 * callback into the listener's own vocabulary. Listeners live in one static list that all
 * dispatcher instances share, and they are registered through addListener.
 */
package com.sankuai.meituan.feedbackblock;

import android.os.IBinder;
import android.view.ViewGroup;

import com.meituan.msc.lib.interfaces.MSCPageListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MSC页面生命周期回调
 */
public class MSCLifecycleDispatcher implements MSCPageListener {
    /**
     * Callback mapping: ready is first frame, start is resumed, view attached is hidden, visible is
     * visible, closed is destroyed. Only first frame and visible forward page name and path.
     */
    public interface PageLifecycleListener {
        void onPageResumed();

        void onPageFirstFrame(String pageName, String pagePath);

        void onPageVisible(String pageName, String pagePath, IBinder appToken);

        void onPageHidden();

        void onPageDestroyed();
    }

    /**
     * The list is copy-on-write, so each loop iterates a snapshot, and listeners may be added from
     * any thread during a dispatch without a ConcurrentModificationException.
     */
    public static final CopyOnWriteArrayList<PageLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public final void onPageReady(String pageName, String pagePath, IBinder appToken) {
        // Listeners run in registration order, on the thread that delivered the MSC callback.
        for (PageLifecycleListener listener : listeners) {
            listener.onPageFirstFrame(pageName, pagePath);
        }
    }

    @Override
    public final void onPageStart(String pageName, IBinder appToken) {
        for (PageLifecycleListener listener : listeners) {
            listener.onPageResumed();
        }
    }

    @Override
    public final void onViewAttached(String pageName, String pagePath, ViewGroup view) {
        for (PageLifecycleListener listener : listeners) {
            listener.onPageHidden();
        }
    }

    @Override
    public final void onPageVisible(String pageName, String pagePath, IBinder appToken) {
        for (PageLifecycleListener listener : listeners) {
            listener.onPageVisible(pageName, pagePath, appToken);
        }
    }

    @Override
    public final void onPageClosed(String pageName, IBinder appToken) {
        for (PageLifecycleListener listener : listeners) {
            listener.onPageDestroyed();
        }
    }

    /**
     * There is no duplicate check: adding the same listener twice makes it receive each event
     * twice.
     */
    public static void addListener(PageLifecycleListener listener) {
        listeners.add(listener);
    }
}
