/*
 * Collects the first timing values of one BLE scan round and reports them to Babel once per round.
 * onBleStart resets the three timings to -1 and reopens the one-shot gate. Each timing setter
 * stores its value and calls report once none of the three is still -1. report checks the config
 * switch, closes the gate, then sends the base fields, the timings and the filter parameters
 * stored by setHornParam.
 */
package com.meituan.android.common.locate.platform.logs;

import com.meituan.android.common.locate.platform.babel.BabelReporter;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.BLEScanConfig;
import com.meituan.android.common.locate.util.GsonUtil;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class BleDataWrapper extends LogDataBase {
    private static final String TAG = "BleDataWrapper";
    /**
     * -1 marks a timing not yet set in the current round; onBleStart restores it.
     */
    private long bleFirst = -1;
    private long beaconFirst = -1;
    private long firstValidTime = -1;
    private boolean isBeacon;
    private int filterSmallRssiBle;
    private boolean isFilterNoNameBle;

    /**
     * One-shot gate: true once a report has gone out in this round, cleared by onBleStart.
     */
    private volatile AtomicBoolean isHaveSend = new AtomicBoolean();

    /**
     * Holder-class idiom: the instance is built when getInstance first touches this class.
     */
    public static final class InstanceHolder {
        public static final BleDataWrapper instance = new BleDataWrapper();
    }

    public static BleDataWrapper getInstance() {
        return BleDataWrapper.InstanceHolder.instance;
    }

    private BleDataWrapper() {}

    public void onBleStart() {
        isHaveSend.set(false);
        bleFirst = -1;
        beaconFirst = -1;
        firstValidTime = -1;
    }

    @Override
    public void report() {
        // Checked before the gate is closed, so while Babel is switched off nothing is marked sent
        // and a later setter call can still report.
        if (!BLEScanConfig.getInstance(ContextProvider.getContext()).isOpenBabel()) {
            return;
        }

        if (isHaveSend.get()) {
            return;
        }

        // Set before the map is built, so a failure inside the try block still leaves this round
        // marked sent.
        isHaveSend.set(true);

        try {
            ConcurrentHashMap<String, String> data = new ConcurrentHashMap<>();
            // Adds the base sdkver and suuid entries first, skipping any that are null.
            super.putData2Map(data);
            data.put("ble_first", String.valueOf(bleFirst));
            data.put("beacon_first", String.valueOf(beaconFirst));
            data.put("first_valid_time", String.valueOf(firstValidTime));
            data.put("is_beacon", String.valueOf(isBeacon));
            data.put("filterSmallRssiBle", String.valueOf(filterSmallRssiBle));
            data.put("isFilterNoNameBle", String.valueOf(isFilterNoNameBle));

            BabelReporter.reportCategory(LogDataBase.Category, data);
            LogUtils.d("ble_data:" + GsonUtil.getGson().toJson(data));
        }
        catch (Exception e) {
            // Errors are only logged to Logan, not rethrown to the setter that triggered the
            // report.
            LocateLogUtil.log2Logan("BleDataWrapper::exception" + e.getMessage(), 3);
        }
    }

    public void setBeaconFirst(long beaconFirst) {
        this.beaconFirst = beaconFirst;
        // Whichever setter supplies the last missing timing fires the report. For example, with
        // bleFirst=120 and firstValidTime=300 already set and beaconFirst=-1, setBeaconFirst(150)
        // triggers it.
        if (bleFirst != -1 && beaconFirst != -1 && firstValidTime != -1) {
            report();
        }
    }

    public void setBleFirst(long bleFirst) {
        this.bleFirst = bleFirst;
        if (bleFirst != -1 && beaconFirst != -1 && firstValidTime != -1) {
            report();
        }
    }

    public void setFirstValid(long firstValidTime, boolean isBeacon) {
        this.firstValidTime = firstValidTime;
        this.isBeacon = isBeacon;
        // firstValidTime here is the parameter, equal to the field just assigned.
        if (bleFirst != -1 && beaconFirst != -1 && firstValidTime != -1) {
            report();
        }
    }

    /**
     * Stored only for the report payload; this setter never triggers a report.
     */
    public void setHornParam(int filterSmallRssiBle, boolean isFilterNoNameBle) {
        this.filterSmallRssiBle = filterSmallRssiBle;
        this.isFilterNoNameBle = isFilterNoNameBle;
    }
}
