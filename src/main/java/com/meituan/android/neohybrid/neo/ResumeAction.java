/*
 * A plugin action that calls onPause on each plugin, and a one-argument function that returns
 * Boolean true only for a non-empty String. A null argument gives false, and a non-String throws
 * ClassCastException.
 */
package com.meituan.android.neohybrid.neo;

import android.text.TextUtils;

import rx.functions.Func1;

public final class ResumeAction implements PluginManager.PluginAction, Func1 {

    public static final ResumeAction INSTANCE = new ResumeAction();
    public static final ResumeAction FILTER = new ResumeAction();

    @Override
    public void apply(NeoPlugin2 plugin) {
        plugin.onPause();
    }

    @Override
    public Object call(Object o) {
        return !TextUtils.isEmpty((String)o);
    }
}
