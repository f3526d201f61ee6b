/*
 * Static helpers for analytics events and small string tasks. gaEvent and mge map positional
 * strings onto named fields and pass them to bidmge, which builds a map of the non-null fields.
 * Other helpers resolve string resource ids into an array, concatenate string arrays, and gather a
 * Location's provider, coordinates and optional city extra into a map.
 */
package com.sankuai.android.spawn.utils;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.LegacyStorageAdapter;

import java.util.HashMap;

public class AnalyseUtils {

    public static void gaEvent(final String... a) {
        mge(a);
    }

    // Passes up to four values on as cid, act, lab and val; bid stays null.
    public static void mge(final String... a) {
        if (a == null)
            return;
        // Absent trailing values become null and anything past the fourth is ignored, e.g.
        // mge("a", "b") yields CID "a", ACT "b", and null LAB and VAL.
        final String CID = a.length > 0 ? a[0] : null;
        final String ACT = a.length > 1 ? a[1] : null;
        final String LAB = a.length > 2 ? a[2] : null;
        final String VAL = a.length > 3 ? a[3] : null;
        bidmge(null, CID, ACT, LAB, VAL);
    }


    // Collects the non-null event fields; they are only shown as a toast when the dev-mode check passes.
    @SuppressWarnings("rawtypes")
    public static void bidmge(final String BID, final String CID, final String ACT, final String LAB,
                              final String VAL) {
        HashMap pairs = new HashMap<String, String>();
        if (BID != null)
            pairs.put("bid", BID);
        if (CID != null)
            pairs.put("cid", CID);
        if (ACT != null)
            pairs.put("act", ACT);
        if (LAB != null)
            pairs.put("lab", LAB);
        if (VAL != null)
            pairs.put("val", VAL);
        if (TextUtils.equals("exampleinternaltest", null)) {
            try{
                // No Context is passed in, so the Application is fetched reflectively through
                // ActivityThread.currentApplication; a null result or any thrown error ends the
                // call silently.
                Application app= (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null, (Object[]) null);
                if(app==null)return;
                CIPStorageCenter storage = CIPStorageCenter.instance(app, "mtplatform_devmode");
                if(LegacyStorageAdapter.of(storage).getMgeToastEnabled()){
                    // The toast shows the map's toString, such as {cid=a, act=b}, in HashMap order
                    // rather than argument order.
                    Toast.makeText(app, pairs.toString(), Toast.LENGTH_LONG).show();
                }
            }catch (Throwable ignored){

            }

        }
    }

    public static void flurry(final String... param) {
    }

    /**
     * Returns null when context or param is null and an empty array for no ids; each id is
     * resolved through Context.getString, which throws for an unknown resource id.
     */
    public static String[] getStrings(Context context, final int... param) {
        if (context == null || param == null)
            return null;
        String[] a = new String[param.length];
        for (int i = 0; i < param.length; i++) {
            a[i] = context.getString(param[i]);
        }
        return a;
    }

    /**
     * When b is null the same array a is returned; otherwise a must be non-null. Example: {"x"}
     * merged with "y", "z" gives {"x", "y", "z"}.
     */
    public static String[] merge(String[] a, String... b) {
        if (b == null)
            return a;
        String[] c = new String[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
    public static void loc(Location loc) {
        if(null==loc) return;
        // Latitude and longitude go in as boxed Doubles, and city is added only when the extras
        // bundle exists and holds a non-null "city" entry.
        HashMap pairs = new HashMap<String, Object>();
        pairs.put("vendor",loc.getProvider());
        pairs.put("lat",loc.getLatitude());
        pairs.put("lng",loc.getLongitude());

        BaseBundle bd=loc.getExtras();
        if(bd!=null){
            Object city=bd.get("city");
            if(city!=null)pairs.put("city",city);

        }
    }


}
