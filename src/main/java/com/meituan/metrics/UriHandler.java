/*
 * Stub that declines every URI: canHandle returns false and handleUri does nothing.
 */
package com.meituan.metrics;

import android.content.Context;
import android.net.Uri;

public final class UriHandler {
    public final boolean canHandle() {
        return false;
    }

    public final void handleUri(Uri uri, Context context) {
    }
}
