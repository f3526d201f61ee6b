/*
 * Keeps the listeners registered for one page and fans each incoming event out to them. Adapter
 * page events (create, start, resume, pause, stop, destroy, back press) go to
 * pageLifecycleCallbacks. Native events (show, hide, back press) go to nativeInterceptors, and
 * page enter and exit go to pageCallbacks. Every dispatch holds the target list's own lock while
 * it walks the list in insertion order, calling live listeners and pruning cleared references as
 * it passes them. The two back-press methods stop at the first listener that returns true and
 * report whether any did.
 */
package com.meituan.msi.view;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

import com.meituan.msi.bean.PageInfo;
import com.meituan.msi.lifecycle.PageLifecycleAdapter;
import com.meituan.msi.lifecycle.PageLifecycleListener;

/**
 * Listeners are held weakly; cleared references are dropped while iterating.
 */
public final class PageLifecycle extends PageLifecycleAdapter implements NativeLifecycleInterceptor {
    /**
     * Guarded by synchronizing on this list itself; each list has its own lock, so dispatch on one
     * list does not block the others.
     */
    public final LinkedList<WeakReference<NativeLifecycleInterceptor>> nativeInterceptors =
            new LinkedList();
    /**
     * Walked only by notifyPageEnter and notifyPageExit in this class.
     */
    public final LinkedList<WeakReference<PageLifecycleListener>> pageCallbacks =
            new LinkedList();
    /**
     * Receives the adapter-style page events; duplicates are kept, so an adapter added twice is
     * called twice per event.
     */
    public final LinkedList<WeakReference<PageLifecycleAdapter>> pageLifecycleCallbacks =
            new LinkedList();

