package org.chromium.meituan.net;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

/** The engine's view of the connection type; there is none until the engine is up. */
public class NetworkChangeNotifier {
    private static NetworkChangeNotifier instance;

    /** The notifier, null while the engine is not loaded. */
    public static NetworkChangeNotifier a() {
        return instance;
    }

    public int getCurrentConnectionType() {
        return 0;
    }
}
