package com.meituan.android.recce.host;

import android.content.Context;

/**
 * Stand-in for the start of Recce's native host (its Rust/WASM engine, not rebuilt): the native
 * library never loads on the JVM, so there is nothing to launch.
 */
public final class Host {
    private Host() {
    }

    public static void launch(Context context) {
    }
}
