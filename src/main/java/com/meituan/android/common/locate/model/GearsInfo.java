/*
 * Holds one snapshot of wifi scans and cell info with an attached location, its geohash, a DB id,
 * a type and a tag. Wifi entries are always copied into MyScanResult objects: the generic
 * constructor takes platform ScanResult or existing MyScanResult lists, chosen by the class
 * argument, and setWifi takes ScanResult. getWifiJson serialises those entries to a JSON array
 * string. Setting a non-null location also recomputes the geohash, and equals and hashCode cover
 * every instance field.
 */
package com.meituan.android.common.locate.model;

import android.net.wifi.ScanResult;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class GearsInfo {
    private static final String TAG = "GearsInfo ";

    /**
     * Null after the no-argument constructor; the list constructor always sets it to a list,
     * possibly empty.
     */
    private List<MyScanResult> wifi;
    private String wifiType = "";
    /**
     * Final, so the cell list chosen at construction can never be replaced; it is null for the
     * no-argument constructor.
     */
    private final List<MTCellInfo> cell;
    private MtLocation location;
    private long mDbId;
    private String geoHash;
    /**
     * Defaults to POST unless setGearsType changes it.
     */
    private GearsType gearsType = GearsType.POST;
    private int locationTag = 0;

    public GearsInfo() {
        this.cell = null;
    }

    // The class argument tells whether list holds ScanResult or MyScanResult elements
    public <T> GearsInfo(List<T> list, List<MTCellInfo> mtCell, Class wifiType) {
        // The Class parameter shadows the String field wifiType, which keeps its empty default. A
        // null list or a class matching neither branch leaves wifi empty.
        wifi = new ArrayList<>();
        if ((ScanResult.class == wifiType) && list != null) {
            for (ScanResult ele : (List<ScanResult>) list) {
                // SSIDs are normalised through WifiUtils here, whereas setWifi copies the raw
                // SSID.
                String ssid = WifiUtils.getRightSsid(ele);
                MyScanResult re = new MyScanResult(ssid, ele.BSSID, ele.level, ele.frequency);

                this.wifi.add(re);
            }
        }

        if ((MyScanResult.class == wifiType) && list != null) {
            for (T ele : list) {
                // Each element is copied into a new MyScanResult, so later field changes to the
                // source objects do not show up in this list.
                MyScanResult re = new MyScanResult(((MyScanResult) ele).SSID, ((MyScanResult) ele).BSSID,
                        ((MyScanResult) ele).level, ((MyScanResult) ele).frequency);
                this.wifi.add(re);
            }
        }
        // The cell list is stored by reference, not copied.
        this.cell = mtCell;
    }

    public List<MTCellInfo> getCell() {
        return cell;
    }

    public long getDbId() {
        return mDbId;
    }

    public GearsType getGearsType() {
        return gearsType;
    }

    public String getGeoHash() {
        return geoHash;
    }

    public MtLocation getLocation() {
        return location;
    }

    public int getLocationTag() {
        return locationTag;
    }

    public List<MyScanResult> getWifi() {
        return wifi;
    }

    /**
     * Null or empty wifi yields "[]". Entries with a null BSSID are skipped, and age is always 0.
     * Example: two scans, one without a BSSID, give an array with one object.
     */
    public String getWifiJson() {
        JSONArray wifiJson = new JSONArray();
        if (this.wifi == null || this.wifi.isEmpty()) {
            return wifiJson.toString();
        } else {
            for (MyScanResult wifi : this.wifi) {
                if (wifi.BSSID == null) {
                    continue;
                }
                try {
                    JSONObject scan = new JSONObject();
                    scan.put("bssid", wifi.BSSID);
                    scan.put("ssid", wifi.SSID);
                    scan.put("rssi", wifi.level);
                    scan.put("age", 0);
                    wifiJson.put(scan);
                } catch (Exception e) {
                    LocateLogUtil.log2Logan("GearsInfo getWifiJson exception: " + e.getMessage());
                }
            }
        }
        return wifiJson.toString();
    }

    public String getWifiType() {
        return wifiType;
    }

    /**
     * Get a hash code for this object.
     *
     * @return int - the hash code for this object.
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike.
        return Objects.hash(mDbId, location, wifi, wifiType, cell, geoHash, gearsType, locationTag);
    }

    /**
     * Compare this object to another for equality.
     *
     * @param obj - the object to compare to.
     * @return boolean - true if equal, false if not or obj is null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        // Comparing classes exactly means an instance of a subclass never equals a plain
        // GearsInfo.
        if (getClass() != obj.getClass()) return false;
        GearsInfo gearsInfo = (GearsInfo) obj;
        return mDbId == gearsInfo.mDbId &&
                locationTag == gearsInfo.locationTag &&
                Objects.equals(location, gearsInfo.location) &&
                Objects.equals(wifi, gearsInfo.wifi) &&
                Objects.equals(wifiType, gearsInfo.wifiType) &&
                Objects.equals(cell, gearsInfo.cell) &&
                Objects.equals(geoHash, gearsInfo.geoHash) &&
                gearsType == gearsInfo.gearsType;
    }

    public void setDbId(long mDbId) {
        this.mDbId = mDbId;
    }

    public void setGearsType(GearsType gearsType) {
        this.gearsType = gearsType;
    }

    public void setGeoHash(String geoHash) {
        this.geoHash = geoHash;
    }

    public void setLocation(MtLocation location) {
        this.location = location;
        // A null location leaves the existing geoHash as it was.
        if(location != null){
            Geohash geohash = Geohash.from(location.getLatitude(), location.getLongitude());
            setGeoHash(geohash.toBase32String());
        }
    }

    public void setLocationTag(int locationTag) {
        this.locationTag = locationTag;
    }

    /**
     * A null list throws NullPointerException from the for-each loop; SSIDs are copied without
     * WifiUtils normalisation.
     */
    public void setWifi(List<ScanResult> wifi) {
        List<MyScanResult> scans = new ArrayList<>();
        for (ScanResult scan : wifi) {
            MyScanResult result = new MyScanResult(scan.SSID, scan.BSSID, scan.level, scan.frequency);
            scans.add(result);
        }
        this.wifi = scans;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    /**
     * The type strings match the "post_after_db" tag that PostAfterDbTask writes into reports and
     * location extras.
     */
    public enum GearsType {
        POST("post"),
        POST_AFTER_DB("post_after_db"),
        GPS_GEO("gps_geo");
        private final String type;

        GearsType(String type) {
            this.type = type;
        }

        public String getType() {
            return this.type;
        }
    }

    /**
     * Plain mutable holder of the four scan fields used for JSON output; equality is object
     * identity.
     */
    public static class MyScanResult {
        public String SSID;
        public String BSSID;
        public int level;
        public int frequency;

        public MyScanResult(String SSID, String BSSID, int level, int frequency) {
            this.BSSID = BSSID;
            this.level = level;
            this.frequency = frequency;
            this.SSID = SSID;
        }

        @Override
        public String toString() {
            return "MyScanResult{" +
                    "SSID='" + SSID + '\'' +
                    ", BSSID='" + BSSID + '\'' +
                    ", level=" + level +
                    ", frequency=" + frequency +
                    '}';
        }
    }
}
