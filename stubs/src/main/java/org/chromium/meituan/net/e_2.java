package org.chromium.meituan.net;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

import java.io.IOException;

/** A request's failure (Cronet's CronetException). */
public class e_2 extends IOException {
    public e_2(String message, Throwable cause) {
        super(message, cause);
    }
}
