package d;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

/** The vendor engine's builder. */
public class f extends g {
    public boolean m;
    public boolean g;
    /** QUIC enabled. */
    public boolean f;
    /** Experimental options (JSON). */
    public String l;
    /** Redirect check enabled. */
    public boolean o;

    public f(android.content.Context context) {
        super(context);
    }
}
