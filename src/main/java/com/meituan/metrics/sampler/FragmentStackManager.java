/*
 * Keeps one stack of weakly held fragments per activity and tells registered FragmentListeners
 * about each show, hide and switch. A push is recorded only if createStack already made a stack
 * for that activity, while replaceFragment builds a fresh one-element stack itself. Listeners are
 * always told before the stack changes, so during a callback getTopFragment still returns the old
 * top. removeActivity drops the activity's stack. The shared lock guards the read in
 * getTopFragment and the clear in replaceFragment.
 */
package com.meituan.metrics.sampler;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FragmentStackManager {
    /**
     * Copy-on-write lets the notify loops iterate a snapshot while other threads add listeners.
     */
    public CopyOnWriteArrayList<FragmentListener> listeners = new CopyOnWriteArrayList();
    /**
     * Keyed by activity.hashCode(); weak references mean a tracked fragment can be collected, so a
     * peeked entry may yield null.
     */
    public ConcurrentHashMap<Integer, Stack<WeakReference<Object>>> activityStacks = new ConcurrentHashMap();
    public final Object lock = new Object();

    /**
     * The holder class is initialized on the first getInstance call, which gives lazy, thread-safe
     * creation of the single instance.
     */
    public static final class InstanceHolder {
        public static final FragmentStackManager INSTANCE = new FragmentStackManager();
    }

    public static FragmentStackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void addListener(FragmentListener fragmentListener) {
        if (fragmentListener != null) {
            listeners.add(fragmentListener);
        }
    }

    public final void createStack(Activity activity) {
        // An existing stack is never replaced, so calling this twice keeps fragments already
        // pushed.
        if (activity != null && !activityStacks.containsKey(activity.hashCode())) {
            activityStacks.put(activity.hashCode(), new Stack<>());
        }
    }

    public final void removeActivity(Activity activity) {
        if (activity != null) {
            activityStacks.remove(activity.hashCode());
        }
    }

    public final Object getTopFragment(Activity activity) {
        Stack<WeakReference<Object>> stack;
        if (activity == null || activityStacks == null || activityStacks.isEmpty() || !activityStacks.containsKey(activity.hashCode())) {
            return null;
        }
        stack = activityStacks.get(activity.hashCode());
        synchronized (lock) {
            if (stack == null || stack.isEmpty()) {
                return null;
            }
            // Null both for an empty stack and when the top fragment has been garbage collected.
            return stack.peek().get();
        }
    }

    public final void pushFragment(Activity activity, Object fragment) {
        if (activity != null && fragment != null) {
            Object topFragment = null;
            if (activityStacks != null && activityStacks.size() > 0) {
                Stack<WeakReference<Object>> stack = activityStacks.get(activity.hashCode());
                if (stack != null && !stack.isEmpty()) {
                    // The previous top becomes the "from" argument of showFragment; it is null for
                    // the first fragment or when the referent was collected.
                    topFragment = stack.peek().get();
                }
            }
            if (listeners.size() > 0) {
                for (FragmentListener listener : listeners) {
                    listener.showFragment(activity, topFragment, fragment);
                }
            }
            Stack<WeakReference<Object>> stack = activityStacks.get(activity.hashCode());
            // Without createStack there is no stack and the push is dropped, even though
            // showFragment has already fired.
            if (stack != null) {
                stack.push(new WeakReference<>(fragment));
            }
        }
    }

    public final void replaceFragment(Activity activity, Object fragment) {
        WeakReference<Object> ref;
        if (activity == null) {
            return;
        }
        Stack<WeakReference<Object>> stack;
        if (activityStacks.containsKey(activity.hashCode())) {
            stack = activityStacks.get(activity.hashCode());
            if (stack != null && !stack.isEmpty()) {
                ref = stack.peek();
                // The old top is reported as "from" before the stack is cleared and replaced.
                notifySwitchToFragment(activity, ref != null ? ref.get() : null, fragment);
                synchronized (lock) {
                    stack.clear();
                }
            } else {
                notifySwitchToFragment(activity, null, fragment);
            }
        } else {
            notifySwitchToFragment(activity, null, fragment);
        }
        // A null fragment still notifies listeners but stores nothing, so an existing entry stays
        // as an empty stack and a missing one stays missing.
        if (fragment != null) {
            stack = new Stack<>();
            stack.push(new WeakReference<>(fragment));
            activityStacks.put(activity.hashCode(), stack);
        }
    }

    public final void notifySwitchToFragment(Activity activity, Object from, Object to) {
        if (listeners.size() > 0) {
            for (FragmentListener listener : listeners) {
                listener.switchToFragment(activity, from, to);
            }
        }
    }

    public final void removeFragment(Activity activity, Object fragment) {
        if (activity != null && fragment != null) {
            if (listeners.size() > 0) {
                for (FragmentListener listener : listeners) {
                    listener.hideFragment(activity, fragment);
                }
            }
            Stack<WeakReference<Object>> stack = activityStacks.get(activity.hashCode());
            // Pops only when the fragment is the current top by identity; a fragment deeper in the
            // stack, or a collected top, leaves the stack unchanged although hideFragment already
            // fired.
            if (stack != null && !stack.isEmpty() && stack.peek().get() == fragment) {
                stack.pop();
            }
        }
    }
}
