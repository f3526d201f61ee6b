package org.chromium.meituan.net.d;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

import java.util.Map;

/** Source of one request's metrics as the engine hands it to the metrics adaptor. */
public abstract class e_2 {
    /** The metrics by name. */
    public abstract Map<String, String> a();
}
