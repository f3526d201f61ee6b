package d;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

import android.content.Context;

/** The engine's default user agent. */
public final class m {
    private m() {
    }

    public static String a(Context context) {
        String packageName = context == null ? "" : context.getPackageName();
        return packageName + " Cronet/90.0.4402.0";
    }
}
