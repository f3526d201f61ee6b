/*
 * Keeps one static list of listeners and passes each info string handed to notify to all of them.
 * The log line labels these strings as coming from native code. The list is created when the class
 * loads. Registration and delivery share that list with no locking. notify runs the callbacks
 * synchronously on the caller's thread, in the order the listeners were added.
 */
package com.meituan.android.common.locate.megrez.library;

import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Iterator;

public class LogInfoProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "LogInfoProvider ";
    /**
     * Shared by all callers; ArrayList keeps insertion order, which fixes the delivery order in
     * notify.
     */
    private static ArrayList<Listener> listeners;

    static {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "1b7adbb3d85229742a6045ad7223704b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "1b7adbb3d85229742a6045ad7223704b", new Class[0], Void.TYPE);
        } else {
            listeners = listeners = new ArrayList<>();
        }
    }

    /**
     * Holds no state; every member is static.
     */
    public LogInfoProvider() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7df452b00e531cd7f46e69e3b1b3d5a1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7df452b00e531cd7f46e69e3b1b3d5a1", new Class[0], Void.TYPE);
        }
    }

    /**
     * No null or duplicate check: a listener added twice gets each message twice.
     */
    public static void addListener(Listener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, null, changeQuickRedirect, true, "7e765736a1968bd7d338ceba9f9b6305", 4611686018427387904L, new Class[]{Listener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, null, changeQuickRedirect, true, "7e765736a1968bd7d338ceba9f9b6305", new Class[]{Listener.class}, Void.TYPE);
        } else {
            listeners.add(listener);
        }
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry, so a listener added twice must be
     * removed twice; removing an unregistered listener does nothing.
     */
    public static void removeListener(Listener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, null, changeQuickRedirect, true, "adc394be428ceda647c1cb1f169805ea", 4611686018427387904L, new Class[]{Listener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, null, changeQuickRedirect, true, "adc394be428ceda647c1cb1f169805ea", new Class[]{Listener.class}, Void.TYPE);
        } else {
            listeners.remove(listener);
        }
    }

    /**
     * The message is logged first, then each listener's onNewInfoGot runs in turn.
     */
    public static void notify(String info) {
        if (PatchProxy.isSupport(new Object[]{info}, null, changeQuickRedirect, true, "a6edefe3bd746382fe7bd38015373a6b", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{info}, null, changeQuickRedirect, true, "a6edefe3bd746382fe7bd38015373a6b", new Class[]{String.class}, Void.TYPE);
            return;
        }
        MegrezLogUtils.d("LogInfoProvider native notify log from native:" + info);

        // ArrayList's iterator is fail-fast, so a listener that adds or removes listeners from
        // inside onNewInfoGot causes a ConcurrentModificationException on the next step.
        Iterator<Listener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onNewInfoGot(info);
        }
    }


    /**
     * Implementations receive the raw string exactly as passed to notify.
     */
    public interface Listener {
        void onNewInfoGot(String info);
    }
}
