package com.meituan.android.risk.mapi.monitor.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dianping.nvnetwork.NVGlobal;
import com.google.gson.JsonObject;
import com.meituan.android.common.aidata.entity.EventRecord;
import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.msc.common.utils.MscSharedPreferences;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.sankuai.eh.component.service.database.CacheHub;
import com.sankuai.eh.component.service.database.HornRegistry;
import com.sankuai.eh.component.service.utils.thread.SafeRunnable;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.net.IDN;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.flink.cep.mlink.bean.StreamData;

/**
 * Stateless static helpers. The instance exists only so the class can run as a SafeRunnable task.
 */
public final class ReportHelper implements SafeRunnable.Task {
    public static volatile MapiMonitorReport reporter;
    public static final ReportHelper instance = new ReportHelper();

    @Override
    public void execute() {
        boolean loaded = HornRegistry.loaded;
        CacheHub.INSTANCE.init();
    }

    /**
     * A null record gives null. Each target field takes the source field on the same line. The
     * names differ between the two types, so check both types before moving a pair.
     */
    public static StreamData toStreamData(EventRecord eventRecord) {
        ArrayList arrayList;
        if (eventRecord == null) {
            return null;
        }
        StreamData streamData = new StreamData();
        streamData.nm = eventRecord.category;
        streamData.val_cid = eventRecord.action;
        streamData.val_ref = eventRecord.label;
        streamData.val_lab = eventRecord.params;
        streamData.val_bid = eventRecord.sessionId;
        streamData.isAuto = eventRecord.flags;
        streamData.nt = eventRecord.type;
        streamData.tag = eventRecord.attributes;
        streamData.tm = eventRecord.createTime;
        streamData.stm = eventRecord.sizeBytes;
        streamData.seq = eventRecord.updateTime;
        streamData.category = eventRecord.appVersion;
        streamData.msid = eventRecord.osVersion;
        streamData.element_id = eventRecord.deviceModel;
        streamData.mge_type = eventRecord.networkType;
        streamData.val_act = eventRecord.channel;
        streamData.item_index = eventRecord.accuracy;
        streamData.duration = eventRecord.clickTime;
        streamData.mreq_id = eventRecord.pageName;
        streamData.mduration_total = eventRecord.uploadTime;
        streamData.mduration_cnt = eventRecord.status;
        arrayList = eventRecord.values;
        if (arrayList != null) {
            // A subList over the full range is a view backed by the record's list, not a copy, so
            // later changes to values show through. A null list leaves the field unset.
            streamData.mduration_list = arrayList.subList(0, arrayList.size());
        }
        streamData.city_id = eventRecord.minTime;
        streamData.locate_city_id = eventRecord.maxTime;
        streamData.lat = eventRecord.latitude;
        streamData.lng = eventRecord.longitude;
        streamData.app = eventRecord.locationName;
        streamData.push_id = eventRecord.province;
        streamData.utm_source = eventRecord.city;
        streamData.lch = eventRecord.district;
        streamData.uid = eventRecord.cellId;
        streamData.url = eventRecord.wifiSsid;
        streamData.req_id = eventRecord.wifiBssid;
        streamData.lx_dispatch_begin_tm = eventRecord.startTimeMs;
        streamData.lx_dispatch_end_tm = eventRecord.endTimeMs;
        streamData.receive_tm = eventRecord.pauseTimeMs;
        streamData.transform_begin_tm = eventRecord.resumeTimeMs;
        streamData.transform_end_tm = eventRecord.firstTimeMs;
        streamData.save_end_tm = eventRecord.lastTimeMs;
        streamData.dispatch_begin_tm = eventRecord.durationMs;
        streamData.is_cache = eventRecord.sequence;
        streamData.queryId = eventRecord.pageTitle;
        streamData.sortId = eventRecord.referrer;
        streamData.keyword = eventRecord.screenName;
        streamData.dealgroupId = eventRecord.duration;
        streamData.categoryId = eventRecord.ipAddress;
        streamData.poiId = eventRecord.userAgent;
        streamData.adId = eventRecord.sampleCount;
        streamData.orderId = eventRecord.tag1;
        streamData.title = eventRecord.tag2;
        streamData.bizId = eventRecord.tag3;
        streamData.stid = eventRecord.bundleId;
        streamData.ct_poi = eventRecord.bundleVersion;
        streamData.ctPoi = eventRecord.sdkVersion;
        streamData.abtest = eventRecord.processName;
        streamData.couponId = eventRecord.threadName;
        streamData.skuId = eventRecord.stackTrace;
        streamData.dealId = eventRecord.exceptionType;
        streamData.movieId = eventRecord.exceptionMessage;
        streamData.goodsId = eventRecord.deviceId;
        streamData.maitonId = eventRecord.imei;
        streamData.promotionId = eventRecord.oaid;
        streamData.traceId = eventRecord.androidId;
        streamData.cinemaId = eventRecord.buildId;
        streamData.selectId = eventRecord.brand;
        streamData.searchId = eventRecord.systemLanguage;
        streamData.catId = eventRecord.timezone;
        streamData.shopUuid = eventRecord.countryCode;
        streamData.activityid = eventRecord.cityCode;
        streamData.regionId = eventRecord.appName;
        streamData.custom = eventRecord.packageName;
        streamData.mt_aurl = eventRecord.signature;
        streamData.appLaunchId = eventRecord.hashKey;
        streamData.rtt_env = eventRecord.extras;
        streamData.isLocal = eventRecord.priority;
        streamData.valLabFlatten = eventRecord.carrier;
        streamData.tagFlatten = eventRecord.manufacturer;
        return streamData;
    }

