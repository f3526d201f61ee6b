package com.meituan.android.common.locate.displacement;

import android.content.Context;

import com.meituan.android.common.locate.model.GearsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tells whether the device has moved from where a cached wifi scan was taken: both scans are cut
 * to their strongest access points, and the share of access points they have in common (of all
 * they hold) must reach the threshold.
 */
public class DisplacementRecognitionController {
    /** infoMap key of the similarity found. */
    public static final int INFO_SIMILARITY = 54;
    private static volatile DisplacementRecognitionController sInstance;

    private DisplacementRecognitionController() {
    }

    public static DisplacementRecognitionController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DisplacementRecognitionController.class) {
                if (sInstance == null) {
                    sInstance = new DisplacementRecognitionController();
                }
            }
        }
        return sInstance;
    }

    /** The count strongest of the scan (all when count is not positive); the wifi type is not used to filter. */
    public List<GearsInfo.MyScanResult> filterSpecificWifi(int count, List<GearsInfo.MyScanResult> scan, String wifiType) {
        List<GearsInfo.MyScanResult> sorted = new ArrayList<>();
        if (scan == null) {
            return sorted;
        }
        for (GearsInfo.MyScanResult r : scan) {
            if (r != null && r.BSSID != null) {
                sorted.add(r);
            }
        }
        Collections.sort(sorted, (a, b) -> b.level - a.level);
        return count > 0 && sorted.size() > count ? new ArrayList<>(sorted.subList(0, count)) : sorted;
    }

    public boolean isSimilarByModel(List<GearsInfo.MyScanResult> a, List<GearsInfo.MyScanResult> b,
                                    double threshold, Map<Integer, String> infoMap) {
        Set<String> sa = bssids(a);
        Set<String> sb = bssids(b);
        Set<String> union = new HashSet<>(sa);
        union.addAll(sb);
        sa.retainAll(sb);
        double similarity = union.isEmpty() ? 0 : (double) sa.size() / union.size();
        if (infoMap != null) {
            infoMap.put(INFO_SIMILARITY, String.valueOf(similarity));
        }
        return !union.isEmpty() && similarity >= threshold;
    }

    private static Set<String> bssids(List<GearsInfo.MyScanResult> list) {
        Set<String> set = new HashSet<>();
        if (list != null) {
            for (GearsInfo.MyScanResult r : list) {
                if (r != null && r.BSSID != null) {
                    set.add(r.BSSID.toLowerCase());
                }
            }
        }
        return set;
    }
}
