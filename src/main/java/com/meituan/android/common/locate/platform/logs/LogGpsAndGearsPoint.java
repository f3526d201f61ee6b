package com.meituan.android.common.locate.platform.logs;

import com.meituan.android.common.locate.platform.babel.BabelReporter;

import java.util.concurrent.ConcurrentHashMap;

/** Reports of the GPS and Gears paths: how long a reverse geocode took and what it gave. */
public class LogGpsAndGearsPoint extends LogDataBase {
    private static final LogGpsAndGearsPoint INSTANCE = new LogGpsAndGearsPoint();

    public static LogGpsAndGearsPoint getInstance() {
        return INSTANCE;
    }

    public void reportGeoCostTime(long costTime, int geoType) {
        ConcurrentHashMap<String, String> field = new ConcurrentHashMap<>();
        putData2Map(field);
        field.put("logType", "geo_cost");
        field.put("costTime", String.valueOf(costTime));
        field.put("geoType", String.valueOf(geoType));
        BabelReporter.reportCategory(Category, field);
    }
}