    /**
     * Returns the host as lowercase ASCII, or null when it is empty, rejected by IDN, or holds a
     * forbidden character. For example, "Example.COM" gives "example.com". Locale.US keeps
     * lowercasing independent of the device locale.
     */
    public static String normalizeHost(String str) {
        boolean z;
        try {
            String lowerCase = IDN.toASCII(str).toLowerCase(Locale.US);
            if (lowerCase.isEmpty()) {
                return null;
            }
            int length = lowerCase.length();
            int i = 0;
            while (true) {
                if (i >= length) {
                    z = false;
                    break;
                }
                char charAt = lowerCase.charAt(i);
                // Control characters (0x00–0x1f), DEL and anything above it, space, and the URL
                // delimiters in this set make the whole host invalid.
                if (charAt <= '\u001f' || charAt >= '\u007f' || " #%/:?@[\\]".indexOf(charAt) != -1) {
                    z = true;
                    break;
                }
                i++;
            }
            if (z) {
                return null;
            }
            return lowerCase;
        } catch (IllegalArgumentException unused) {
            return null;
        }
    }

    public static SharedPreferences getMscPreferences() {
        // A new wrapper over the "msc" store is built on every call.
        return new MscSharedPreferences(MSCEnvHelper.getEnvInfo().getApplicationContext(), "msc");
    }

    public static String getLoginBindKey(String str) {
        // Matching is case-insensitive. Any other provider, including null, maps to the generic
        // key.
        return "tencent".equalsIgnoreCase(str) ? "qq_login_binded" : "weixin".equalsIgnoreCase(str) ? "wx_login_binded" : "oauth_login_binded";
    }

    /**
     * Maps rect2 into a frame of the given size, relative to rect's top-left corner. With
     * rect.left 100, rect width 200 and size width 400, the factor is 0.5, so rect2.left 150
     * becomes (150-100)/0.5 = 100. The horizontal factor is also used vertically, and results
     * truncate toward zero.
     */
    public static Rect transformRect(Rect rect, Size size, Rect rect2) {
        float width = (rect.width() * 1.0f) / size.getWidth();
        Rect rect3 = new Rect();
        int i = rect.top;
        int i2 = rect.left;
        rect3.left = (int) ((rect2.left - i2) / width);
        rect3.right = (int) ((rect2.right - i2) / width);
        rect3.top = (int) ((rect2.top - i) / width);
        rect3.bottom = (int) ((rect2.bottom - i) / width);
        return rect3;
    }

