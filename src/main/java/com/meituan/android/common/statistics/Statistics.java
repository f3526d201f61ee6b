package com.meituan.android.common.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.channel.ChannelManager;
import com.meituan.android.common.statistics.innerdatabuilder.BaseBuilder;
import com.meituan.android.common.statistics.innerdatabuilder.PrivacyDataBuilder;
import com.meituan.android.common.statistics.innerdatabuilder.ProcessInfoBuilder;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.common.statistics.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Entry of the app's statistics SDK: channels, the session, and the pages it follows (a page view
 * when an activity resumes and a page disappear when it pauses, unless the page turned them off).
 * The events' upload service can't be had: each event is written to the statistics log as one
 * JSON line, with the environment's values, the channel's tags and the page's values.
 */
public final class Statistics {
    private static final String DEFAULT_CHANNEL = "default";

    private static volatile Context context;
    private static volatile IEnvironment environment;
    private static final String session = UUID.randomUUID().toString();
    private static final Map<String, Channel> channels = new ConcurrentHashMap<>();
    private static final Map<String, Page> pages = new ConcurrentHashMap<>();
    /** The steps that build each record's inner data from its event, in order. */
    private static final BaseBuilder[] INNER_DATA_BUILDERS = {
            ProcessInfoBuilder.getInstance(), PrivacyDataBuilder.getInstance()
    };

    /** What the SDK keeps of one page, by page key. */
    private static final class Page {
        volatile boolean autoPV = true;
        volatile boolean autoPD = true;
        volatile boolean identify = true;
        volatile String pageName;
        volatile String channelName;
        volatile Map<String, Object> valLab;
    }

    private Statistics() {
    }

    public static synchronized void initStatistics(Application application, IEnvironment env) {
        if (context != null || application == null) {
            return;
        }
        environment = env;
        context = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                String key = AppUtil.generatePageInfoKey(activity);
                Page page = pages.get(key);
                if (page == null || page.autoPV) {
                    pageChannel(key).writePageView(key, null, null);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                String key = AppUtil.generatePageInfoKey(activity);
                Page page = pages.get(key);
                if (page == null || page.autoPD) {
                    pageChannel(key).writePageDisappear(key, null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                pages.remove(AppUtil.generatePageInfoKey(activity));
            }
        });
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static Context getContext() {
        return context;
    }

    /** The app's environment given to initStatistics, or null before it. */
    static IEnvironment getEnvironment() {
        return environment;
    }

    /** The upload addresses the app sets beside the default ones. */
    public static final class ExtraParameter {
        private final String reportUrl;
        private final String hReportUrl;

        public ExtraParameter(String reportUrl, String hReportUrl) {
            this.reportUrl = reportUrl;
            this.hReportUrl = hReportUrl;
        }

        public String getReportUrl() {
            return reportUrl;
        }

        public String getHReportUrl() {
            return hReportUrl;
        }
    }

    /** Null: events are written to the log, the app sets no upload address of its own. */
    public static ExtraParameter getExtraParameter() {
        return null;
    }

    /** The id of this process's session. */
    public static String getSession() {
        return session;
    }

    public static Channel getChannel() {
        return getChannel(DEFAULT_CHANNEL);
    }

    public static Channel getChannel(String channelName) {
        String name = TextUtils.isEmpty(channelName) ? DEFAULT_CHANNEL : channelName;
        Channel channel = channels.get(name);
        if (channel == null) {
            synchronized (channels) {
                channel = channels.get(name);
                if (channel == null) {
                    channel = new Channel(name);
                    channels.put(name, channel);
                }
            }
        }
        return channel;
    }

    public static void disableAutoPV(String pageInfoKey) {
        page(pageInfoKey).autoPV = false;
    }

    public static void disableAutoPD(String pageInfoKey) {
        page(pageInfoKey).autoPD = false;
    }

    public static void disableAutoPVPD(String pageInfoKey) {
        Page page = page(pageInfoKey);
        page.autoPV = false;
        page.autoPD = false;
    }

    /** The page's events carry no page name of their own. */
    public static void disablePageIdentify(String pageInfoKey) {
        page(pageInfoKey).identify = false;
    }

    public static void setDefaultChannelName(String pageInfoKey, String channelName) {
        page(pageInfoKey).channelName = channelName;
    }

    public static void setValLab(String pageInfoKey, Map<String, Object> valLab) {
        page(pageInfoKey).valLab = valLab == null ? null : new HashMap<>(valLab);
    }

    public static void resetPageName(String pageInfoKey, String pageName) {
        page(pageInfoKey).pageName = pageName;
    }

    /** The page name set by resetPageName for this page key, null when none. */
    public static String getPageName(String pageInfoKey) {
        Page page = pageInfoKey == null ? null : pages.get(pageInfoKey);
        return page == null ? null : page.pageName;
    }

    private static Page page(String pageInfoKey) {
        String key = pageInfoKey == null ? "" : pageInfoKey;
        Page page = pages.get(key);
        if (page == null) {
            synchronized (pages) {
                page = pages.get(key);
                if (page == null) {
                    page = new Page();
                    pages.put(key, page);
                }
            }
        }
        return page;
    }

    private static Channel pageChannel(String pageInfoKey) {
        Page page = pages.get(pageInfoKey);
        return getChannel(page == null ? null : page.channelName);
    }

    /** Writes one event of a channel (nm: PV, PD, MV, MC or SC) with no position. */
    public static void write(Channel channel, String nm, String pageInfoKey, String bid, String cid,
                             Map<String, ?> lab) {
        write(channel, nm, pageInfoKey, bid, cid, lab, -1);
    }

    /**
     * Writes one event of a channel (nm: PV, PD, MV, MC or SC); index is the module's position
     * in its list, left out when negative.
     */
    public static void write(Channel channel, String nm, String pageInfoKey, String bid, String cid,
                             Map<String, ?> lab, int index) {
        try {
            JSONObject evs = new JSONObject();
            evs.put("nm", nm);
            evs.put("page", pageInfoKey);
            Page page = pageInfoKey == null ? null : pages.get(pageInfoKey);
            if (page != null && page.identify && page.pageName != null) {
                evs.put("page_name", page.pageName);
            }
            evs.put("val_bid", bid);
            evs.put("val_cid", cid);
            if (index >= 0) {
                evs.put("index", index);
            }
            Map<String, Object> values = new HashMap<>();
            if (page != null && page.valLab != null) {
                values.putAll(page.valLab);
            }
            if (lab != null) {
                values.putAll(lab);
            }
            evs.put("val_lab", new JSONObject(values));
            evs.put("tag", new JSONObject(channel.getTags()));
            Map<String, String> env = new HashMap<>();
            env.put("session", session);
            IEnvironment ienv = environment;
            if (ienv != null) {
                env.putAll(new ChannelManager(ienv).getDefaultEnvironment());
            }
            JSONObject event = new JSONObject(env);
            event.put("category", channel.getChannelName());
            for (BaseBuilder builder : INNER_DATA_BUILDERS) {
                if (builder.checkIfNeedReport()) {
                    builder.onProcessData(context, evs, event, evs.optJSONObject("val_lab"),
                            System.currentTimeMillis());
                }
            }
            for (java.util.Iterator<String> keys = evs.keys(); keys.hasNext(); ) {
                String key = keys.next();
                event.put(key, evs.get(key));
            }
            LogUtil.log(event.toString());
        } catch (Throwable e) {
            LogUtil.e(LogUtil.TAG, "statistics event not written", e);
        }
    }
}
