/*
 * Keeps one lazily created, process-wide object holding a set of names and a two-value idle/busy
 * state. Callers change the set through the live reference that getNames returns, and switch the
 * state with setIdle and setBusy. The state is a plain field with no locking, so only creating the
 * object is synchronized.
 */
package com.meituan.msc.modules.container;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ActivityStateTracker {
    public static volatile ActivityStateTracker instance;

    private static final int IDLE = 0;
    private static final int BUSY = 1;

    public final HashSet<String> names = new HashSet<>();

    public int state = IDLE;

    /**
     * Double-checked locking. The volatile field lets the first read, which takes no lock, see a
     * fully built object. The second check inside the lock stops two racing threads from each
     * creating one.
     */
    public static ActivityStateTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityStateTracker.class) {
                if (instance == null) {
                    instance = new ActivityStateTracker();
                }
            }
        }
        return instance;
    }

    public Set<String> getNames() {
        return names;
    }

    /**
     * Uses TextUtils.equals, so a null name matches a null entry instead of throwing.
     */
    public boolean containsName(String name) {
        Iterator<String> iterator = names.iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            if (TextUtils.equals(name, s)) {
                return true;
            }
        }
        return false;
    }

    public boolean isIdle() {
        return state == IDLE;
    }

    public boolean isBusy() {
        return state == BUSY;
    }

    public void setIdle() {
        state = IDLE;
    }

    public void setBusy() {
        state = BUSY;
    }
}
