/*
 * Lazily creates one shared Gson on the first getInstance call; the holder class's initialization
 * makes this thread-safe.
 */
package com.meituan.android.recce.utils;

import com.google.gson.Gson;

public class GsonProvider {

    private static class GsonHolder {
        private static final Gson INSTANCE = new Gson();
    }

    private GsonProvider() {
    }

    public static Gson getInstance() {
        return GsonHolder.INSTANCE;
    }
}
