package com.meituan.android.common.weaver.impl;

import android.content.Context;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.weaver.shell.msc.MscMatcherFactory;

/**
 * Start of the first-screen (weaver) engine, called once by the start-up task: it keeps the MSC
 * matcher factory for the page monitors and applies the engine's remote config (Horn key
 * "weaver_config") as soon as it is cached or fetched.
 */
public final class WeaverStarter {
    public static final String HORN_KEY = "weaver_config";

    public static volatile boolean started;
    /** The MSC matcher factory the engine was started with; null when MSC pages are not matched. */
    public static volatile MscMatcherFactory mscFactory;
    /** The app's listener of page transitions, handed in with the start. */
    public static volatile Object transitionListener;

    private WeaverStarter() {
    }

    public static boolean isMscDisabled(MscMatcherFactory factory) {
        return factory == null;
    }

    public static synchronized void start(Context context, MscMatcherFactory factory, Object pageTransitionListener) {
        if (started) {
            return;
        }
        started = true;
        mscFactory = factory;
        transitionListener = pageTransitionListener;
        HornChangeListener listener = new HornChangeListener(context);
        Horn.register(HORN_KEY, listener);
        WeaverState.updateConfig(Horn.accessCache(HORN_KEY), context);
    }
}
