/*
 * Keeps an accumulated item list for paged loading and fans each loaded page out to a cache
 * callback and a net callback. Callers push results through dispatchData with a load type and a
 * data type. An init load clears the list and resets the shared Counter to one page step, while
 * any other load type adds a page step to it. The net path appends the page to the list and hands
 * both the full list and the page to NetCallback. notifyDataChanged re-sends the full list to
 * whichever callbacks are set. setCounter must be called before the first non-null dispatch, since
 * both counter updates dereference it.
 */
package com.meituan.retail.c.android.ui.paging;

import com.meituan.retail.c.android.ui.paging.PagingCallbacks.CacheCallback;
import com.meituan.retail.c.android.ui.paging.PagingCallbacks.NetCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSource<T> {
    /**
     * Static patch redirect handed to each PatchProxy.isSupport check; when a check passes,
     * PatchProxy.accessDispatch runs in place of the method body.
     */
    public static ChangeQuickRedirect redirect;

    public static final String LOAD_INIT_TYPE = "TYPE_LOAD_INIT";
    public static final String LOAD_MORE_TYPE = "TYPE_LOAD_MORE";

    public static final String DATA_CACHE_TYPE = "DATA_CACHE";
    public static final String DATA_NET_TYPE = "DATA_NET";

    /**
     * Accumulated items across pages; only the net path adds to it, and only an init dispatch
     * clears it.
     */
    private List<T> items;
    /**
     * Amount added to the counter per page; it stays 0 until setPageStep is called, and then a
     * load-more leaves the count unchanged.
     */
    private int pageStep;
    private Counter counter;
    private CacheCallback cacheCallback;
    private NetCallback netCallback;

    public DataSource() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "ff3efa16c56714c2c75a93a3e294dc90", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "ff3efa16c56714c2c75a93a3e294dc90", new Class[0], Void.TYPE);
            return;
        }
        this.items = new ArrayList<>();
    }

    /**
     * Hook for subclasses; load passes false to it and does nothing else.
     */
    public void setLoadingState(boolean isLoading) {
    }

    public final void load() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "c27702218e8fdcb7dfe44fbbc18afc30", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "c27702218e8fdcb7dfe44fbbc18afc30", new Class[0], Void.TYPE);
        } else {
            setLoadingState(false);
        }
    }

    public void onFinish() {
    }

    /**
     * A null list is ignored entirely: no clear, no counter change, no callbacks. Any loadType
     * other than LOAD_INIT_TYPE, null included, counts as load-more. The counter is updated before
     * either callback runs, so callbacks see the new count.
     */
    public void dispatchData(@LoadType String loadType, @DataType String dataType, List<T> list) {
        if (PatchProxy.isSupport(new Object[]{loadType, dataType, list}, this, redirect, false, "1128192ee8343de065a1c617c58abda4", 4611686018427387904L, new Class[]{String.class, String.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{loadType, dataType, list}, this, redirect, false, "1128192ee8343de065a1c617c58abda4", new Class[]{String.class, String.class, List.class}, Void.TYPE);
        } else if (list != null) {
            if (LOAD_INIT_TYPE.equals(loadType)) {
                this.items.clear();
                onInitLoaded();
            } else {
                onMoreLoaded();
            }
            if (this.cacheCallback != null) {
                // The cache callback gets only this page, not the accumulated list.
                this.cacheCallback.onCacheLoaded(loadType, dataType, list);
            }
            if (this.netCallback != null) {
                // Items grow only on this path, so with no net callback set the list stays empty
                // after an init clear.
                appendAndNotify(loadType, dataType, list);
            }
        }
    }

    public void onInitLoaded() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "4b6fd5e175487a02ed63c91187da5c0b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "4b6fd5e175487a02ed63c91187da5c0b", new Class[0], Void.TYPE);
            return;
        }
        // Resets the counter to pageStep whatever its current count. With step 20, an init load
        // gives 20 and the next load-more gives 40.
        this.counter.setCount(this.pageStep);
    }

    public void onMoreLoaded() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "78e435377dc72dfa377f5daad6e70fee", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "78e435377dc72dfa377f5daad6e70fee", new Class[0], Void.TYPE);
            return;
        }
        // Example: count 20 with step 20 becomes 40, and a further page gives 60.
        this.counter.setCount(this.counter.getCount() + this.pageStep);
    }

    private void appendAndNotify(@LoadType String loadType, @DataType String dataType, List<T> list) {
        if (PatchProxy.isSupport(new Object[]{loadType, dataType, list}, this, redirect, false, "07e44936879ef99af3964af8a622c7eb", 4611686018427387904L, new Class[]{String.class, String.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{loadType, dataType, list}, this, redirect, false, "07e44936879ef99af3964af8a622c7eb", new Class[]{String.class, String.class, List.class}, Void.TYPE);
            return;
        }
        // Appends without removing duplicates; a page dispatched twice appears twice.
        this.items.addAll(list);
        // Passes this.items itself, so the callback sees later changes to it.
        this.netCallback.onNetLoaded(loadType, dataType, this.items, list);
    }

    public int getPageStep() {
        return this.pageStep;
    }

    public void setPageStep(int step) {
        this.pageStep = step;
    }

    public Counter getCounter() {
        return this.counter;
    }

    public void setCounter(Counter counter) {
        this.counter = counter;
    }

    public void notifyDataChanged() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "2ac3932539cc39a17df415d9976d8d3d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "2ac3932539cc39a17df415d9976d8d3d", new Class[0], Void.TYPE);
            return;
        }
        if (this.cacheCallback != null) {
            // Both callbacks receive the same list instance.
            this.cacheCallback.onItemsChanged(this.items);
        }
        if (this.netCallback != null) {
            this.netCallback.onItemsChanged(this.items);
        }
    }

    public CacheCallback getCacheCallback() {
        return this.cacheCallback;
    }

    public void setCacheCallback(CacheCallback cacheCallback) {
        this.cacheCallback = cacheCallback;
    }

    public NetCallback getNetCallback() {
        return this.netCallback;
    }

    public void setNetCallback(NetCallback netCallback) {
        this.netCallback = netCallback;
    }

    /**
     * Source-retention markers on the string parameters; they are dropped at compile time and
     * enforce no values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadType {
    }
}
