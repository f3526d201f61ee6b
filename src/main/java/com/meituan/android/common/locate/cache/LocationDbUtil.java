/*
 * Converts the parts of a cached location fix between objects and JSON text, and decides when
 * cached entries are too old. Each writer has a reader that uses the same keys: cellObjectToJson
 * pairs with cellJsonToObject, wifiObjectToJson with wifiJsonToObject, and locationObjectToJson
 * with locationJsonToObject. gearJsonToObject runs all three readers to rebuild a GearsInfo with
 * its location and location tag. The converters catch their own parse and build errors, so callers
 * get empty or partial lists, partial JSON or null instead of an exception. The two expiry checks
 * compare a stored timestamp with a limit in minutes read from ConfigCenter's shared preferences.
 */
package com.meituan.android.common.locate.cache;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.GearsInfo;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.common.locate.model.MTCellInfo;
import com.meituan.android.common.locate.repo.response.GearsResponseBody;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationDbUtil {
    private static final String TAG = "LocationDbUtil ";

    /**
     * Rebuilds the cell list written by cellObjectToJson. A null or empty string gives an empty
     * list without parsing, so callers can pass a missing column straight in.
     */
    public static List<MTCellInfo> cellJsonToObject(String jsonCellInfo) {
        List<MTCellInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(jsonCellInfo)) {
            return list;
        }

        try {
            JSONArray jsonList = new JSONArray(jsonCellInfo);

            // Every one of the fifteen keys below is read with a strict getter, so one missing or
            // non-numeric key throws JSONException and stops the whole loop.
            for (int i = 0; i < jsonList.length(); i++) {
                JSONObject jsonCellInfoObject = jsonList.getJSONObject(i);
                MTCellInfo cellInfo = new MTCellInfo();
                cellInfo.mnc = jsonCellInfoObject.getInt("mnc");
                cellInfo.lac = jsonCellInfoObject.getLong("lac");
                cellInfo.cid = jsonCellInfoObject.getLong("cid");
                cellInfo.sid = jsonCellInfoObject.getLong("sid");
                cellInfo.nid = jsonCellInfoObject.getLong("nid");
                cellInfo.bid = jsonCellInfoObject.getLong("bid");
                cellInfo.cdmalat = jsonCellInfoObject.getLong("cdmalat");
                cellInfo.cdmalon = jsonCellInfoObject.getLong("cdmalon");
                cellInfo.rss = jsonCellInfoObject.getLong("rss");
                cellInfo.mcc = jsonCellInfoObject.getInt("mcc");
                cellInfo.pci = jsonCellInfoObject.getInt("pci");
                cellInfo.tac = jsonCellInfoObject.getInt("tac");
                cellInfo.ci = jsonCellInfoObject.getInt("ci");
                cellInfo.nci = jsonCellInfoObject.getLong("nci");
                cellInfo.radio_type = jsonCellInfoObject.getString("radio_type");
                list.add(cellInfo);
            }
        } catch (JSONException e) {
            // The list is still returned on failure and keeps the cells parsed before the bad
            // element. For example, if element 2 of 3 lacks "nci", only element 0 comes back.
            LogUtils.d("cellJsonToObject exception :" + e.getMessage());
        }
        return list;
    }

    /**
     * Serializes the cells of gearInfo into a JSON array string that uses the keys
     * cellJsonToObject reads. A null gearInfo or a null cell list throws inside the try, and the
     * result is then "[]".
     */
    public static String cellObjectToJson(GearsInfo gearInfo) {
        JSONArray jsonCellInfoList = new JSONArray();

        try {
            for (MTCellInfo cellInfo : gearInfo.getCell()) {
                // Null entries are dropped, so the stored array can be shorter than the source
                // list.
                if (cellInfo == null)
                    continue;
                JSONObject cellInfoObject = new JSONObject();
                cellInfoObject.put("mnc", cellInfo.mnc);
                cellInfoObject.put("lac", cellInfo.lac);
                cellInfoObject.put("cid", cellInfo.cid);
                cellInfoObject.put("sid", cellInfo.sid);
                cellInfoObject.put("nid", cellInfo.nid);
                cellInfoObject.put("bid", cellInfo.bid);
                cellInfoObject.put("cdmalon", cellInfo.cdmalon);
                cellInfoObject.put("cdmalat", cellInfo.cdmalat);
                cellInfoObject.put("rss", cellInfo.rss);
                cellInfoObject.put("mcc", cellInfo.mcc);
                cellInfoObject.put("pci", cellInfo.pci);
                cellInfoObject.put("tac", cellInfo.tac);
                cellInfoObject.put("ci", cellInfo.ci);
                cellInfoObject.put("nci", cellInfo.nci);
                cellInfoObject.put("radio_type", cellInfo.radio_type);
                LogUtils.d("cell db info" + cellInfoObject.toString());
                jsonCellInfoList.put(cellInfoObject);
            }
        } catch (Exception e) {
            LogUtils.d("cellObjectToJson exception: " + e.getMessage());
        }
        // On an exception partway through, the cells already added are still returned as a valid
        // array string.
        return jsonCellInfoList.toString();
    }

    /**
     * Combines three stored columns into one GearsInfo: wifi and cell lists from their readers,
     * plus the location and the tag that LocationUtils derives from it. Empty wifi or cell strings
     * just give empty lists.
     */
    public static GearsInfo gearJsonToObject(String jsonMyScanResult, String jsonCellInfo, String jsonMtLocation) {
        GearsInfo gearInfo = null;
        try {
            gearInfo = new GearsInfo(wifiJsonToObject(jsonMyScanResult), cellJsonToObject(jsonCellInfo), GearsInfo.MyScanResult.class);
            // locationJsonToObject returns null for unreadable input, and that null is passed on
            // to setLocation and getLocationTag. If anything here throws, the GearsInfo is still
            // returned without the later steps; null comes back only when the constructor itself
            // fails.
            MtLocation mtLocation =  locationJsonToObject(jsonMtLocation);
            gearInfo.setLocation(mtLocation);
            gearInfo.setLocationTag(LocationUtils.getLocationTag(mtLocation));
        } catch (Exception e) {
            LogUtils.d("gearInfoJsonToObject exception :" + e.getMessage());
        }
        return gearInfo;
    }

    /**
     * The limit is read as minutes and defaults to 24 * 60 = 1440, which is 86,400,000 ms. For
     * example, a cacheTime 25 hours old gives an age of 90,000,000 ms, which is greater than the
     * limit, so the result is true.
     */
    public static boolean isNormalCacheExpired(long cacheTime) {
        boolean isOverCache;
        long X = ConfigCenter.getSharePreference().getLong("cache_overdue_time", 24 * 60);  // min
        long Y = 60L * 1000L * X;                                           // ms

        // A configured limit of 0 turns expiry off, and every entry counts as fresh. A negative
        // setting makes any past cacheTime count as expired.
        if (Y == 0)
            return false;

        // The comparison is strict, so an entry exactly at the limit is still fresh. A cacheTime
        // in the future gives a negative age and is never expired.
        isOverCache = (System.currentTimeMillis() - cacheTime > Y);

        LogUtils.d("normal isOverCache:" + (System.currentTimeMillis() - cacheTime) + "," + Y + ", time:" + cacheTime);
        return isOverCache;
    }

    /**
     * Same rule as isNormalCacheExpired, with its own preference key and a default of 10080
     * minutes (7 days, or 604,800,000 ms), where 0 again disables expiry.
     */
    public static boolean isWHCacheExpired(long cacheTime) {
        boolean isOverCache;
        long X = ConfigCenter.getSharePreference().getLong("cache_wh_expired_time", 10080);   // min
        long Y = 60L * 1000L * X;                                               // ms

        if (Y == 0)
            return false;

        isOverCache = (System.currentTimeMillis() - cacheTime > Y);
        LogUtils.d("wh isOverCache:" + (System.currentTimeMillis() - cacheTime) + "," + Y + ", time:" + cacheTime);
        return isOverCache;
    }

    /**
     * Rebuilds an MtLocation from the JSON written by locationObjectToJson. It accepts both shapes
     * that writer produces: a raw "extraInfo" string, or an "extra" object whose keys are copied
     * one by one into the extras bundle.
     */
    public static MtLocation locationJsonToObject(String jsonMtLocation) {

        LogUtils.d("type_name::citycode:locationJsonToObject " + jsonMtLocation);

        MtLocation mtLocation = null;
        Bundle bundle = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonMtLocation);
            // These eight top-level keys are required. Malformed input or a missing "provider"
            // fails before the object exists and gives null. A later missing key gives a partly
            // filled location through the catch below.
            mtLocation = new MtLocation(jsonObject.getString("provider"));
            mtLocation.setAccuracy((float) jsonObject.getDouble("accuracy"));
            mtLocation.setLatitude(jsonObject.getDouble("latitude"));
            mtLocation.setLongitude(jsonObject.getDouble("longitude"));
            mtLocation.setCoordinateType(jsonObject.getInt("coordinateType"));
            mtLocation.setTime(jsonObject.getLong("time"));
            mtLocation.setTraceId(jsonObject.getString("traceId"));
            mtLocation.setSource(jsonObject.getString("source"));
            bundle = new Bundle();
            mtLocation.setExtras(bundle);
            // When "extraInfo" is present, GearsResponseBody.parseGeoInfos fills the location from
            // it and the method returns early, so any "extra" object is ignored.
            if (jsonObject.has("extraInfo")) {
                String extraInfo = jsonObject.getString("extraInfo");
                GearsResponseBody.parseGeoInfos(mtLocation, new JSONObject(extraInfo));
                Bundle extras = mtLocation.getExtras();
                if (extras != null) {
                    // In the extraInfo shape, gpslat and gpslng sit at the top level because
                    // locationObjectToJson writes them there. They default to 0 when absent.
                    extras.putDouble("gpslat", jsonObject.has("gpslat") ? jsonObject.getDouble("gpslat") : 0d);
                    extras.putDouble("gpslng", jsonObject.has("gpslng") ? jsonObject.getDouble("gpslng") : 0d);
                }
                mtLocation.setExtraInfo(extraInfo);
                return mtLocation;
            }
            // With neither "extraInfo" nor "extra", the location is returned with only the empty
            // bundle attached.
            JSONObject extra = jsonObject.optJSONObject("extra");
            if (extra == null) {
                mtLocation.setExtras(bundle);
                return mtLocation;
            }
            // Every optional key falls back to a default when absent. The defaults match those
            // locationObjectToJson uses when reading the bundle, so a write and read round trip
            // keeps sentinel values unchanged.
            bundle.putString("locationType", extra.has("locationType") ? extra.getString("locationType") : "");
            String address = extra.has("address") ? extra.getString("address") : "";
            String country = extra.has("country") ? extra.getString("country") : "";
            String province = extra.has("province") ? extra.getString("province") : "";
            String district = extra.has("district") ? extra.getString("district") : "";
            String city = extra.has("city") ? extra.getString("city") : "";
            String detail = extra.has("detail") ? extra.getString("detail") : "";
            String adcode = extra.has("adcode") ? extra.getString("adcode") : "";
            String townCode = extra.has("towncode") ? extra.getString("towncode") : "";
            String township = extra.has("township") ? extra.getString("township") : "";
            String detailTypeName = extra.has("detail_type_name") ? extra.getString("detail_type_name") : "";
            String citycode = extra.has("citycode") ? extra.getString("citycode") : "";
            String provinceCode = extra.has("provinceCode") ? extra.getString("provinceCode") : "";
            bundle.putString("address", address);
            bundle.putString("country", country);
            bundle.putString("province", province);
            bundle.putString("district", district);
            bundle.putString("city", city);
            bundle.putString("detail", detail);
            bundle.putString("adcode", adcode);
            bundle.putString("detail_type_name", detailTypeName);
            bundle.putString("citycode", citycode);
            bundle.putString("provinceCode", provinceCode);
            bundle.putString("indoors", extra.has("indoors") ? extra.getString("indoors") : "");

            bundle.putString("towncode", townCode);
            bundle.putString("township", township);

            // The sentinels are -1 for the city ids, indoortype and loctype, -1000 for floor, -1.0
            // for distance, and 0 or "" for the rest.
            bundle.putLong("cityid_dp", extra.has("cityid_dp") ? extra.getLong("cityid_dp") : -1L);
            bundle.putLong("cityid_mt", extra.has("cityid_mt") ? extra.getLong("cityid_mt") : -1L);
            bundle.putInt("indoortype", extra.has("indoortype") ? extra.getInt("indoortype") : (-1));
            bundle.putDouble("gpslat", extra.has("gpslat") ? extra.getDouble("gpslat") : 0d);
            bundle.putDouble("gpslng", extra.has("gpslng") ? extra.getDouble("gpslng") : 0d);

            bundle.putString("fromWhere", extra.has("fromWhere") ? extra.getString("fromWhere") : "");
            bundle.putInt("loctype", extra.has("loctype") ? extra.getInt("loctype") : -1);
            bundle.putInt("reqtype", extra.has("reqtype") ? extra.getInt("reqtype") : 0);

            bundle.putInt("step", extra.has("step") ? extra.getInt("step") : 0);
            bundle.putInt("type", extra.has("type") ? extra.getInt("type") : 0);
            bundle.putString("from", extra.has("from") ? extra.getString("from") : "");
            bundle.putString("id", extra.has("id") ? extra.getString("id") : "");
            bundle.putString("idtype", extra.has("idtype") ? extra.getString("idtype") : "");
            bundle.putString("name", extra.has("name") ? extra.getString("name") : "");
            bundle.putDouble("weight", extra.has("weight") ? extra.getDouble("weight") : 0D);
            bundle.putString("typeCode", extra.has("typeCode") ? extra.getString("typeCode") : "");
            bundle.putInt("floor", extra.has("floor") ? extra.getInt("floor") : -1000);
            bundle.putString("mainId", extra.has("mainId") ? extra.getString("mainId") : "");
            bundle.putString("pId", extra.has("pId") ? extra.getString("pId") : "");
            bundle.putString("location", extra.has("location") ? extra.getString("location") : "");
            bundle.putDouble("distance", extra.has("distance") ? extra.getDouble("distance") : -1.0D);
            bundle.putString("mtid", extra.has("mtid") ? extra.getString("mtid") : "");
            bundle.putString("dpid", extra.has("dpid") ? extra.getString("dpid") : "");
            bundle.putString("pName", extra.has("pName") ? extra.getString("pName") : "");
            bundle.putString("pType", extra.has("pType") ? extra.getString("pType") : "");
            bundle.putString("pMtId", extra.has("pMtId") ? extra.getString("pMtId") : "");
            bundle.putString("buildingMtId", extra.has("buildingMtId") ? extra.getString("buildingMtId") : "");
            bundle.putString("bid", extra.has("bid") ? extra.getString("bid") : "");
            bundle.putString("mainName", extra.has("mainName") ? extra.getString("mainName") : "");
            bundle.putString("mainKind", extra.has("mainKind") ? extra.getString("mainKind") : "");
            bundle.putString("p_new_type_name", extra.has("p_new_type_name") ? extra.getString("p_new_type_name") : "");
            bundle.putInt("poiSource", extra.has("poiSource") ? extra.getInt("poiSource") : 0);

            // If the location already carries an MTAddress it is stored as is. Otherwise one is
            // rebuilt from the strings parsed above, including provinceCode and citycode. This
            // makes up for the writer not serializing the parcelable.
            if (mtLocation.getMtAddress() != null) {
                bundle.putParcelable("mtaddress", mtLocation.getMtAddress());
            } else {
                MTAddress mtAddress = new MTAddress(country, province, city, district, detail, adcode, townCode, township, detailTypeName);
                mtAddress.setProvinceCode(provinceCode);
                mtAddress.setCityCode(citycode);
                bundle.putParcelable("mtaddress", mtAddress);
            }

            bundle.putString("dpName", extra.has("dpName") ? extra.getString("dpName") : "");

            // The raw string is kept under "openCityStr" and also handed to
            // LocationUtils.parseOpenCityIntoBundle with the same bundle.
            String openCityStr = extra.optString("openCityStr", "");
            bundle.putString("openCityStr", openCityStr);
            LocationUtils.parseOpenCityIntoBundle(openCityStr, bundle);

            bundle.putString("reqId", extra.has("reqId") ? extra.getString("reqId") : "");

            // "pois" is added only when the location already holds a poi list, because no poi data
            // is read from the JSON.
            if (mtLocation.getPoiList() != null) {
                bundle.putParcelableArrayList("pois", mtLocation.getPoiList());
            }

        } catch (Throwable e) {
            // Any failure after construction returns the partly filled location and skips the
            // final setExtras.
            return mtLocation;
        }
        // extras are set again so the filled bundle replaces the empty one set above
        try {
            mtLocation.setExtras(bundle);
        } catch (Throwable e) {
        }
        return mtLocation;
    }

    /**
     * Writes a location as JSON in one of two shapes that locationJsonToObject reads back: the raw
     * extraInfo string with gpslat and gpslng at the top level, or an "extra" object built from
     * the extras bundle. The two-argument Bundle.getString used below needs API level 12, which
     * the annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static String locationObjectToJson(MtLocation mtLocation) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provider", mtLocation.getProvider());
            jsonObject.put("accuracy", mtLocation.getAccuracy());
            // JSONObject.put rejects NaN with a JSONException, so a NaN coordinate is written as 0
            // to keep the build from aborting.
            jsonObject.put("latitude", (Double.isNaN(mtLocation.getLatitude())) ? 0d : mtLocation.getLatitude());
            jsonObject.put("longitude", (Double.isNaN(mtLocation.getLongitude())) ? 0d : mtLocation.getLongitude());
            jsonObject.put("coordinateType", mtLocation.getCoordinateType());
            jsonObject.put("time", mtLocation.getTime());
            jsonObject.put("traceId", mtLocation.getTraceId());
            jsonObject.put("source", mtLocation.getSource());
            Bundle extras = mtLocation.getExtras();
            // A non-empty extraInfo takes priority and the bundle keys are not written. The reader
            // returns early in the same case, so both sides pick the same shape.
            if (!TextUtils.isEmpty(mtLocation.getExtraInfo())) {
                jsonObject.put("extraInfo", mtLocation.getExtraInfo());
                if (extras != null) {
                    jsonObject.put("gpslat", extras.getDouble("gpslat", 0));
                    jsonObject.put("gpslng", extras.getDouble("gpslng", 0));
                }
            } else {
                JSONObject extra = new JSONObject();
                // With no extras bundle, "extra" is written as an empty object, and the reader
                // then fills every key with its default.
                if (extras != null) {
                    extra.put("locationType", extras.getString("locationType", ""));
                    extra.put("address", extras.getString("address", ""));
                    extra.put("country", extras.getString("country", ""));
                    extra.put("province", extras.getString("province", ""));
                    extra.put("district", extras.getString("district", ""));
                    extra.put("city", extras.getString("city", ""));
                    extra.put("detail", extras.getString("detail", ""));
                    extra.put("adcode", extras.getString("adcode", ""));
                    extra.put("detail_type_name", extras.getString("detail_type_name", ""));
                    extra.put("citycode", extras.getString("citycode", ""));
                    extra.put("provinceCode", extras.getString("provinceCode", ""));
                    extra.put("indoors", extras.getString("indoors", ""));
                    extra.put("cityid_dp", extras.getLong("cityid_dp", -1L));
                    extra.put("cityid_mt", extras.getLong("cityid_mt", -1L));
                    extra.put("indoortype", extras.getInt("indoortype", -1));
                    extra.put("gpslat", extras.getDouble("gpslat", 0));
                    extra.put("gpslng", extras.getDouble("gpslng", 0));
                    extra.put("fromWhere", extras.getString("fromWhere", ""));
                    extra.put("loctype", extras.getInt("loctype", -1));
                    extra.put("reqtype", extras.getInt("reqtype", 0));

                    extra.put("step", extras.getInt("step", 0));
                    extra.put("type", extras.getInt("type", 0));
                    extra.put("from", extras.getString("from", ""));
                    extra.put("id", extras.getString("id", ""));
                    extra.put("idtype", extras.getString("idtype", ""));
                    extra.put("name", extras.getString("name", ""));
                    extra.put("weight", extras.getDouble("weight", 0));
                    extra.put("typeCode", extras.getString("typeCode", ""));
                    extra.put("floor", extras.getInt("floor", -1000));
                    extra.put("mainId", extras.getString("mainId", ""));
                    extra.put("pId", extras.getString("pId", ""));
                    extra.put("location", extras.getString("location", ""));
                    extra.put("distance", extras.getDouble("distance", -1.0D));
                    extra.put("mtid", extras.getString("mtid", ""));
                    extra.put("dpid", extras.getString("dpid", ""));
                    extra.put("pName", extras.getString("pName", ""));
                    extra.put("pType", extras.getString("pType", ""));
                    extra.put("pMtId", extras.getString("pMtId", ""));
                    extra.put("buildingMtId", extras.getString("buildingMtId", ""));
                    extra.put("bid", extras.getString("bid", ""));
                    extra.put("mainName", extras.getString("mainName", ""));
                    extra.put("mainKind", extras.getString("mainKind", ""));
                    extra.put("p_new_type_name", extras.getString("p_new_type_name", ""));
                    extra.put("poiSource", extras.getInt("poiSource", 0));

                    // towncode and township are taken from the MTAddress parcelable rather than
                    // from bundle strings. When there is no parcelable they are left out, and the
                    // reader falls back to "". The parcelable itself and any poi list are not
                    // written.
                    MTAddress mtAddress = (MTAddress) extras.getParcelable("mtaddress");
                    if (mtAddress != null) {
                        extra.put("towncode", mtAddress.getTownCode());
                        extra.put("township", mtAddress.getTownShip());
                    }
                    extra.put("dpName", extras.getString("dpName", ""));
                    extra.put("openCityStr", extras.getString("openCityStr", ""));
                    extra.put("reqId", extras.getString("reqId", ""));
                }
                jsonObject.put("extra", extra);
            }

        } catch (Exception e) {
        }
        // Any exception, including one from a null mtLocation, ends the build early. The keys
        // added so far are returned, so a null location gives "{}".
        return jsonObject.toString();
    }

    /**
     * Rebuilds the wifi scan list written by wifiObjectToJson. An empty or null string gives an
     * empty list. A bad element stops parsing, and the entries read before it are kept.
     */
    public static List<GearsInfo.MyScanResult> wifiJsonToObject(String jsonWifiInfo) {
        List<GearsInfo.MyScanResult> list = new ArrayList<GearsInfo.MyScanResult>();

        if (TextUtils.isEmpty(jsonWifiInfo))
            return list;
        try {
            JSONArray jsonList = new JSONArray(jsonWifiInfo);

            for (int i = 0; i < jsonList.length(); i++) {
                JSONObject jsonWifiInfoObject;
                jsonWifiInfoObject = jsonList.getJSONObject(i);
                // SSID, BSSID, level and frequency are all required, and they are passed to the
                // constructor in that order, which differs from the order the writer emits them.
                GearsInfo.MyScanResult wifiInfo = new GearsInfo.MyScanResult(jsonWifiInfoObject.getString("SSID"), jsonWifiInfoObject.getString("BSSID"),
                        jsonWifiInfoObject.getInt("level"), jsonWifiInfoObject.getInt("frequency"));
                list.add(wifiInfo);
            }

        } catch (JSONException e) {
            LogUtils.d("wifiJsonToObject exception :" + e.getMessage());
        }

        return list;
    }

    /**
     * Serializes the wifi scans of gearInfo with the keys wifiJsonToObject reads, skipping null
     * entries. A null gearInfo or a null wifi list gives "[]", and a failure partway keeps the
     * entries already added.
     */
    public static String wifiObjectToJson(GearsInfo gearInfo) {
        JSONArray jsonWifiInfoList = new JSONArray();
        try {
            for (GearsInfo.MyScanResult wifiInfo : gearInfo.getWifi()) {
                if (wifiInfo == null)
                    continue;
                JSONObject jsonWifiInfo = new JSONObject();
                jsonWifiInfo.put("SSID", wifiInfo.SSID);
                jsonWifiInfo.put("BSSID", wifiInfo.BSSID);
                jsonWifiInfo.put("frequency", wifiInfo.frequency);
                jsonWifiInfo.put("level", wifiInfo.level);
                jsonWifiInfoList.put(jsonWifiInfo);
            }
        } catch (Exception e) {
            LogUtils.d("wifiObjectToJson exception: " + e.getMessage());
        }
        return jsonWifiInfoList.toString();
    }
}
