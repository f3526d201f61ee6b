package d;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

/** Builder state holding the library loader. */
public abstract class g extends org.chromium.meituan.net.impl.a_2 {
    public n p;

    public g(android.content.Context context) {
        super(context);
    }
}
