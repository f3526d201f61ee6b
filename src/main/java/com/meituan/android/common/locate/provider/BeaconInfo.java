/*
 * Holds one scan sighting, fixed at construction except for kind, which is set later and goes into
 * the JSON. convert2Json writes only a subset of the fields. equals and hashCode give identity by
 * type, mac, uuid, localName, major and minor, so sightings that differ only in rssi, time or kind
 * collapse into one entry of a HashSet.
 */
package com.meituan.android.common.locate.provider;

import org.json.JSONException;
import org.json.JSONObject;

/** One beacon or Bluetooth device seen in a scan. Two sightings of the same device are equal. */
public class BeaconInfo {
    public enum Type {
        BLUETOOTH, IBEACON
    }

    public final Type type;
    public final long updateTime;
    public final String mac;
    public final String uuid;
    public final int major;
    public final int minor;
    public final int txPower;
    public final int rssi;
    public final String serviceUuid;
    public final String localName;
    public final String manufacturer;
    public final byte[] scanRecord;
    public final String serviceData;
    public final String extra;
    public final boolean connectable;
    /**
     * The only mutable field; it is left out of equals and hashCode, so changing it does not move
     * the object within a hash set.
     */
    private int kind;

    public BeaconInfo(Type type, long updateTime, String mac, String uuid, int major, int minor, int txPower,
                      int rssi, String serviceUuid, String localName, String manufacturer, byte[] scanRecord,
                      String serviceData, String extra, boolean connectable) {
        this.type = type;
        this.updateTime = updateTime;
        this.mac = mac;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.txPower = txPower;
        this.rssi = rssi;
        this.serviceUuid = serviceUuid;
        this.localName = localName;
        this.manufacturer = manufacturer;
        this.scanRecord = scanRecord;
        this.serviceData = serviceData;
        this.extra = extra;
        this.connectable = connectable;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public JSONObject convert2Json() {
        JSONObject json = new JSONObject();
        try {
            // Android's JSONObject.put drops the key when the value is null, so a null type, mac,
            // uuid or name is absent from the JSON rather than present as null.
            json.put("type", type == null ? null : type.name());
            json.put("time", updateTime);
            json.put("mac", mac);
            json.put("uuid", uuid);
            json.put("major", major);
            json.put("minor", minor);
            json.put("txpower", txPower);
            json.put("rssi", rssi);
            json.put("name", localName);
            json.put("kind", kind);
        } catch (JSONException e) {
            // keys and values are plain
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BeaconInfo)) {
            return false;
        }
        BeaconInfo b = (BeaconInfo) o;
        // String.valueOf turns null into "null", so two sightings with null mac compare equal
        // instead of throwing.
        return type == b.type && major == b.major && minor == b.minor
                && String.valueOf(mac).equals(String.valueOf(b.mac))
                && String.valueOf(uuid).equals(String.valueOf(b.uuid))
                && String.valueOf(localName).equals(String.valueOf(b.localName));
    }

    @Override
    public int hashCode() {
        // Type is left out, which keeps this consistent with equals; for example mac "aa:bb", null
        // uuid and name, major 1, minor 2 hash the text "aa:bb|null|null|1|2".
        return (String.valueOf(mac) + '|' + uuid + '|' + localName + '|' + major + '|' + minor).hashCode();
    }
}
