package d;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

/** Wraps a finished-request listener for the engine's listener map. */
public final class r {
    public final org.chromium.meituan.net.t.a_2 a;

    public r(org.chromium.meituan.net.t.a_2 listener) {
        this.a = listener;
    }
}
