package com.sankuai.xm.imui.session;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Applies a session's ChatBundle to a screen, and keeps the session's listeners for as long as
 * their owner screen lives: a screen drops its own in onDestroy (unregisterOwner).
 */
public final class ListenerRegistry {
    /** Told when a screen of the session has been created. */
    public interface ActivityListener {
        void onActivityCreated(Activity activity);
    }

    private static final List<Object[]> ENTRIES = new ArrayList<>();

    private ListenerRegistry() {
    }

    public static void register(ActivityListener listener, Activity activity) {
        if (listener != null && activity != null) {
            listener.onActivityCreated(activity);
        }
    }

    /** A window style other than 0 becomes the window's background drawable. */
    public static void register(int windowStyle, Activity activity) {
        if (windowStyle != 0 && activity != null && activity.getWindow() != null) {
            activity.getWindow().setBackgroundDrawableResource(windowStyle);
        }
    }

    /** The drawable resource wins over the colour; with neither the view keeps its background. */
    public static void register(int style, int color, View view) {
        if (view == null) {
            return;
        }
        if (style != 0) {
            view.setBackgroundResource(style);
        } else if (color != 0) {
            view.setBackgroundColor(color);
        }
    }

    public static void applyToActivity(int windowStyle, Activity activity) {
        register(windowStyle, activity);
    }

    public static void applyToView(int style, int color, View view) {
        register(style, color, view);
    }

    public static void applyStatusBar(int windowStyle, Activity activity) {
        register(windowStyle, activity);
    }

    public static void applyBackground(int color, int resource, View view) {
        register(resource, color, view);
    }

    public static synchronized void registerWithOwner(Object source, Object listener, Object owner) {
        if (source != null && listener != null && owner != null) {
            ENTRIES.add(new Object[]{source, listener, owner});
        }
    }

    public static void register(Object source, Object listener, Object owner) {
        registerWithOwner(source, listener, owner);
    }

    public static synchronized void unregisterOwner(Object owner) {
        for (Iterator<Object[]> it = ENTRIES.iterator(); it.hasNext(); ) {
            if (it.next()[2] == owner) {
                it.remove();
            }
        }
    }
}
