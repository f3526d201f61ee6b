package com.meituan.android.common.locate.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Settings the host hands to the location SDK (channel, user id, uuid) and the checks on fixes,
 * networks and the location service that the SDK shares.
 */
public class LocationUtils {
    public enum CHANNEL {
        MEITUAN, DIANPING
    }

    private static final int MAX_ERROR_INFO = 20;

    private static volatile CHANNEL channel = CHANNEL.MEITUAN;
    private static volatile String userid = "";
    private static volatile String uuid = "";
    private static final CopyOnWriteArrayList<String> locErrorInfo = new CopyOnWriteArrayList<>();

    public static void setChannel(CHANNEL value) {
        if (value != null) {
            channel = value;
        }
    }

    public static CHANNEL getChannel() {
        return channel;
    }

    public static void setUserid(String value) {
        userid = value == null ? "" : value;
    }

    public static String getUserid() {
        return userid;
    }

    /** Starts the native location engine (the C++ locate path) with the SDK's context. */
    public static void initCxx() {
        android.content.Context context = com.meituan.android.common.locate.provider.ContextProvider.getContext();
        if (context != null) {
            com.sankuai.meituan.location.core.LocationEngineSupport.instance().init(context);
        }
    }

    /** The user id kept in the SDK's config preferences, "" if none. */
    public static String getUseridFromSP() {
        android.content.SharedPreferences sp = com.meituan.android.common.locate.reporter.ConfigCenter.getSharePreference();
        return sp == null ? "" : sp.getString("userid", "");
    }

    public static void setUuid(String value) {
        uuid = value == null ? "" : value;
    }

    public static String getUuid() {
        return uuid;
    }

    /**
     * Keeps the latest error texts of the locators (oldest dropped past MAX_ERROR_INFO).
     */
    public static void addLocErrorInfo(String info) {
        locErrorInfo.add(info);
        while (locErrorInfo.size() > MAX_ERROR_INFO) {
            locErrorInfo.remove(0);
        }
    }

    public static boolean isValidLatLon(Location location) {
        return location != null && isValidLatLon(location.getLatitude(), location.getLongitude());
    }

    public static boolean isValidLatLon(double latitude, double longitude) {
        return latitude >= -90d && latitude <= 90d && longitude >= -180d && longitude <= 180d
                && !(latitude == 0d && longitude == 0d) && !Double.isNaN(latitude) && !Double.isNaN(longitude);
    }

    /**
     * Great-circle distance in metres.
     */
    public static double meterDistanceBetweenPoints(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    /**
     * Rounds latitude and longitude to seven decimals in place.
     */
    public static void keepDecimalSeven(Location location) {
        if (location == null) {
            return;
        }
        location.setLatitude(Math.round(location.getLatitude() * 1e7) / 1e7);
        location.setLongitude(Math.round(location.getLongitude() * 1e7) / 1e7);
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileDataConnAndNoWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * "wifi", "mobile", "other" or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /**
     * Whether the phone's location service (GPS or network provider) is switched on.
     */
    public static boolean isLocationServiceStart(Context context) {
        if (context == null) {
            return false;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isDebugVersion(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The home/work tag the server gave a fix (its extras' "locationTag"), 0 when none. */
    public static int getLocationTag(com.meituan.android.common.locate.MtLocation location) {
        android.os.Bundle extras = location == null ? null : location.getExtras();
        return extras == null ? com.meituan.android.common.locate.cache.LocationLabel.LOCATION_TAG_NORMAL
                : extras.getInt("locationTag", com.meituan.android.common.locate.cache.LocationLabel.LOCATION_TAG_NORMAL);
    }

    /** Puts the open city the server gave as JSON ("openCityStr") into the bundle as "openCity"; nothing for an empty or bad text. */
    public static void parseOpenCityIntoBundle(String openCityStr, android.os.Bundle bundle) {
        if (bundle == null || android.text.TextUtils.isEmpty(openCityStr)) {
            return;
        }
        try {
            com.meituan.android.common.locate.model.OpenCity city =
                    GsonUtil.getGson().fromJson(openCityStr, com.meituan.android.common.locate.model.OpenCity.class);
            if (city != null) {
                bundle.putParcelable("openCity", city);
            }
        } catch (RuntimeException e) {
            LogUtils.d("parseOpenCityIntoBundle bad open city: " + e);
        }
    }

    /** Records in the error log which signal blocks a locate request lacked. */
    public static void recordHolderHasSignal(org.json.JSONObject holder) {
        addLocErrorInfo("request holder: wifi=" + (holder != null && holder.has("wifi_towers"))
                + " cell=" + (holder != null && holder.has("cell_towers")));
    }

    /** Whether a cached fix can be used: valid coordinates and a positive accuracy. */
    public static boolean locCorrect(com.meituan.android.common.locate.MtLocation location) {
        return location != null && isValidLatLon(location) && location.getAccuracy() > 0;
    }

    /** A locate request body as sent: gzip of the JSON text, then encrypted with the SDK's key (AES-GCM over Base64 text). */
    public static byte[] encryptRequestStr(String holder) {
        String encrypted = EncryptUtils.encrypt(GzipUtils.gzip(holder), EncryptUtils.getSecretKey("locate_gears"));
        return encrypted == null ? new byte[0] : encrypted.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A fingerprint's log form: its length and first 32 characters. */
    public static String getFingerprintShot(String fingerprint) {
        if (fingerprint == null) {
            return "null";
        }
        return "len=" + fingerprint.length() + " " + (fingerprint.length() > 32 ? fingerprint.substring(0, 32) : fingerprint);
    }

    /** Bytes encrypted with the SDK's key (the encrypted Base64 text of them, as bytes); empty when it fails. */
    public static byte[] encrypt(byte[] bytes) {
        if (bytes == null) {
            return new byte[0];
        }
        String encrypted = EncryptUtils.encrypt(GzipUtils.base64encode(bytes), EncryptUtils.getSecretKey("locate_fingerprint"));
        return encrypted == null ? new byte[0] : encrypted.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The location fingerprint as JSON text, as the fingerprint collector builds it now; the argument is the caller's request code (-1: none). */
    public static String getLocationFingerprint(int requestCode) {
        return com.meituan.android.common.locate.fingerprint.PerceptionFingerPrintUtils.getFingerPrintMsg();
    }
}
