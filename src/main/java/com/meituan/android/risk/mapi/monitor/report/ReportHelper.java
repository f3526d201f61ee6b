/*
 * Gathers unrelated static helpers: a lazily created shared MapiMonitorReport for pv reporting,
 * conversion of an EventRecord into a StreamData, host normalization, oauth-login failure and
 * success reporting, geometry and dp conversion, and index scans over string ranges. The only
 * shared mutable state is the reporter field, which reportPv creates once under the class lock and
 * only after NVGlobal is initialized. Every oauth reporter derives its key from getLoginBindKey,
 * so unknown oauth types all land on the generic key. The index helpers return the range end
 * instead of -1, so their results can be used directly as bounds for substring-style slicing.
 */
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

public final class ReportHelper implements SafeRunnable.Task {
    /**
     * Created at most once, by reportPv, through double-checked locking. It is volatile so another
     * thread that sees it non-null also sees the fully constructed reporter.
     */
    public static volatile MapiMonitorReport reporter;
    /**
     * Shared instance used as the SafeRunnable task. The class holds no per-instance fields.
     */
    public static final ReportHelper instance = new ReportHelper();

    /**
     * Runs as a SafeRunnable task, and its effect is initializing the CacheHub singleton.
     */
    @Override
    public void execute() {
        boolean loaded = HornRegistry.loaded;
        CacheHub.INSTANCE.init();
    }

