/*
 * Records per Loader whether reverse geo information is wanted and answers whether it is needed.
 * Outside the oversea build needGeoInfo returns true regardless of the map. In the oversea build
 * it is true as soon as one Loader's flag is true and false when none is or the map is empty. Map
 * exceptions are logged, and a failed scan falls back to true.
 */
package com.meituan.android.common.locate.strategy;

import androidx.loader.content.Loader;

import com.meituan.android.common.locate.LocalConfig;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one reverse-geo flag per Loader key.
 */
public class ReGeoInfoStrategy {

    private ReGeoInfoStrategy() {
    }

    private static volatile ReGeoInfoStrategy reGeoInfoStrategy = null;

    public static ReGeoInfoStrategy getInstance() {
        if (reGeoInfoStrategy == null) {
            synchronized (ReGeoInfoStrategy.class) {
                if (reGeoInfoStrategy == null) {
                    reGeoInfoStrategy = new ReGeoInfoStrategy();
                }
            }
        }
        return reGeoInfoStrategy;
    }

    /**
     * Keyed by Loader, so adding again for the same Loader overwrites its flag.
     */
    private final Map<Loader, Boolean> geoMap = new ConcurrentHashMap<>();
    public void addReGeoInfo(Loader pageContext, boolean needGeoInfo) {
        try {
            geoMap.put(pageContext, needGeoInfo);
        } catch (Exception e) {
            LocateLogUtil.log2Logan("SystemLocatorV3::addReGeoInfo:: Exception: " + e.toString(), 3);
        }
    }

    public boolean needGeoInfo() {
        if(LocalConfig.IS_OVERSEA_VERSION){
            try {
                boolean flag = false;
                for (Map.Entry<Loader, Boolean> entry : geoMap.entrySet()) {
                    // OR-ing and breaking on the first true stops the scan early, e.g. {false,
                    // true, false} ends at the true entry.
                    flag |= entry.getValue();
                    if (flag) {
                        break;
                    }
                }

                return flag;
            } catch (Exception e) {
                LocateLogUtil.log2Logan("SystemLocatorV3::needGeoInfo:: Exception: " + e.toString(), 3);
            }
        }

        // Reached outside the oversea build or after the scan threw.
        return true;
    }

    public void removeReGeoInfo(Loader pageContext) {
        try {
            geoMap.remove(pageContext);
        } catch (Exception e) {
            LocateLogUtil.log2Logan("SystemLocatorV3::removeReGeoInfo:: Exception: " + e.toString(), 3);
        }
    }

}
