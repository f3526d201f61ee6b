/*
 * Builds one snapshot record about a reverse-geocoding match and hands it to BabelReporter under a
 * fixed category. The single static method first checks that the context is non-null and that two
 * config singletons allow reporting, and otherwise returns silently. The record is a flat map of
 * request inputs and cache details. When a match location exists, the record also holds a nested
 * map of that location's coordinates and address text. The address text comes from the location's
 * MTAddress when present, otherwise from an "address" object inside its JSON extra info.
 */
package com.meituan.android.common.locate.platform.logs;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.GearsCache;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.common.locate.platform.babel.BabelReporter;
import com.meituan.android.common.locate.reporter.DisplacementRecognitionConfig;
import com.meituan.android.common.locate.reporter.GeoMatchConfig;
import com.meituan.android.common.locate.util.GsonUtil;
import com.meituan.android.common.locate.util.LogUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 这是一个专门用于处理逆地理匹配状态上报的工具类。
 * OfflineReGeoReporter 负责将逆地理编码（地址匹配）的最终结果和相关状态，收集并上报到 Babel 监控系统。
 * 主要功能：
 *
 * 1.收集逆地理请求的关键信息（如经纬度、来源、匹配结果等）
 * 2.将收集到的信息封装为统一格式的数据
 * 3.通过 Babel 平台上报这些数据
 * 4.上报前会检查配置，只有在配置允许时才会进行实际上报
 */

public class OfflineReGeoReporter {

    private static final String TAG = "OfflineReGeoReporter";
    private static final String LOG_TYPE_KEY = "logType";
    /**
     * Every record carries logType=reGeoMatch, whatever its other contents.
     */
    private static final String LOG_TYPE_VALUE = "reGeoMatch";

    private static final String GEO_INPUT_LAT_LNG_KEY = "geoInputLatLng";
    private static final String GEO_RESULT_KEY = "geoResult";
    private static final String ADD_REPORT_TIME = "addreporttime";
    private static final String GEO_FROM_KEY = "geoFrom";

    private static final String GEO_MIN_VALUE_KEY = "geoMinValue";

    private static final String GEO_IS_FIRST_GPS = "isFirstGps";


    private static final String LAT_KEY = "lat";
    private static final String LNG_KEY = "lng";
    private static final String PROVIDER_KEY = "provider";
    private static final String M_TIME_KEY = "mTime";


    /**
     * 逆地址匹配最终的状态
     *
     * @param context
     * @param geoFrom         逆地址请求来源
     * @param inputLatLng     逆地址请求中的经纬度
     * @param cachedLocation  缓存点结果
     * @param geoMatchLatlong 地址匹配结果点
     */
    public static void reportOfflineReGeoMatchStatus(Context context, String geoFrom, String inputLatLng, GearsCache.CachedReGeoLocation cachedLocation, MtLocation geoMatchLatlong) {
        // Without a context no config can be read, so nothing is reported.
        if (null != context) {
            DisplacementRecognitionConfig displacementRecognitionConfig = DisplacementRecognitionConfig.getInstance(context);
            // Both switches must be on; if either is off, all work is skipped, including any JSON
            // parsing below.
            if (displacementRecognitionConfig.isOpenBabel() && GeoMatchConfig.getInstance(context).isEnableGeoMatchResultReport()) {
                // ConcurrentHashMap rejects null values, so inputLatLng and geoFrom must be
                // non-null or put throws a NullPointerException.
                ConcurrentHashMap logMap = new ConcurrentHashMap();
                logMap.put(LOG_TYPE_KEY, LOG_TYPE_VALUE);
                logMap.put(GEO_INPUT_LAT_LNG_KEY, inputLatLng);
                logMap.put(ADD_REPORT_TIME, System.currentTimeMillis());
                logMap.put(GEO_FROM_KEY, geoFrom);
                // With no cached location the defaults apply: a null cachedLocation yields
                // isFirstGps=false and geoMinValue=-1.
                logMap.put(GEO_IS_FIRST_GPS, cachedLocation != null && cachedLocation.isFirstGps());
                logMap.put(GEO_MIN_VALUE_KEY, cachedLocation == null ? -1 : cachedLocation.getMinValue());

                // With no match location, geoResult is left out of the record entirely rather than
                // stored as an empty map.
                if(geoMatchLatlong != null){
                    // A plain HashMap accepts nulls, so missing getters such as source or provider
                    // do not break the report.
                    HashMap geoMap = new HashMap();
                    geoMap.put("from", geoMatchLatlong.getFrom());
                    geoMap.put("provider", geoMatchLatlong.getProvider());
                    geoMap.put(LAT_KEY, geoMatchLatlong.getLatitude());
                    geoMap.put(LNG_KEY, geoMatchLatlong.getLongitude());
                    geoMap.put(M_TIME_KEY, geoMatchLatlong.getTime());
                    geoMap.put("source", geoMatchLatlong.getSource());
                    
                    // 添加详细的逆地理结果地址信息
                    MTAddress mtAddress = geoMatchLatlong.getMtAddress();
                    // MTAddress takes priority, and extraInfo is only parsed when it is null.
                    if(mtAddress != null){
                        // 直接从MTAddress中获取详细地址信息
                        geoMap.put("formattedDetail", mtAddress.getFormattedDetail());
                        geoMap.put("formattedDetailId", mtAddress.getFormattedDetailId());
                    } else {
                        // 如果MTAddress为空，尝试从extraInfo中解析地址信息
                        String extraInfo = geoMatchLatlong.getExtraInfo();
                        if (!TextUtils.isEmpty(extraInfo)) {
                            try {
                                // The TypeToken makes Gson parse the JSON object into a Map, and
                                // nested objects also come back as maps, which the instanceof
                                // check below depends on.
                                Type type = new TypeToken<Map<String, Object>>() {}.getType();
                                Map extraInfoMap = GsonUtil.getGson().fromJson(extraInfo, type);
                                if (extraInfoMap != null) {
                                    // 从extraInfo中获取地址信息
                                    Object addressObj = extraInfoMap.get("address");
                                    // If address is absent or not a JSON object, the two
                                    // formattedDetail keys are simply not added.
                                    if (addressObj instanceof Map) {
                                        Map addressMap = (Map) addressObj;
                                        geoMap.put("formattedDetail", addressMap.get("formattedDetail"));
                                        geoMap.put("formattedDetailId", addressMap.get("formattedDetailId"));
                                    }
                                }
                            } catch (Exception e) {
                                // A parse failure is only logged at debug level with the raw
                                // content, and the report still goes out without address fields.
                                LogUtils.d("Failed to parse extraInfo JSON. Content: " + extraInfo + "; Error:" + e);
                            }
                        }
                    }

                    logMap.put(GEO_RESULT_KEY, geoMap);
                }


                // The record, with geoResult nested as a map value, is sent under the
                // maplocatesdksnapshot category.
                BabelReporter.reportCategory("maplocatesdksnapshot", logMap);
            }
        }
    }
}
