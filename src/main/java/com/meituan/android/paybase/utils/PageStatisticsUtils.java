package com.meituan.android.paybase.utils;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/** Page facts of pay pages for the statistics SDK. */
public final class PageStatisticsUtils {

    private PageStatisticsUtils() {
    }

    /** The page's reports go to channelName and carry lab. */
    public static void reportPageInfo(String pageInfoKey, HashMap<String, Object> lab, String channelName) {
        Statistics.setDefaultChannelName(pageInfoKey, channelName);
        Statistics.setValLab(pageInfoKey, (Map<String, Object>) lab);
    }
}
