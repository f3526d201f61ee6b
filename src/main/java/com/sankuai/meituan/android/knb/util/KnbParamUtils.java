package com.sankuai.meituan.android.knb.util;

import android.net.Uri;
import android.os.Bundle;

/** Hands a link's parameters on to the page it opens. */
public final class KnbParamUtils {

    private KnbParamUtils() {
    }

    /** Puts each query parameter of the URI into the bundle as a string, under its own name. */
    public static void copyQueryToBundle(Uri uri, Bundle bundle) {
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
    }
}
