// Stand-in for the HeyTap (OPPO) OpenID SDK's entry (isSupported / getId), which is not served.
// It behaves like a device without HeyTap's identifier service: no id is supported or given.
package com.heytap.openid.sdk.a_2.b_2;

import android.content.Context;

public final class a {
    private a() {
    }

    /** Whether the device's OpenID service is available. */
    public static boolean b(Context context) {
        return false;
    }

    /** The identifier of the given type ("OUID", "OUID_STATUS"...); empty without the service. */
    public static String a(Context context, String type) {
        return "";
    }
}
