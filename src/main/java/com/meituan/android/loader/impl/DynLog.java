/*
 * Writes loader messages to Android's info log under the tag "DynLoader"; null prints as "null".
 */
package com.meituan.android.loader.impl;

import android.util.Log;

/** The dynamic loader's log. */
public final class DynLog {
    private DynLog() {
    }

    public static void log(String msg) {
        Log.i("DynLoader", String.valueOf(msg));
    }
}
