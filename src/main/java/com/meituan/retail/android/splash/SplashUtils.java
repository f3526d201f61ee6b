/*
 * Static helpers for splash display rules. They check membership in string and day-of-week lists,
 * test the current time against a day's time window or a millisecond range, rewrite image URLs by
 * device level, and read a wait time from shared storage. The methods keep no state and call one
 * another only where adjustImageUrl delegates to appendImageSuffix. Each one runs its own body
 * only when PatchProxy.isSupport returns false.
 */
package com.meituan.retail.android.splash;

import android.text.TextUtils;

import com.meituan.metrics.util.DeviceUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Date;
import java.util.List;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.common.android.app.config.StorageConfig;
import com.meituan.retail.c.android.image.utils.CdnResizeUtils;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.DateUtils;
import com.meituan.retail.common.android.utils.Logger;

public final class SplashUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 判断列表内是否包含指定值
     */
    public static boolean containsItem(String item, List<String> list) {
        Object[] objArr = {item, list};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 5940765)) {
            return (Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 5940765);
        } else if (CollectionUtils.isEmpty(list)) {
            return false;
        } else {
            return list.contains(item);
        }
    }

    /**
     * 判断是否在日期列表内
     */
    public static boolean isInDateList(Date date, List<Integer> list) {
        Object[] objArr = {date, list};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 12438621)) {
            return (Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 12438621);
        } else if (CollectionUtils.isEmpty(list)) {
            return false;
        } else {
            // The list must hold day numbers in the same numbering that DateUtils.getDayOfWeek
            // returns, because the boxed Integer is compared by equals.
            return list.contains(DateUtils.getDayOfWeek(date));
        }
    }

    /**
     * 判断是否在时间范围内
     */
    public static boolean isInTimeRange(String date, String beginTime, String endTime) {
        Object[] objArr = {date, beginTime, endTime};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 10505397)) {
            return (Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 10505397);
        } else if (TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) {
            return false;
        } else {
            // Both times are joined to the same date with one space before parsing, so the window
            // never spans two days. Both ends are inclusive.
            String start = date + " " + beginTime;
            String end = date + " " + endTime;
            long startMillis = DateUtils.parseDateTime(start);
            long endMillis = DateUtils.parseDateTime(end);
            long nowMillis = System.currentTimeMillis();
            return nowMillis >= startMillis && nowMillis <= endMillis;
        }
    }

    /**
     * An empty prefix is passed, so jpg URLs always take the device-level quality branch below.
     */
    public static String adjustImageUrl(String rawUrl) {
        Object[] objArr = {rawUrl};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 8101935)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 8101935);
        } else {
            return appendImageSuffix(rawUrl, "");
        }
    }

    /**
     * jpg 图片按设备等级追加质量参数，其余图片交给 CdnResizeUtils 处理
     */
    private static String appendImageSuffix(String url, String prefix) {
        Object[] objArr = {url, prefix};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 6591000)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 6591000);
        }
        if (url.endsWith(".jpg")) {
            if (TextUtils.isEmpty(prefix)) {
                int ordinal = DeviceUtil.getDeviceLevel(PageRenderUtils.getAppContext()).ordinal();
                switch (ordinal) {
                    case 2:
                        break;
                    case 4:
                        url = url + "@30Q";
                        break;
                    default:
                        url = url + "@60Q";
                        break;
                }
            } else {
                // A non-empty prefix is prepended instead and no quality suffix is added, but the
                // .webp check still applies to the joined URL.
                url = prefix + url;
            }
            if (CdnResizeUtils.isCdnHost(url)) {
                url = url + ".webp";
            }
        } else {
            // Every URL not ending in .jpg goes to CdnResizeUtils.resizeUrl and gets no suffix
            // from this method.
            url = CdnResizeUtils.resizeUrl(url);
        }
        return url;
    }

    /**
     * 在该时间内如果没有广告，则透出默认广告
     */
    public static int getWaitTimeNoAd() {
        String result;
        int time;
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 2048693)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 2048693)).intValue();
        }
        // The value comes from the splash_wait_time_no_ad shared setting. An empty value gives 0
        // and "1500" gives 1500. A non-numeric value is logged and also gives 0.
        result = StorageConfig.getInstance().getSharedValue("splash_wait_time_no_ad");
        time = 0;
        if (!TextUtils.isEmpty(result)) {
            try {
                time = Integer.parseInt(result);
            } catch (NumberFormatException e) {
                Logger.logInfo("retail_splash", "splash_wait_time_no_ad horn config parse exception, while waitTimeNoAd is " + result);
            }
        }
        return time;
    }

    public static boolean isNowInRange(long startMillis, long endMillis) {
        Object[] objArr = {Long.valueOf(startMillis), Long.valueOf(endMillis)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 4688485)) {
            return (Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 4688485);
        } else {
            // Both ends are inclusive and are compared with System.currentTimeMillis, so they must
            // be epoch milliseconds. A start later than the end never matches.
            long nowMillis = System.currentTimeMillis();
            return nowMillis >= startMillis && nowMillis <= endMillis;
        }
    }
}
