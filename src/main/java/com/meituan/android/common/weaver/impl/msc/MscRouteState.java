package com.meituan.android.common.weaver.impl.msc;

import android.content.Context;
import android.view.View;

import com.meituan.msc.lib.interfaces.MscPage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * One routed MSC page as the FFP monitor follows it: where it was routed from, its page and
 * container view, and the extras its reports gathered.
 */
public final class MscRouteState {

    public final Context context;
    public final String routePath;
    public MscPage page;
    public Object pageObject;
    public WeakReference<View> viewRef = new WeakReference<>(null);
    public boolean closed;
    /** 1 for the first route of a context, -1 for a later one, 0 when not counted. */
    public int routeState;
    public final Map<String, Object> extras = new HashMap<>();

    public MscRouteState(Context context, String routePath) {
        this.context = context;
        this.routePath = routePath;
    }

    public void applyExtras(Map<String, Object> eventExtras) {
        if (eventExtras != null) {
            extras.putAll(eventExtras);
        }
    }
}
