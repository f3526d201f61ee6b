/*
 * Keeps non-null, distinct items in insertion order, guarded by the instance monitor. add and
 * remove are synchronized, and snapshot copies the items under the same monitor, so callers can
 * iterate the copy without holding the lock while others add or remove.
 */
package com.meituan.retail.core.android.poi.base;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.LinkedList;
import java.util.List;

public class ThreadSafeList<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Touched only inside synchronized code after construction; distinctness relies on equals.
     */
    public LinkedList<T> items;

    public ThreadSafeList() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = ThreadSafeList.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 6558660)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 6558660);
        } else {
            this.items = new LinkedList<>();
        }
    }

    public final synchronized void add(T item) {
        Object[] args = new Object[]{item};
        ChangeQuickRedirect changeQuickRedirect = ThreadSafeList.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 15783573)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 15783573);
        } else if (item != null && !this.items.contains(item)) {
            this.items.add(item);
        }
    }

    public final synchronized void remove(T item) {
        Object[] args = new Object[]{item};
        ChangeQuickRedirect changeQuickRedirect = ThreadSafeList.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 10209302)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 10209302);
        } else if (item != null) {
            // Since add keeps items distinct, at most one equal element exists to remove.
            this.items.remove(item);
        }
    }

    public final List<T> snapshot() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = ThreadSafeList.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 3176843)) {
            return (List) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 3176843);
        }
        // A fresh list on each call; changes to it do not reach items.
        LinkedList linkedList = new LinkedList();
        synchronized (this) {
            linkedList.addAll(this.items);
        }
        return linkedList;
    }
}
