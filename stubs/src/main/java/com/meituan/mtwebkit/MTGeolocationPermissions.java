// Plain stand-in for the web kernel's geolocation permission types (the mtwebkit kernel is not rebuilt here), as android.webkit.GeolocationPermissions has them.
package com.meituan.mtwebkit;

public class MTGeolocationPermissions {

    /** The page's answer to a geolocation prompt. */
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
