package com.meituan.android.recce.views.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.events.RecceEventDispatcher;
import com.meituan.android.recce.views.base.rn.module.RecceUIManagerModule;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Finds the event dispatcher of a Recce run: the one its UI manager made. Without a run (or once
 * it is gone) the answer is a dispatcher with no context, which drops every event.
 */
public final class RecceUIManagerUtils {
    /** The dispatchers of the UI managers that are alive. */
    private static final Set<RecceEventDispatcher> EVENT_DISPATCHERS = new CopyOnWriteArraySet<>();

    private RecceUIManagerUtils() {
    }

    public static void addEventDispatcher(RecceEventDispatcher dispatcher) {
        if (dispatcher != null) {
            EVENT_DISPATCHERS.add(dispatcher);
        }
    }

    public static void removeEventDispatcher(RecceEventDispatcher dispatcher) {
        EVENT_DISPATCHERS.remove(dispatcher);
    }

    public static RecceEventDispatcher getRecceEventDispatcher(RecceContext context) {
        RecceUIManagerModule module = context == null ? null : context.getRecceUIManagerModule();
        RecceEventDispatcher dispatcher = module == null ? null : module.getRecceEventDispatcher();
        if (dispatcher != null && EVENT_DISPATCHERS.contains(dispatcher)) {
            return dispatcher;
        }
        return new RecceEventDispatcher(null);
    }

    /** The run whose context the view was made in, looking through wrapping contexts. */
    public static RecceEventDispatcher getRecceEventDispatcher(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof RecceContext)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return getRecceEventDispatcher(context instanceof RecceContext ? (RecceContext) context : null);
    }
}