    @Override
    public final void onPageShow() {
        // Callbacks run while the lock is held, so a listener that adds or removes on this same
        // list during the walk would break the iterator; another thread doing so waits until
        // dispatch ends.
        synchronized (this.nativeInterceptors) {
            Iterator it = this.nativeInterceptors.iterator();
            while (it.hasNext()) {
                WeakReference weakReference = (WeakReference) it.next();
                NativeLifecycleInterceptor nativeLifecycleInterceptor = (NativeLifecycleInterceptor) weakReference.get();
                if (nativeLifecycleInterceptor == null) {
                    // Removing through the iterator drops the cleared entry while keeping the walk
                    // valid.
                    it.remove();
                } else {
                    nativeLifecycleInterceptor.onPageShow();
                }
            }
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the interceptor strongly elsewhere or
     * it may be collected and silently stop receiving events.
     */
    public final void addNativeLifecycleInterceptor(NativeLifecycleInterceptor nativeLifecycleInterceptor) {
        synchronized (this.nativeInterceptors) {
            this.nativeInterceptors.add(new WeakReference(nativeLifecycleInterceptor));
        }
    }

    public final void addPageLifecycleCallback(PageLifecycleAdapter pageLifecycleAdapter) {
        synchronized (this.pageLifecycleCallbacks) {
            this.pageLifecycleCallbacks.add(new WeakReference(pageLifecycleAdapter));
        }
    }

    public final void notifyPageEnter(int i) {
        synchronized (this.pageCallbacks) {
            Iterator it = this.pageCallbacks.iterator();
            while (it.hasNext()) {
                WeakReference weakReference = (WeakReference) it.next();
                PageLifecycleListener pageLifecycleListener = (PageLifecycleListener) weakReference.get();
                if (pageLifecycleListener == null) {
                    it.remove();
                } else {
                    // The page id given by the caller is passed through unchanged to each live
                    // listener.
                    pageLifecycleListener.onPageEnter(i);
                }
            }
        }
    }

    @Override
    public final void onPageHide(int i) {
        synchronized (this.nativeInterceptors) {
            Iterator it = this.nativeInterceptors.iterator();
            while (it.hasNext()) {
                WeakReference weakReference = (WeakReference) it.next();
                NativeLifecycleInterceptor nativeLifecycleInterceptor = (NativeLifecycleInterceptor) weakReference.get();
                if (nativeLifecycleInterceptor == null) {
                    it.remove();
                } else {
                    // hideType is passed through unchanged to each live interceptor.
                    nativeLifecycleInterceptor.onPageHide(i);
                }
            }
        }
    }

    public final void notifyPageExit(int i) {
        synchronized (this.pageCallbacks) {
            Iterator it = this.pageCallbacks.iterator();
            while (it.hasNext()) {
                WeakReference weakReference = (WeakReference) it.next();
                PageLifecycleListener pageLifecycleListener = (PageLifecycleListener) weakReference.get();
                if (pageLifecycleListener == null) {
                    it.remove();
                } else {
                    pageLifecycleListener.onPageExit(i);
                }
            }
        }
    }

    public final void removeNativeLifecycleInterceptor(NativeLifecycleInterceptor nativeLifecycleInterceptor) {
        synchronized (this.nativeInterceptors) {
            LinkedList linkedList = this.nativeInterceptors;
            Iterator it = linkedList.iterator();
            while (it.hasNext()) {
                WeakReference weakReference = (WeakReference) it.next();
                Object interceptor = weakReference.get();
                // Matches by identity, so every entry for this interceptor is removed, duplicates
                // included, and cleared entries are pruned in the same pass; an unknown
                // interceptor only causes cleared entries to be dropped.
                if (interceptor == null || interceptor == nativeLifecycleInterceptor) {
                    it.remove();
                }
            }
        }
    }

    public final void removePageLifecycleCallback(PageLifecycleAdapter pageLifecycleAdapter) {
        synchronized (this.pageLifecycleCallbacks) {
            LinkedList linkedList = this.pageLifecycleCallbacks;
            Iterator it = linkedList.iterator();
            while (it.hasNext()) {
                WeakReference weakReference = (WeakReference) it.next();
                PageLifecycleAdapter callback = (PageLifecycleAdapter) weakReference.get();
                // Same identity match as removeNativeLifecycleInterceptor: all copies of the
                // adapter and all cleared entries are dropped.
                if (callback == null || callback == pageLifecycleAdapter) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public final boolean onBackPressed() {
        synchronized (this.nativeInterceptors) {
            Iterator it = this.nativeInterceptors.iterator();
            while (it.hasNext()) {
                WeakReference weakReference = (WeakReference) it.next();
                NativeLifecycleInterceptor nativeLifecycleInterceptor = (NativeLifecycleInterceptor) weakReference.get();
                if (nativeLifecycleInterceptor == null) {
                    it.remove();
                } else {
                    // Example: with [A returns false, cleared, B returns true, C], A is asked, the
                    // cleared entry is pruned, B claims the event, and C is never asked; cleared
                    // entries after B are not pruned this time.
                    if (nativeLifecycleInterceptor.onBackPressed()) {
                        return true;
                    }
                }
            }
            // Reached when the list is empty or every live interceptor declined.
            return false;
        }
    }

    @Override
    public final void onPageCreate(int pageId, PageInfo pageInfo) {
        synchronized (this.pageLifecycleCallbacks) {
            Iterator it = this.pageLifecycleCallbacks.iterator();
            while (it.hasNext()) {
                WeakReference weakReference = (WeakReference) it.next();
                PageLifecycleAdapter callback = (PageLifecycleAdapter) weakReference.get();
                if (callback == null) {
                    it.remove();
                } else {
                    // The id and page info are handed to each adapter exactly as received; this
                    // instance adds nothing of its own.
                    callback.onPageCreate(pageId, pageInfo);
                }
            }
        }
    }

    @Override
    public final void onPageDestroy(int pageId, PageInfo pageInfo) {
        synchronized (this.pageLifecycleCallbacks) {
            Iterator it = this.pageLifecycleCallbacks.iterator();
            while (it.hasNext()) {
                WeakReference weakReference = (WeakReference) it.next();
                PageLifecycleAdapter callback = (PageLifecycleAdapter) weakReference.get();
                if (callback == null) {
                    it.remove();
                } else {
                    // Listeners are not cleared after destroy; the dispatcher drops this whole
                    // PageLifecycle from its map afterward.
                    callback.onPageDestroy(pageId, pageInfo);
                }
            }
        }
    }

    @Override
    public final void onPagePaused(int pageId, PageInfo pageInfo) {
        synchronized (this.pageLifecycleCallbacks) {
            Iterator it = this.pageLifecycleCallbacks.iterator();
            while (it.hasNext()) {
                WeakReference weakReference = (WeakReference) it.next();
                PageLifecycleAdapter callback = (PageLifecycleAdapter) weakReference.get();
                if (callback == null) {
                    it.remove();
                } else {
                    callback.onPagePaused(pageId, pageInfo);
                }
            }
        }
    }

    @Override
    public final void onPageResume(int pageId, PageInfo pageInfo) {
        synchronized (this.pageLifecycleCallbacks) {
            Iterator it = this.pageLifecycleCallbacks.iterator();
            while (it.hasNext()) {
                WeakReference weakReference = (WeakReference) it.next();
                PageLifecycleAdapter callback = (PageLifecycleAdapter) weakReference.get();
                if (callback == null) {
                    it.remove();
                } else {
                    // A listener that throws ends the walk, so later listeners miss this event and
                    // no further cleared entries are pruned.
                    callback.onPageResume(pageId, pageInfo);
                }
            }
        }
    }

    @Override
    public final void onPageStart(int pageId, PageInfo pageInfo) {
        synchronized (this.pageLifecycleCallbacks) {
            Iterator it = this.pageLifecycleCallbacks.iterator();
            while (it.hasNext()) {
                WeakReference weakReference = (WeakReference) it.next();
                PageLifecycleAdapter callback = (PageLifecycleAdapter) weakReference.get();
                if (callback == null) {
                    it.remove();
                } else {
                    callback.onPageStart(pageId, pageInfo);
                }
            }
        }
    }

    @Override
    public final void onPageStop(int pageId, PageInfo pageInfo) {
        synchronized (this.pageLifecycleCallbacks) {
            Iterator it = this.pageLifecycleCallbacks.iterator();
            while (it.hasNext()) {
                WeakReference weakReference = (WeakReference) it.next();
                PageLifecycleAdapter callback = (PageLifecycleAdapter) weakReference.get();
                if (callback == null) {
                    it.remove();
                } else {
                    // Same walk as the other adapter events: live listeners in insertion order,
                    // cleared ones removed on the way.
                    callback.onPageStop(pageId, pageInfo);
                }
            }
        }
    }

    @Override
    public final boolean onBackPressed(int pageId, PageInfo pageInfo) {
        synchronized (this.pageLifecycleCallbacks) {
            Iterator it = this.pageLifecycleCallbacks.iterator();
            while (it.hasNext()) {
                WeakReference weakReference = (WeakReference) it.next();
                PageLifecycleAdapter callback = (PageLifecycleAdapter) weakReference.get();
                if (callback == null) {
                    it.remove();
                } else {
                    // Same first-true rule as the native onBackPressed; the dispatcher consults
                    // this only after the native interceptors declined.
                    if (callback.onBackPressed(pageId, pageInfo)) {
                        return true;
                    }
                }
            }
            // False when no live adapter claimed the back press.
            return false;
        }
    }
}
