package androidx.constraintlayout.widget;

import com.sankuai.meituan.mapsdk.search.core.LatLngPoint;

/** The map search's location text: "longitude,latitude", as its requests carry it. */
public final class l {
    private l() {
    }

    /** The point as "longitude,latitude", null for no point. */
    public static String A(LatLngPoint point) {
        return point == null ? null : point.getLongitude() + "," + point.getLatitude();
    }

    /** The point of a "longitude,latitude" text, null when it is not one. */
    public static LatLngPoint N(String location) {
        if (location == null) {
            return null;
        }
        String[] parts = location.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new LatLngPoint(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The page AlipayHK returns to after a pay: the app's own back scheme. */
    public static String i(android.content.Context context) {
        return context.getString(com.meituan.retail.v.android.R.string.wallet_outside_back_scheme) + "://alipayhk/success";
    }
}
