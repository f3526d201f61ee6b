package org.chromium.meituan.net;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

/** The engine's certificate checks. */
public final class z {
    /** Decides for a URL whether an expired or not-yet-valid certificate date is ignored. */
    public interface a_2 {
        boolean a(String url);
    }

    /** Installed by the app; null means no date is ignored. */
    public static volatile a_2 m;

    private z() {
    }
}
