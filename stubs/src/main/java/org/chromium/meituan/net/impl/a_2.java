package org.chromium.meituan.net.impl;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The builder's state (Cronet's CronetEngineBuilderImpl). */
public abstract class a_2 extends org.chromium.meituan.net.j {
    public final Context a;
    /** QUIC hints. */
    public final List<b_2> b = new ArrayList<>();
    /** User agent. */
    public String e;
    /** Network thread priority. */
    public int n;

    public a_2(Context context) {
        this.a = context;
    }

    /** A host to try QUIC with. */
    public static final class b_2 {
        public final String a;

        public b_2(String host) {
            this.a = host;
        }
    }
}
