package com.meituan.android.recce;

import android.content.Context;

/** A Recce SDK plugin: its name, version, the plugins it needs first, and its start. */
public abstract class RecceBasePlugin {
    public abstract void init(Context context);

    public abstract String[] getDependencies();

    public abstract String getVersion();

    public abstract String getName();
}
