/*
 * Static helpers for an inertial start location: converting between a 0–360 bearing and a signed
 * Megrez heading, and checking that a Location is usable as a start point.
 */
package com.meituan.android.common.locate.megrez.library.utils;

import android.location.Location;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Utils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public Utils() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e0e67361e845486796a446aa3b66917c", 4611686018427387904L, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e0e67361e845486796a446aa3b66917c", new Class[0], Void.TYPE);
        }
    }

    static public float convertBearing2MegrezHeading(float bearing) {
        if(PatchProxy.isSupport(new Object[]{new Float(bearing)}, null, changeQuickRedirect, true, "31d68bb169da240692f706bcacfa3622", 4611686018427387904L, new Class[]{Float.TYPE}, Float.TYPE)){
            return ((Float)PatchProxy.accessDispatch(new Object[]{new Float(bearing)}, null, changeQuickRedirect, true, "31d68bb169da240692f706bcacfa3622", new Class[]{Float.TYPE}, Float.TYPE)).floatValue();
        }

        // Bearings below 180 stay the same; the rest are shifted down by 360. For example 90 gives
        // 90, 180 gives -180, 270 gives -90 and 359 gives -1, so [0,360) maps to [-180,180).
        return bearing<180 ? bearing:-(360-bearing);
    }

    static public float convertMegrezHeading2Bearing(float heading) {
        if(PatchProxy.isSupport(new Object[]{new Float(heading)}, null, changeQuickRedirect, true, "b37bd8851d4b98edf93f4582621f260c", 4611686018427387904L, new Class[]{Float.TYPE}, Float.TYPE)){
            return ((Float)PatchProxy.accessDispatch(new Object[]{new Float(heading)}, null, changeQuickRedirect, true, "b37bd8851d4b98edf93f4582621f260c", new Class[]{Float.TYPE}, Float.TYPE)).floatValue();
        }

        // Reverses convertBearing2MegrezHeading: -90 gives 270, -180 gives 180, and non-negative
        // values stay the same. A round trip returns the original bearing for inputs in [0,360).
        return heading<0 ? heading+360 : heading;
    }

    static public boolean isValidInertStartLocation(Location location){
        if(PatchProxy.isSupport(new Object[]{location}, null, changeQuickRedirect, true, "37420fc4f8f787c11e85a52bee402069", 4611686018427387904L, new Class[]{Location.class}, Boolean.TYPE)){
            return ((Boolean)PatchProxy.accessDispatch(new Object[]{location}, null, changeQuickRedirect, true, "37420fc4f8f787c11e85a52bee402069", new Class[]{Location.class}, Boolean.TYPE)).booleanValue();
        }

        // A latitude or longitude of exactly 0.0 counts as unset and is rejected even when the
        // other coordinate is valid. A location that passes must also carry a bearing.
        if(location == null || location.getLatitude() == 0.0 || location.getLongitude() == 0.0)
            return false;
        return location.hasBearing();
    }
}
