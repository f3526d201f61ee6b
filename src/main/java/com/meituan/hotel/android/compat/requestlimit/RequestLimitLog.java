/*
 * Batches request-limit outcomes per business line and component and reports them as a
 * success-rate metric. addOper puts 100 for a success or 0 for a failure into a LimitLog in the
 * static logMap. If no flush is pending, it schedules sendOperLog 30 seconds later on a new
 * thread. sendOperLog sends each non-empty batch with app, build and city tags, then empties the
 * map. Both methods lock on the class, so callers and the timer thread never touch logMap at the
 * same time.
 */
package com.meituan.hotel.android.compat.requestlimit;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dianping.codelog.CodeLogger;
import com.dianping.monitor.impl.MetricMonitor;
import com.meituan.hotel.android.compat.geo.GeoFactory;
import com.meituan.hotel.android.compat.geo.GeoProvider;
import com.meituan.hotel.android.compat.util.BuildUtils;
import com.meituan.hotel.android.compat.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Keep
public class RequestLimitLog {

    /**
     * Keyed by buildKey(biz, component, null), so every component id of one component shares one
     * entry.
     */
    private static HashMap<String, LimitLog> logMap = new HashMap<>();
    public static final String KEY             = "AppRequestLimitRate";
    public static final int    DIANPING_APP_ID = 1;
    public static final int    MEITUAN_APP_ID  = 10;

    /**
     * The pending flush timer; while it is subscribed, new operations join the waiting batch
     * instead of starting another timer.
     */
    public static Subscription subscription;

    public static synchronized void addOper(final Context context, String bizName, String componentName, int limitType, boolean success) {
        try {
            // The timer closure holds only the application context, not the caller's context.
            final Context appContext = context == null ? null : context.getApplicationContext();
            // Each value is a per-operation success percentage; for example, success, failure,
            // success adds 100, 0, 100.
            float rate = success ? 100 : 0;
            LimitLog log = logMap.get(RequestLimitSetting.buildKey(bizName, componentName, null));
            if (null == log) {
                // The type name is fixed by the first call for a key; later calls with another
                // limitType still add to that entry.
                log = new LimitLog(bizName, componentName, getTypeName(limitType));
                logMap.put(RequestLimitSetting.buildKey(bizName, componentName, null), log);
            }
            log.opers.add(rate);

            if (RequestLimitSetting.debug) {
                StringBuilder builder = new StringBuilder();
                builder.append("添加log:")
                        .append(log.biz).append(" ")
                        .append(log.name).append(" ")
                        .append(log.opers.toString());
            }

            // A waiting timer will send this value too, so only the first operation after a flush
            // schedules one.
            if (subscription != null && !subscription.isUnsubscribed()) {
                return;
            }
            subscription = Observable.timer(30, TimeUnit.SECONDS, Schedulers.newThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    // With no context the flush is skipped and logMap keeps its values until a
                    // later timer whose caller supplied a context.
                    if (appContext == null) {
                        return;
                    }
                    sendOperLog(appContext);
                }
            });
        } catch (Exception e) {
            // Errors are logged, so the method never throws to its caller.
            CodeLogger.error(RequestLimitLog.class, "RateLogError", ExceptionUtils.getStackTrace(e));
        }
    }

    public static synchronized void sendOperLog(Context context) {
        try {
            // cat添加一条log: 操作rate
            for (LimitLog log : logMap.values()) {
                if (log.opers == null || log.opers.size() == 0) {
                    continue;
                }
                // Chooses id 1 or 10 from isDianpingApp.
                int currentAppId = RequestLimitSetting.isDianpingApp() ? DIANPING_APP_ID : MEITUAN_APP_ID;
                // A fresh monitor per entry, so each batch carries only its own values and tags.
                MetricMonitor monitor = new MetricMonitor(currentAppId, context);

                monitor.addValues(KEY, log.opers);

                // The build is tagged debug when either the request-limit debug flag or the build
                // utility says so.
                boolean isDebug = RequestLimitSetting.debug || (BuildUtils.isDebug());
                GeoProvider geoProvider = GeoFactory.getInstance(context);
                // Falls back to a fixed placeholder when the current city has no name.
                String cityName = geoProvider.getCity(geoProvider.getCityId()).name;
                if (TextUtils.isEmpty(cityName)) {
                    cityName = "未知城市";
                }
                String appversion = com.meituan.hotel.android.compat.config.AppConfig.getInstance().getVersionName();

                monitor.addTag("biz", log.biz);
                // Trailing numbers are stripped so that numbered instances of one component report
                // under a single name.
                monitor.addTag("name", trimEndNumber(log.name));
                monitor.addTag("type", log.type);
                monitor.addTag("appversion", appversion);
                monitor.addTag("platform", "android");
                monitor.addTag("buildType", isDebug ? "debug" : "release");
                monitor.addTag("city", cityName);

                if (RequestLimitSetting.debug) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("发送到cat:")
                            .append(log.biz).append(" ")
                            .append(log.name).append(" ")
                            .append(log.opers.toString());
                }
                monitor.send();
            }

            // Runs only after every entry is sent; an exception earlier leaves all entries,
            // including those already sent, in the map.
            logMap.clear();
        } catch (Exception e) {
            CodeLogger.error(RequestLimitLog.class, "RateLogError", ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * Returns null or empty input unchanged; otherwise it trims the name and removes one numeric
     * suffix.
     */
    public static String trimEndNumber(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        name = name.trim();
        try {
            // Matches an underscore plus any digits at the end: "list_12" becomes "list", "a_1_2"
            // becomes "a_1", and a lone trailing "_" is dropped.
            String regEx = "(_[0-9]*)$";
            Pattern        pat = Pattern.compile(regEx);
            Matcher m   = pat.matcher(name);
            if (m.find()) {
                name = m.replaceAll("");
            } else {
                //没有下划线的
                regEx = "([0-9]*)$";
                pat = Pattern.compile(regEx);
                m = pat.matcher(name);
                if (m.find()) {
                    name = m.replaceAll("");
                }
            }

        } catch (Exception e) {
            // 忽略
        }
        return name;
    }

    /**
     * Maps 1, 2 and 3 to button, pullrefresh and autosuggest; any other value, including 0 and
     * negatives, gives other.
     */
    public static String getTypeName(int type) {
        switch (type) {
        case 1:
            return "button";
        case 2:
            return "pullrefresh";
        case 3:
            return "autosuggest";
        default:
            return "other";
        }
    }

    /**
     * One batch of values for a business and component pair, with the type name taken when the
     * entry was created.
     */
    @Keep
    static class LimitLog {
        public String             biz;
        public String             name;
        public String             type;
        public ArrayList<Float>   opers;

        public LimitLog(String biz, String name, String type) {
            this.opers = new ArrayList<>();
            this.biz = biz;
            this.name = name;
            this.type = type;
        }
    }
}
