package com.meituan.android.loader.impl;

import android.content.Context;

/**
 * The user and app details the dynamic loader is started with (DynLoaderUserProvider) and its
 * TransitionInfo holder. G is the user id (0 when signed out); the string members are optional
 * and answer null until a subclass gives them a value.
 */
public abstract class DynLoaderEnv {

    public String F() {
        return null;
    }

    public long G() {
        return 0L;
    }

    public String J(Context context) {
        return null;
    }

    public String K(Context context) {
        return null;
    }

    public String q() {
        return null;
    }
}
