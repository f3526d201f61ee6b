package org.chromium.meituan.net;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

import android.content.Context;

/** Engine providers. */
public final class d_2 {
    private d_2() {
    }

    public static final class a_2 {
        private a_2() {
        }

        /** A builder of the vendor engine. */
        public static j a(Context context) {
            return new d.f(context);
        }

        /** Loads the engine's native library (Cronet's CronetEngine.Builder.LibraryLoader). */
        public abstract static class a_3 {
            public abstract void loadLibrary(String libName);
        }
    }
}
