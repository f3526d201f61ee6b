package com.meituan.retail.c.android.poi.base;

import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores offered for the home's address: the list last offered, and the store the user took
 * from it with its place in the list.
 */
public final class PoiBaseUtils {
    private static final List<PoiInfo> poiList = new ArrayList<>();
    private static long selectedPoiId = -1;
    private static Integer selectedSource;

    private PoiBaseUtils() {
    }

    /** The type of the store with that id among the offered and the chosen stores; -1 if it is none of them. */
    public static int getPoiType(long poiId) {
        PoiInfo info = find(poiList, poiId);
        if (info == null) {
            PoiEntity current = PoiManager.getCurrent();
            PoiLocation location = current == null ? null : current.getPoiLocation();
            info = location == null ? null : find(location.poiInfoList, poiId);
        }
        return info == null ? -1 : info.poiType;
    }

    public static void setPoiIdAndSource(long poiId, Integer source) {
        selectedPoiId = poiId;
        selectedSource = source;
    }

    /** Keeps the offered stores, with the one chosen among them. */
    public static void setPoiList(List<PoiInfo> list, long poiId) {
        poiList.clear();
        if (list != null) {
            poiList.addAll(list);
        }
        selectedPoiId = poiId;
    }

    private static PoiInfo find(List<PoiInfo> list, long poiId) {
        if (list != null) {
            for (PoiInfo info : list) {
                if (info != null && info.poiId == poiId) {
                    return info;
                }
            }
        }
        return null;
    }
}
