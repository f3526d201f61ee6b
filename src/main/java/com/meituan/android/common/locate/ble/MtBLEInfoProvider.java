package com.meituan.android.common.locate.ble;

import com.meituan.android.common.locate.provider.BeaconInfo;

import java.util.ArrayList;
import java.util.List;

/** The beacons and Bluetooth devices seen lately, as the Bluetooth provider keeps them, strongest first. */
public class MtBLEInfoProvider {
    private static final MtBLEInfoProvider INSTANCE = new MtBLEInfoProvider();

    public static MtBLEInfoProvider getInstance() {
        return INSTANCE;
    }

    public List<BeaconInfo> getBeaconInfoList() {
        BluetoothProvider provider = BluetoothProvider.getInstance();
        return provider == null ? new ArrayList<BeaconInfo>() : provider.getBluetoothList();
    }

    public int getBeaconInfoNum() {
        return getBeaconInfoList().size();
    }
}