    /**
     * A null exception reports nothing. Empty data is replaced by placeholder text, so the field
     * is always present.
     */
    public static void reportOauthError(ApiException apiException, String str) {
        if (apiException == null) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("code", apiException.code);
        hashMap.put("message", apiException.getMessage());
        hashMap.put("type", apiException.type);
        String str2 = apiException.data;
        if (TextUtils.isEmpty(str2)) {
            str2 = "data is null";
        }
        hashMap.put("data", str2);
        hashMap.put("oauth_type", str);
        // The event key follows the provider through getLoginBindKey.
        ExceptionMonitor.reportException(getLoginBindKey(str), "oauth_login_binded_other", "\u5176\u4ed6", hashMap);
    }

    /**
     * Reports only after NVGlobal is initialized. Any exception, including one from a null
     * jsonObject, is swallowed, so this never throws to the caller and the report is simply
     * dropped.
     */
    public static void reportPv(String str, int i, int i2, JsonObject jsonObject, int i3) {
        try {
            if (NVGlobal.isInit()) {
                String jsonObject2 = jsonObject.toString();
                MapiMonitorReport mapiMonitorReport = null;
                try {
                    // The reporter is built once per process under the class lock. The field is
                    // volatile, so the double check publishes a fully built instance.
                    if (reporter == null) {
                        synchronized (ReportHelper.class) {
                            if (reporter == null) {
                                reporter = new MapiMonitorReport(NVGlobal.context(), NVGlobal.appId());
                            }
                        }
                    }
                    mapiMonitorReport = reporter;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The timestamp is taken at the moment of reporting, not passed by the caller.
                mapiMonitorReport.pv4(System.currentTimeMillis(), str, 0, 8, i, 10, 10, i2, null, jsonObject2, i3);
            }
        } catch (Exception unused) {
        }
    }

    public static void reportRiskRejection(Map map) {
        // A missing "oauth_type" becomes the string "null" and so selects the generic key.
        ExceptionMonitor.reportException(getLoginBindKey(String.valueOf(map.get("oauth_type"))), "oauth_login_binded_risk_rejection", "\u98ce\u63a7\u62d2\u7edd", map);
    }

    public static void reportLoginSuccess(String str) {
        SkyeyeMonitorFacade.track("biz_passport", getLoginBindKey(str), "oauth_login_binded_success", null);
    }

    public static int dpToPx(Context context, float f) {
        // Adding 0.5 before truncation rounds non-negative results to the nearest pixel. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5, so 28.
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static String formatString(String str, Object... objArr) {
        // Locale.US keeps digits and decimal separators the same whatever the device locale.
        return String.format(Locale.US, str, objArr);
    }

    /**
     * Searches [i, i2). When the char is not found it returns i2 rather than -1, so the result can
     * serve directly as an end bound. An empty range returns i2.
     */
    public static int indexOfChar(String str, int i, int i2, char c) {
        while (i < i2) {
            if (str.charAt(i) == c) {
                return i;
            }
            i++;
        }
        return i2;
    }

    /**
     * Same as indexOfChar, but stops at any character contained in str2. An empty str2 never
     * matches, so i2 is returned.
     */
    public static int indexOfAnyChar(String str, int i, int i2, String str2) {
        while (i < i2) {
            if (str2.indexOf(str.charAt(i)) != -1) {
                return i;
            }
            i++;
        }
        return i2;
    }

    /**
     * Returns the exclusive end of [i, i2) after trailing blanks are trimmed, or i if all are
     * blank. For "ab  " with i=0 and i2=4 the result is 2. Only tab, LF, FF, CR and space count as
     * blank.
     */
    public static int lastIndexOfNonBlank(String str, int i, int i2) {
        for (int i3 = i2 - 1; i3 >= i; i3--) {
            char charAt = str.charAt(i3);
            if (charAt != '\t' && charAt != '\n' && charAt != '\f' && charAt != '\r' && charAt != ' ') {
                return i3 + 1;
            }
        }
        return i;
    }

    /**
     * Always scans from index 0, not from a start argument. Returns the first non-blank index
     * below i, or i if there is none.
     */
    public static int indexOfFirstNonBlank(String str, int i) {
        for (int i2 = 0; i2 < i; i2++) {
            char charAt = str.charAt(i2);
            if (charAt != '\t' && charAt != '\n' && charAt != '\f' && charAt != '\r' && charAt != ' ') {
                return i2;
            }
        }
        return i;
    }
}
