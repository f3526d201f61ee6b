// Small replacement for the titans web container's local-id helper (the engine is not rebuilt here): the id a page uses for a local file.
package com.dianping.titans.utils;

import android.net.Uri;

public final class LocalIdUtils {

    private LocalIdUtils() {
    }

    public static final class Builder {

        private final Uri uri;

        public Builder(Uri uri) {
            this.uri = uri;
        }

        /** knb-media://&lt;path of the file&gt;. */
        public String build() {
            return "knb-media://" + uri.getPath();
        }
    }
}
