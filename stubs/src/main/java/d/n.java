package d;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

/** Wraps the app's library loader for the builder. */
public final class n {
    public final org.chromium.meituan.net.d_2.a_2.a_3 a;

    public n(org.chromium.meituan.net.d_2.a_2.a_3 loader) {
        this.a = loader;
    }
}