    /**
     * Copies EventRecord fields into StreamData fields one by one, and a null record yields null.
     * Each pairing is fixed by this listing, not by matching names: category goes to nm and action
     * to val_cid. Changing either class therefore means editing the matching line here.
     */
    public static StreamData toStreamData(EventRecord eventRecord) {
        ArrayList values;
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
        values = eventRecord.values;
        // subList over the full length returns a view backed by the record's list rather than a
        // copy. A null list leaves mduration_list untouched.
        if (values != null) {
            streamData.mduration_list = values.subList(0, values.size());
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
     * Converts a possibly internationalized host to lowercase ASCII with IDN.toASCII. It returns
     * null when the result is empty, holds a control or non-ASCII char, or holds any of space, #,
     * %, /, :, ?, @, [, backslash or ]. For example, "Example.COM" becomes "example.com", while
     * "host:80" gives null because ':' is forbidden.
     */
    public static String normalizeHost(String host) {
        boolean hasForbiddenChar;
        try {
            // Locale.US keeps the lowercase result independent of the device locale. A host that
            // IDN cannot convert throws IllegalArgumentException, which the catch below also turns
            // into null.
            String asciiHost = IDN.toASCII(host).toLowerCase(Locale.US);
            if (asciiHost.isEmpty()) {
                return null;
            }
            int length = asciiHost.length();
            int i = 0;
            // Stops at the first forbidden char. Running off the end means none was found.
            while (true) {
                if (i >= length) {
                    hasForbiddenChar = false;
                    break;
                }
                char charAt = asciiHost.charAt(i);
                if (charAt <= '\u001f' || charAt >= '\u007f' || " #%/:?@[\\]".indexOf(charAt) != -1) {
                    hasForbiddenChar = true;
                    break;
                }
                i++;
            }
            if (hasForbiddenChar) {
                return null;
            }
            return asciiHost;
        } catch (IllegalArgumentException unused) {
            return null;
        }
    }

    /**
     * Builds a new wrapper on each call instead of caching one, using the application context from
     * MSCEnvHelper's env info and the name "msc".
     */
    public static SharedPreferences getMscPreferences() {
        return new MscSharedPreferences(MSCEnvHelper.getEnvInfo().getApplicationContext(), "msc");
    }

    /**
     * Ignores case and maps the oauth type to the monitoring key used by the three reporters
     * below. Two recognized types get their own keys, and anything else, including null, gets
     * oauth_login_binded.
     */
    public static String getLoginBindKey(String oauthType) {
        return "tencent".equalsIgnoreCase(oauthType) ? "qq_login_binded" : "weixin".equalsIgnoreCase(oauthType) ? "wx_login_binded" : "oauth_login_binded";
    }

    /**
     * Maps source into a frame of the given size, relative to rect's top-left corner. With
     * rect.left 100, rect width 200 and size width 400, the factor is 0.5, so source.left 150
     * becomes (150-100)/0.5 = 100. The horizontal factor is also used vertically, and results
     * truncate toward zero.
     */
    public static Rect transformRect(Rect rect, Size size, Rect source) {
        // The scale factor is a float division because rect.width() is first multiplied by 1.0f. A
        // size width of 0 makes the factor infinite or NaN, and each coordinate then casts to 0.
        float width = (rect.width() * 1.0f) / size.getWidth();
        Rect result = new Rect();
        int top = rect.top;
        int left = rect.left;
        result.left = (int) ((source.left - left) / width);
        result.right = (int) ((source.right - left) / width);
        result.top = (int) ((source.top - top) / width);
        result.bottom = (int) ((source.bottom - top) / width);
        return result;
    }

    /**
     * A null exception is ignored. Otherwise code, message, type, data and the oauth type are
     * reported under the type's key with the sub-key oauth_login_binded_other.
     */
    public static void reportOauthError(ApiException apiException, String oauthType) {
        if (apiException == null) {
            return;
        }
        HashMap details = new HashMap();
        details.put("code", apiException.code);
        details.put("message", apiException.getMessage());
        details.put("type", apiException.type);
        String data = apiException.data;
        // Null or empty data is replaced with placeholder text, so the data entry is never empty.
        if (TextUtils.isEmpty(data)) {
            data = "data is null";
        }
        details.put("data", data);
        details.put("oauth_type", oauthType);
        ExceptionMonitor.reportException(getLoginBindKey(oauthType), "oauth_login_binded_other", "\u5176\u4ed6", details);
    }

    /**
     * Sends one pv4 record through the shared reporter, but only after NVGlobal is initialized;
     * earlier calls are dropped silently. str, i, i2 and i3 are passed through unchanged with the
     * JSON body as text, and any Exception is swallowed here, so reporting does not throw to the
     * caller.
     */
    public static void reportPv(String str, int i, int i2, JsonObject jsonObject, int i3) {
        try {
            if (NVGlobal.isInit()) {
                // Serializing first means a null jsonObject throws before any reporter is created,
                // and the outer catch swallows it.
                String jsonText = jsonObject.toString();
                MapiMonitorReport mapiMonitorReport = null;
                try {
                    // The outer check skips locking once the reporter exists. The inner check
                    // keeps two threads that both saw null from each building a reporter.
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
                mapiMonitorReport.pv4(System.currentTimeMillis(), str, 0, 8, i, 10, 10, i2, null, jsonText, i3);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Reports the whole map as details with the sub-key oauth_login_binded_risk_rejection. A
     * missing oauth_type entry becomes the text "null" through String.valueOf and so falls to the
     * generic key.
     */
    public static void reportRiskRejection(Map map) {
        ExceptionMonitor.reportException(getLoginBindKey(String.valueOf(map.get("oauth_type"))), "oauth_login_binded_risk_rejection", "\u98ce\u63a7\u62d2\u7edd", map);
    }

    /**
     * Tracks a success event under the same per-type key that the failure reports use, so success
     * and failure events for one oauth type share a key.
     */
    public static void reportLoginSuccess(String oauthType) {
        SkyeyeMonitorFacade.track("biz_passport", getLoginBindKey(oauthType), "oauth_login_binded_success", null);
    }

    /**
     * Scales by screen density and adds 0.5 before the int cast, which rounds positive values to
     * the nearest pixel. For example, 10dp at density 2.75 is 27.5 + 0.5 = 28px.
     */
    public static int dpToPx(Context context, float f) {
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Locale.US fixes digits and the decimal separator regardless of the device locale, so %.1f of
     * 1.5 gives "1.5" on every device.
     */
    public static String formatString(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /**
     * Searches [start, end). When the char is not found it returns end rather than -1, so the result can
     * serve directly as an end bound. An empty range returns end.
     */
    public static int indexOfChar(String text, int start, int end, char c) {
        // end must not exceed text.length(), or charAt throws once the scan reaches it without a
        // match.
        while (start < end) {
            if (text.charAt(start) == c) {
                return start;
            }
            start++;
        }
        return end;
    }

    /**
     * Same as indexOfChar, but stops at any character contained in chars. An empty chars never
     * matches, so end is returned.
     */
    public static int indexOfAnyChar(String text, int start, int end, String chars) {
        // Each char in range costs one scan of chars, so the cost grows with both lengths.
        while (start < end) {
            if (chars.indexOf(text.charAt(start)) != -1) {
                return start;
            }
            start++;
        }
        return end;
    }

    /**
     * Returns the exclusive end of [start, end) after trailing blanks are trimmed, or start if all are
     * blank. For "ab  " with start=0 and end=4 the result is 2. Only tab, LF, FF, CR and space count as
     * blank.
     */
    public static int lastIndexOfNonBlank(String text, int start, int end) {
        // Scanning backward means the first non-blank found is the last one in range. Adding 1
        // turns its index into an exclusive end.
        for (int index = end - 1; index >= start; index--) {
            char charAt = text.charAt(index);
            if (charAt != '\t' && charAt != '\n' && charAt != '\f' && charAt != '\r' && charAt != ' ') {
                return index + 1;
            }
        }
        return start;
    }

    /**
     * Always scans from index 0, not from a start argument. Returns the first non-blank index
     * below limit, or limit if there is none.
     */
    public static int indexOfFirstNonBlank(String text, int limit) {
        // limit must not exceed text.length(). For "  x" with limit 3 the result is 2, and for "
        // " with limit 3 it is 3.
        for (int index = 0; index < limit; index++) {
            char charAt = text.charAt(index);
            if (charAt != '\t' && charAt != '\n' && charAt != '\f' && charAt != '\r' && charAt != ' ') {
                return index;
            }
        }
        return limit;
    }
}
