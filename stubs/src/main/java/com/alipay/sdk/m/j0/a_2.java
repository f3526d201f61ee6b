// Stand-in for a phone maker's anonymous device id (OAID) service, which only that maker's phones
// carry: on this machine there is none, so it reports itself unsupported and gives no id.
package com.alipay.sdk.m.j0;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    /** Whether the maker's id service is present. */
    public static boolean a() {
        return false;
    }

    /** The id the service gives; null when there is none. */
    public static String b(Context context) {
        return null;
    }
}
