/*
 * Sends metric reports to DataCollector when raptor reporting is enabled. The eagerly created
 * singleton builds a short SDK version string and reads the enable flag once in its constructor.
 * Debug builds turn the flag on, while other builds follow the open_raptor_data preference, which
 * defaults to false. send stamps each dimension map with sdkver and the package name, then passes
 * it with the metric values to DataCollector.
 */
package com.meituan.android.common.locate.platform.logs;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.provider.ApplicationInfos;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.mapsdk.mapcore.report.BabelMetricModel;
import com.sankuai.meituan.mapfoundation.datacollector.DataCollector;

import java.util.Map;

public class LocateCatMonitorService {
    private static final String TAG = "LocateCatMonitorService ";
    /**
     * Created when the class loads, so getInstance normally finds it already set.
     */
    private static volatile LocateCatMonitorService _instance = new LocateCatMonitorService();
    private String sVersion = null;

    private SharedPreferences mPreference;
    private boolean mIsOpenRaptor;
    private static final int MONITOR_APP_ID = 439;

    private LocateCatMonitorService() {
        genVersion();
        initOpenRaptorConfig();// raptor相关配置
    }

    /**
     * Keeps at most the first three dot-separated parts. For example, 2.1261.1 splits into 2, 1261
     * and 1 and is rejoined as 2.1261.1, while a four-part string would lose its last part.
     */
    private void genVersion() {
        String ver = "2.1261.1";
        String[] subS = ver.split("\\.");
        StringBuilder mbuilder = new StringBuilder(16);
        for (int i = 0; i < 3 && i < subS.length; i++) {
            if (i != 0) {
                mbuilder.append(".");
            }
            mbuilder.append(subS[i]);
        }
        sVersion = mbuilder.toString();
    }

    public static LocateCatMonitorService getInstance() {
        if (_instance == null) {
            synchronized (LocateCatMonitorService.class) {
                if (_instance == null) {
                    _instance = new LocateCatMonitorService();
                }
            }
        }
        return _instance;
    }

    private void initOpenRaptorConfig() {
        Context context = ContextProvider.getContext();
        // Without a context the flag stays false, and because this runs only from the constructor,
        // send stays disabled for the singleton's lifetime.
        if (context == null) {
            return;
        }
        // If no preference store is available the flag also stays false, even in debug builds.
        mPreference = ConfigCenter.getSharePreference();
        if (mPreference != null) {
            if (LocationUtils.isDebugVersion(context)) {
                mIsOpenRaptor = true;
            } else {
                mIsOpenRaptor = mPreference.getBoolean("open_raptor_data", false);
            }
        }
    }

    public void send(Map<String, String> dimensionByEnum, Map<String, Float> mapIndex) {

        // The flag is fixed at construction; later preference changes are not seen here.
        if (!mIsOpenRaptor) {
            return;
        }

        // Writes into the caller's dimension map, so it must be non-null and mutable.
        dimensionByEnum.put("sdkver", sVersion);// 设定版本号
        dimensionByEnum.put("app", ApplicationInfos.getPackageName());
        DataCollector.sendReport(MONITOR_APP_ID, new BabelMetricModel(dimensionByEnum, mapIndex));
        LogUtils.d(TAG + " DataCollector send!");
    }

}
