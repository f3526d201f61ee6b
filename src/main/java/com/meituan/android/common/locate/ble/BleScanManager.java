/*
 * Builds the JSON array of nearby beacons and classic Bluetooth devices that is attached to
 * location data. getBeaconJsonArray(source, size) takes recent entries from MtBLEInfoProvider up
 * to size, then appends up to a source-specific number of entries from BluetoothProvider, which
 * arrive sorted by signal strength. The one-argument variants only pick size from fingerprint or
 * scan config, and every public method synchronizes on the one shared instance.
 */
package com.meituan.android.common.locate.ble;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.provider.BeaconInfo;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.provider.LocationFingerprintControl;
import com.meituan.android.common.locate.reporter.BLEScanConfig;
import com.meituan.android.common.locate.reporter.FingerprintConfig;

import java.util.List;

import org.json.JSONArray;

public class BleScanManager {

    public synchronized int getBleSize() {
        return MtBLEInfoProvider.getInstance().getBeaconInfoNum();
    }

    public synchronized JSONArray getBeaconJsonArray(@NonNull BleSource source, int size) {
        JSONArray beaconJSONArray = new JSONArray();
        try {
            long systemTime = System.currentTimeMillis();
            List<BeaconInfo> beaconInfoList = MtBLEInfoProvider.getInstance().getBeaconInfoList();
            int realizeSize = 0;
            int index = 0;
            while (index < beaconInfoList.size()) {
                // An entry counts only if its updateTime lies within the configured valid time of
                // the moment the method started; stale entries are skipped without using up the
                // size budget.
                if (systemTime - beaconInfoList.get(index).updateTime < BLEScanConfig.getInstance(ContextProvider.getContext()).getBusinessGetBleValidTime()) {
                    // The cap is checked only when another fresh entry turns up, so with size 3
                    // and five fresh named entries, three are added and the loop stops at the
                    // fourth.
                    if (realizeSize >= size) {
                        break;
                    }
                    BeaconInfo beaconInfo = beaconInfoList.get(index);
                    // With the no-name filter on, an entry whose major and minor are both -1 and
                    // whose local name is empty is left out and does not count toward size.
                    if (beaconInfo != null && !(BLEScanConfig.getInstance(ContextProvider.getContext()).isFilterNoNameBle() && beaconInfo.minor == -1 && beaconInfo.major == -1 && TextUtils.isEmpty(beaconInfo.localName))) {
                        beaconJSONArray.put(beaconInfoList.get(index).convert2Json());
                        realizeSize++;
                    }
                }
                index++;
            }

            int blueBroadcastSize = BLEScanConfig.getInstance(ContextProvider.getContext()).getBlueCap(source);
            List<BeaconInfo> blueList = BluetoothProvider.getInstance().getBluetoothList();
            index = 0;
            // The count restarts at zero, so Bluetooth entries have their own cap from getBlueCap
            // and do not share the beacon budget.
            realizeSize = 0;
            while (index < blueList.size() && realizeSize < blueBroadcastSize) {
                BeaconInfo blueInfo = blueList.get(index);
                if (blueInfo != null) {
                    beaconJSONArray.put(blueInfo.convert2Json());
                    realizeSize++;
                }
                index++;
            }
        } catch (Exception e) {
            // On any failure the entries added before it are still returned.
            LocationFingerprintControl.reportFingerprint("addBeaconInfoForLocate exception", Log.getStackTraceString(e));
        }
        return beaconJSONArray;
    }

    private BleScanManager() {
    }

    public enum BleSource {
        POST,
        FINGERPRINT,
        STORE
    }

    public static final class InstanceHolder {
        public static final BleScanManager INSTANCE = new BleScanManager();
    }

    public static BleScanManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized JSONArray getFingerprintBeaconJsonArray(@NonNull BleSource source) {
        return getBeaconJsonArray(source, FingerprintConfig.getInstance().getFingerprintBleCapacity());
    }

    public synchronized JSONArray getBeaconJsonArray(@NonNull BleSource source) {
        return getBeaconJsonArray(source, BLEScanConfig.getInstance(ContextProvider.getContext()).getBleCapacity());
    }
}
