/*
 * Picks the splash item to show from a rule set kept in preferences, fetches a new rule set once
 * the home page has drawn its first frame, and supplies the geometry and timings for an animation
 * that moves the splash onto a home-page banner. One shared instance comes from
 * SplashManagerHolder. Its constructor selects a first item and registers for the MSC positions
 * event, which also parses the animation timings. fetchSplashData blocks on firstScreenLatch until
 * onFirstScreenRenderingCompleted opens it or 10 s pass, then calls the splash API and hands the
 * result to SplashDataCallback. getSplashItem rotates through resource positions, starting after
 * the one that recordLastPlayedSplash stored, and publishSplashFinish ends the anchor flow by
 * sending the finish event and unregistering the listener.
 */
package com.meituan.retail.android.splash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.metrics.util.DeviceUtil;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.msi.MsiEventHelper;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.common.android.app.config.StorageConfig;
import com.meituan.retail.android.mrn.router.whitelist.MscLaunchRouter;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.DateUtils;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.utils.ScreenUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Only mscRawData and the four banner timing fields are volatile; the selection fields
 * currentItem, showTime, displayMode, playedSplashId and positionName are plain fields.
 */
public final class SplashManager {

    /**
     * Passed to every PatchProxy.isSupport guard in this class together with a numeric id for each
     * method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created in the constructor from the app context. getSplashPath and getVideoLocalPath treat a
     * resource as ready only when it is cached here, and preloadSplashItem asks it to cache an
     * item's resources.
     */
    public SplashCacheManager splashCache;
    /**
     * The last item accepted by selectSplashItem. getSplashItem returns it unchanged while
     * showTime is less than 30 seconds old and clears it once that window has passed.
     */
    public SplashItem currentItem;
    /**
     * Wall-clock millis at which selectSplashItem accepted currentItem; 0 means no pick, and 0
     * always falls outside the 30-second reuse window.
     */
    public long showTime;

    // 选中项有图片地址时为 1，否则为 0；未选中时为 -1
    public int displayMode;
    /**
     * Id of the resource position (not of the splash item) that getSplashItem picked, or -1.
     * recordLastPlayedSplash persists it once and then resets it to -1.
     */
    public long playedSplashId;
    /**
     * Name of the position that getSplashItem picked. It starts empty, and getSplashItem does not
     * clear it when a later call finds nothing.
     */
    public String positionName;
    // MSC 回传的首页位置数据
    public volatile JsonObject mscRawData;
    /**
     * The four durations get their defaults in the constructor and may be overwritten by
     * parseSplashAnimationConfig. Because they are volatile, a value written on one thread is
     * visible to the getters on another.
     */
    public volatile int topBannerScaleTime;
    public volatile int topBannerAlphaTime;
    public volatile int middleBannerScaleTime;
    public volatile int middleBannerAlphaTime;
    /**
     * Non-null exactly while the listener is registered. subscribeMscPositionListener uses it to
     * skip a second registration, and unsubscribeMscPositionListener sets it back to null.
     */
    public MscPositionListener mscListener;

    // 首帧完成信号，由 onFirstScreenRenderingCompleted 释放
    public java.util.concurrent.CountDownLatch firstScreenLatch;

    public SplashManager() {
        // Every method opens with this guard. If PatchProxy.isSupport accepts the arguments, the
        // instance and the method id, accessDispatch runs in its place and the method's own body
        // is skipped.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 9956347)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 9956347);
            return;
        }
        this.currentItem = null;
        this.showTime = 0L;
        this.displayMode = -1;
        // -1 means no position has been picked; recordLastPlayedSplash() tests for this value
        // before writing anything.
        this.playedSplashId = -1L;
        this.positionName = "";
        this.topBannerScaleTime = 800;
        this.topBannerAlphaTime = 400;
        this.middleBannerScaleTime = 1200;
        this.middleBannerAlphaTime = 800;
        // The latch is created before selection and subscription, so
        // onFirstScreenRenderingCompleted and fetchSplashData find it in place once construction
        // finishes. Its count of one means a single countDown opens it for good.
        this.firstScreenLatch = new java.util.concurrent.CountDownLatch(1);
        Context appContext = PageRenderUtils.getAppContext();
        this.splashCache = new SplashCacheManager(appContext);
        // Selects an initial item from the stored rules. The result is kept in currentItem,
        // showTime, displayMode, playedSplashId and positionName rather than in a local.
        getSplashItem();
        // Registers the positions listener and, on that registration, parses the animation
        // timings.
        subscribeMscPositionListener();
    }

    /**
     * 解析开屏锚点动画的时间配置。
     * <p>
     * 配置来源：{@link StorageConfig#getSharedValue} key
     * {@code com.meituan.retail.maicai_splash_animation_time}，示例 JSON：
     * <pre>
     * {
     *   "topBanner":    { "scaleTime": 800,  "alphaTime": 400 },
     *   "middleBanner": { "scaleTime": 1200, "alphaTime": 800 }
     * }
     * </pre>
     * 字段缺失或为非正数时沿用默认值；解析异常只记录日志，不影响主流程。
     */
    private void parseSplashAnimationConfig() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 16253123)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 16253123);
            return;
        }
        final String CONFIG_KEY = "com.meituan.retail.maicai_splash_animation_time";
        try {
            String raw = StorageConfig.getInstance().getSharedValue(CONFIG_KEY);
            // An absent or empty value keeps all four constructor defaults.
            if (TextUtils.isEmpty(raw)) {
                LogUtils3.logInfo("retail_splash",
                        "[ANCHOR_TRACE] stage=horn_anim_cfg_parse result=empty useDefault");
                return;
            }

            // Malformed JSON, a section that is not an object, or a field that getAsInt cannot
            // read throws into the catch below. Fields assigned before the throw keep their new
            // values, and the rest keep their defaults.
            com.google.gson.JsonObject cfg = new com.google.gson.Gson()
                    .fromJson(raw, com.google.gson.JsonObject.class);
            if (cfg != null) {
                if (cfg.has("topBanner")) {
                    com.google.gson.JsonObject top = cfg.getAsJsonObject("topBanner");
                    if (top != null) {
                        if (top.has("scaleTime")) {
                            int v = top.get("scaleTime").getAsInt();
                            // Zero and negative values are ignored. For example, "scaleTime": 0
                            // leaves topBannerScaleTime at 800.
                            if (v > 0) {
                                this.topBannerScaleTime = v;
                            }
                        }
                        if (top.has("alphaTime")) {
                            int v = top.get("alphaTime").getAsInt();
                            if (v > 0) {
                                this.topBannerAlphaTime = v;
                            }
                        }
                    }
                }

                // middleBanner is read the same way but independently, so one section can be
                // overridden while the other keeps its defaults.
                if (cfg.has("middleBanner")) {
                    com.google.gson.JsonObject mid = cfg.getAsJsonObject("middleBanner");
                    if (mid != null) {
                        if (mid.has("scaleTime")) {
                            int v = mid.get("scaleTime").getAsInt();
                            if (v > 0) {
                                this.middleBannerScaleTime = v;
                            }
                        }
                        if (mid.has("alphaTime")) {
                            int v = mid.get("alphaTime").getAsInt();
                            if (v > 0) {
                                this.middleBannerAlphaTime = v;
                            }
                        }
                    }
                }
            }

            // Logs the values now in effect, whether overridden or default.
            LogUtils3.logInfo("retail_splash",
                    "[ANCHOR_TRACE] stage=horn_anim_cfg_parse result=ok"
                            + " topBanner(scale=" + this.topBannerScaleTime
                            + ",alpha=" + this.topBannerAlphaTime + ")"
                            + " middleBanner(scale=" + this.middleBannerScaleTime
                            + ",alpha=" + this.middleBannerAlphaTime + ")");
        } catch (Throwable t) {
            // Catching Throwable stops any config error from escaping into the constructor, which
            // triggers this parse through subscribeMscPositionListener.
            LogUtils3.logErrorWithCause("retail_splash",
                    "[ANCHOR_TRACE] stage=horn_anim_cfg_parse result=fail", t);
        }
    }

    /**
     * 首页首帧渲染完成回调。
     * <p>
     * 释放 {@link #firstScreenLatch}，unblock {@link #fetchSplashData(SplashManager)} 中的等待。
     * 若 10s 内未释放，{@link #fetchSplashData(SplashManager)} 超时后仍会继续拉取。
     */
    public final void onFirstScreenRenderingCompleted() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 9434823)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 9434823);
            return;
        }
        LogUtils3.logInfo("retail_splash", "onFirstScreenRenderingCompleted: release latch");
        // The latch count is 1, so the first call wakes a waiting fetchSplashData and later calls
        // have no further effect.
        firstScreenLatch.countDown();
    }

    /**
     * 注册 MSC 首页位置数据监听（{@code xx_msc_home_positions_collection}），
     * 首次注册时同时解析动画时间配置。
     */
    private void subscribeMscPositionListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 1180499)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 1180499);
            return;
        }
        // Guards against registering twice. The animation config is parsed only on the call that
        // actually registers.
        if (this.mscListener != null) {
            return;
        }

        // The listener is given this manager instance.
        this.mscListener = new MscPositionListener(this);
        MsiEventHelper.registerEventListener(
                "xx_msc_home_positions_collection",
                "imaicai",
                this.mscListener
        );
        // subscribeMscPositionListener is private and is called only from the constructor, so this
        // parse runs once per instance.
        parseSplashAnimationConfig();
    }

    /**
     * 远程 splash 获取的异步入口：投递到后台线程，在其中等待首帧信号后再发请求。
     */
    public final void scheduleFetchSplashData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 950155)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 950155);
        } else {
            LogUtils3.logInfo("retail_splash", "fetchSplashData: post to io thread, will await first screen");
            // A delay of 0 queues the work at once. The wait of up to 10 s happens inside the
            // lambda on the background scheduler, not on the caller's thread.
            Schedulers2.getBackgroundScheduler().schedule(() -> fetchSplashData(this), 0L);
        }
    }

    /**
     * 在后台线程等待首帧信号后执行远程 splash 拉取。
     *
     * @see #scheduleFetchSplashData()
     */
    public static void fetchSplashData(SplashManager manager) {
        // This method is static, so the guard passes the manager argument where other methods pass
        // this.
        if (PatchProxy.isSupport(new Object[0], manager, changeQuickRedirect, 3593002)) {
            PatchProxy.accessDispatch(new Object[0], manager, changeQuickRedirect, 3593002);
            return;
        }

        try {
            // 等待首帧完成信号，10s 超时后仍继续拉取
            boolean signaled = manager.firstScreenLatch.await(10, java.util.concurrent.TimeUnit.SECONDS);
            if (signaled) {
                LogUtils3.logInfo("retail_splash", "fetchSplashData: first screen completed, start fetch");
            } else {
                LogUtils3.logInfo("retail_splash", "fetchSplashData: await timeout, fetch anyway");
            }
        } catch (InterruptedException e) {
            // An interrupt is logged, and control still falls through to the fetch.
            LogUtils3.logErrorWithCause("retail_splash", "fetchSplashData: await interrupted", e);
        }

        // Signalled, timed out or interrupted, every path reaches this single fetch call.
        manager.fetchRemoteSplashAsync();
    }

    /**
     * 以屏幕尺寸为参数请求远程开屏数据，结果交给 {@link SplashDataCallback} 处理。
     */
    private void fetchRemoteSplashAsync() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10577355)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10577355);
            return;
        }
        Context appContext = AppInitManager.getAppContext();
        Pair screenSize = ScreenUtils.getScreenSize(appContext);
        // Joins the pair's two values with an underscore. For example, first 1080 and second 2340
        // give "1080_2340"; the order is whatever ScreenUtils.getScreenSize puts into first and
        // second.
        final String sizeInfo = screenSize.first + "_" + screenSize.second;

        final com.meituan.retail.c.android.api.ISplashService splashApi =
                Networks.getService(com.meituan.retail.c.android.api.ISplashService.class);

        // The success or failure of the request goes to SplashDataCallback, which is built with
        // this manager so it can reach its methods.
        splashApi.getSplashData(sizeInfo)
                .subscribe(new SplashDataCallback(this));
    }

    /**
     * 把拉取到的开屏数据原样写入 SP（key {@code key_splash_time_rule_data}），
     * 供后续 {@link #getSplashItem()} 读取展示。
     */
    public static void saveSplashTimeRule(SplashManager manager, String splashData) {
        if (PatchProxy.isSupport(new Object[]{splashData}, manager, changeQuickRedirect, 9178893)) {
            PatchProxy.accessDispatch(new Object[]{splashData}, manager, changeQuickRedirect, 9178893);
            return;
        }
        // Replaces any earlier rule set. getSplashTimeRuleData reads the same key, so the next
        // getSplashItem call outside the 30-second reuse window parses this data.
        PreferenceStore.getDefault().putString("key_splash_time_rule_data", splashData);
    }

    /**
     * 注销 MSC 位置数据监听。
     */
    public final void unsubscribeMscPositionListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 16017349)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 16017349);
            return;
        }
        // Safe to repeat: after the first call mscListener is null, and later calls only log.
        if (this.mscListener != null) {
            LogUtils3.logInfo("retail_splash", "[MSC_POSITION] unsubscribeMscPositionListener success");
            MsiEventHelper.unregisterEventListener(
                    "xx_msc_home_positions_collection",
                    "imaicai",
                    this.mscListener
            );
            this.mscListener = null;
        } else {
            LogUtils3.logInfo("retail_splash", "[MSC_POSITION] unsubscribeMscPositionListener called but receiver is null, skip");
        }
    }

    // ==================== Cycle Show Logic ====================

    public final boolean canShowSplashToday() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 12256645)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 12256645)).booleanValue();
        }

        // The date string from DateUtils.getCurrentDate is compared as text with the stored one,
        // so any change of day counts as a new day.
        String today = DateUtils.getCurrentDate();
        String savedDate = PreferenceStore.getDefault().getString("key_splash_daily_show_date", "");
        int showCount = PreferenceStore.getDefault().getInt("key_splash_daily_show_count");

        // On a new day the stored date is updated and the count reset to 0 before returning true.
        // The count is not raised here; recordSplashShown does that.
        if (!today.equals(savedDate)) {
            LogUtils3.logInfo(
                    "retail_splash",
                    "canShowSplashToday A new day, reset display count. today: " + today + ", savedDate: " + savedDate
            );
            PreferenceStore.getDefault().putString("key_splash_daily_show_date", today);
            PreferenceStore.getDefault().putInt("key_splash_daily_show_count", 0);
            return true;
        } else {
            // At most two shows per day: counts 0 and 1 allow a show, 2 or more block it. For
            // example, once recordSplashShown has run twice today, showCount is 2 and this returns
            // false.
            boolean canShow = showCount < 2;
            LogUtils3.logInfo(
                    "retail_splash",
                    "canShowSplashToday It has been displayed " + showCount + " times today. canShow: " + canShow
            );
            return canShow;
        }
    }

    public final void recordSplashShown() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14368684)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14368684);
            return;
        }
        // Read-increment-write of the daily counter. It does not look at the date, so the reset
        // for a new day comes only from canShowSplashToday.
        int newCount = PreferenceStore.getDefault().getInt("key_splash_daily_show_count") + 1;
        PreferenceStore.getDefault().putInt("key_splash_daily_show_count", newCount);
        LogUtils3.logInfo("retail_splash", "recordSplashShown success");
    }

    /**
     * INSTANCE is built when the JVM first initializes this holder, which it does once and
     * thread-safely on the first access, for example through getInstance.
     */
    public static final class SplashManagerHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static SplashManager INSTANCE = new SplashManager();
    }

    @Nullable
    public final PicData getSplashPath(SplashItem splashItem) {
        if (PatchProxy.isSupport(new Object[]{splashItem}, this, changeQuickRedirect, 11305838)) {
            return (PicData) PatchProxy.accessDispatch(new Object[]{splashItem}, this, changeQuickRedirect, 11305838);
        }

        // Video is turned off only when this shared value is exactly the string "true"; any other
        // value, including none, leaves video allowed.
        String disabledProp = StorageConfig.getInstance().getSharedValue("com.meituan.retail.splash_video_disabled");
        // An item with an empty url returns null without touching the cache or sending the failure
        // metric. splashItem itself must be non-null.
        if (!TextUtils.isEmpty(splashItem.url)) {
            // 图片URL调整
            String imageUrl = SplashUtils.adjustImageUrl(splashItem.url);
            // The cache lookup uses the adjusted URL, while the returned PicData carries the
            // original splashItem.url together with the cached file path.
            boolean isCached = splashCache.isCached(imageUrl);
            LogUtils3.logInfo("retail_splash", "图片: " + imageUrl + "是否缓存成功： " + isCached);

            // 图片资源下载是否完成
            if (isCached) {
                String path = splashCache.getCachePath(imageUrl);

                // 视频资源，图片资源下载完成，都加了才展示视频
                String type = "pic";
                // The type becomes video only if all of these hold: the image is cached, a video
                // URL is present, the video is cached under that raw URL, and video is not
                // disabled. Otherwise the splash shows as a picture.
                if (!TextUtils.isEmpty(splashItem.videoComponentUrl)
                        && splashCache.isCached(splashItem.videoComponentUrl)
                        && !"true".equals(disabledProp)) {
                    type = "video";
                }
                return new PicData(type, splashItem.url, path);
            } else {
                LogUtils3.logInfo("retail_splash", "图片资源未下载完成，不展示: " + imageUrl);
                // Each call that finds the image uncached sends one failure metric. The null
                // result tells the caller there is nothing to show.
                sendSplashCachedFailTrack();
            }
        }
        return null;
    }

    public final void preloadSplashItem(SplashItem splashItem) {
        if (PatchProxy.isSupport(new Object[]{splashItem}, this, changeQuickRedirect, 3189568)) {
            PatchProxy.accessDispatch(new Object[]{splashItem}, this, changeQuickRedirect, 3189568);
            return;
        }
        // Null items and items without a url are skipped. Otherwise the item is handed to the
        // cache as a one-element list.
        if (splashItem != null && !TextUtils.isEmpty(splashItem.url)) {
            splashCache.cacheResources(Arrays.asList(splashItem));
        }
    }

    @Nullable
    public final String getVideoLocalPath(SplashItem splashItem) {
        if (PatchProxy.isSupport(new Object[]{splashItem}, this, changeQuickRedirect, 8361386)) {
            return (String) PatchProxy.accessDispatch(new Object[]{splashItem}, this, changeQuickRedirect, 8361386);
        }

        // Only the URL field is checked, so splashItem must be non-null.
        if (TextUtils.isEmpty(splashItem.videoComponentUrl)) {
            LogUtils3.logInfo("retail_splash", "getVideoLocalPath: splashItem or videoComponentUrl is null");
            return null;
        }

        // The raw videoComponentUrl is the cache key, the same key that getSplashPath checks for
        // the video.
        if (splashCache.isCached(splashItem.videoComponentUrl)) {
            String localPath = splashCache.getCachePath(splashItem.videoComponentUrl);
            LogUtils3.logInfo("retail_splash", "getVideoLocalPath: 视频已缓存，本地路径=" + localPath);
            return localPath;
        }

        LogUtils3.logInfo("retail_splash", "getVideoLocalPath: 视频未缓存");
        return null;
    }

    public final String getLastPlayedSplashId(SplashData splashData) {
        if (PatchProxy.isSupport(new Object[]{splashData}, this, changeQuickRedirect, 12763213)) {
            return (String) PatchProxy.accessDispatch(new Object[]{splashData}, this, changeQuickRedirect, 12763213);
        }
        // recordLastPlayedSplash writes the id and the date together. If either one is missing,
        // rotation starts again from the first position.
        String lastPlayedSplashId = PreferenceStore.getDefault().getString("key_last_played_splash_id", "");
        String lastPlayedSplashTime = PreferenceStore.getDefault()
                .getString("key_last_played_splash_time", "");
        if (TextUtils.isEmpty(lastPlayedSplashId) || TextUtils.isEmpty(lastPlayedSplashTime)) {
            LogUtils3.logInfo("retail_splash", "上次展示的展位id为空或者上次展示的日期为空");
            return "";
        }

        // Counts whole days from midnight of the recorded date to midnight today by dividing the
        // millisecond gap by 86,400,000. For example, with a record three days ago and cycle 3, 3
        // >= 3, so the id has expired and "" is returned. With cycle 0 or less, the stored id
        // never expires.
        if (splashData.cycle > 0
                && (DateUtils.parseDateTime(DateUtils.getCurrentDate() + " 00:00:00")
                - DateUtils.parseDateTime(lastPlayedSplashTime + " 00:00:00")) / (1000 * 60 * 60 * 24)
                >= splashData.cycle) {
            // 超出有效期内
            LogUtils3.logInfoTagged("retail_splash", "超出有效期内，上次记录展示的展位id： ", lastPlayedSplashId);
            return "";
        } else {
            LogUtils3.logInfoTagged("retail_splash", "仍在有效期内，上次记录展示的展位id： ", lastPlayedSplashId);
            return lastPlayedSplashId;
        }
    }

    public final void recordLastPlayedSplash() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 7770455)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 7770455);
            return;
        }
        // 记录展示的展位id
        if (playedSplashId != -1) {
            recordLastPlayedSplash(playedSplashId);
            playedSplashId = -1;
        }
    }

    private void recordLastPlayedSplash(long splashItemId) {
        if (PatchProxy.isSupport(new Object[]{new Long(splashItemId)}, this, changeQuickRedirect, 5395558)) {
            PatchProxy.accessDispatch(new Object[]{new Long(splashItemId)}, this, changeQuickRedirect, 5395558);
            return;
        }
        // The id is stored as decimal text and the date as today's date string.
        // getLastPlayedSplashId reads both and compares the date against the cycle length.
        PreferenceStore.getDefault()
                .putString("key_last_played_splash_id", String.valueOf(splashItemId));
        PreferenceStore.getDefault()
                .putString("key_last_played_splash_time", DateUtils.getCurrentDate());
    }

    private static void sendSplashCachedFailTrack() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 2908215)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 2908215);
            return;
        }
        // 上报图片缓存失败监控
        Context context = AppInitManager.getAppContext();
        // Without an app context no metric is sent.
        if (context == null) {
            return;
        }

        // The metric has value 1, with tags for platform, app version, lower-cased device level
        // and the current time in millis.
        String deviceLevel = String.valueOf(DeviceUtil.getDeviceLevel(context)).toLowerCase();
        MetricSet.MetricSetBuilder builder = new MetricSet.MetricSetBuilder();
        builder.setName("RETSplashSourceCachedFail");
        EventHub.dispatchEvent(
                builder.addValue(1.0F)
                        .addTag("platform", "android")
                        .addTag("appVersion", AppInitManager.getInstance().getVersionName())
                        .addTag("deviceLevel", deviceLevel)
                        .addTag("currentTime", String.valueOf(System.currentTimeMillis()))
                        .build()
        );
        LogUtils3.logInfo("retail_splash", "getSplashPath 失败数据上报成功");
    }

    // ==================== MSC position 锚点动画能力 Start ====================

    public static final class AnchorPosition {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int cornerRadius;
        public int height;
        public int left;
        public int top;
        public int width;

        /**
         * Arguments come in the order top, left, width, height, cornerRadius, which is the order
         * parsePositionData passes them.
         */
        public AnchorPosition(int top2, int left2, int width2, int height2, int cornerRadius2) {
            if (PatchProxy.isSupport(new Object[]{new Integer(top2), new Integer(left2), new Integer(width2), new Integer(height2), new Integer(cornerRadius2)}, this, changeQuickRedirect, 1262047)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(top2), new Integer(left2), new Integer(width2), new Integer(height2), new Integer(cornerRadius2)}, this, changeQuickRedirect, 1262047);
                return;
            }
            this.top = top2;
            this.left = left2;
            this.width = width2;
            this.height = height2;
            this.cornerRadius = cornerRadius2;
        }
    }

    @Nullable
    public final AnchorPosition getAnchorPositionData(SplashItem splashItem) {
        if (PatchProxy.isSupport(new Object[]{splashItem}, this, changeQuickRedirect, 16269958)) {
            return (AnchorPosition) PatchProxy.accessDispatch(new Object[]{splashItem}, this, changeQuickRedirect, 16269958);
        }
        try {
            // Both the MSC data and the item must be present for an anchor to exist.
            if (this.mscRawData == null || splashItem == null) {
                LogUtils3.logWarn("retail_splash", "[ANCHOR_TRACE] stage=get_anchor_data_failed hasRaw=false " +
                        "reason=null_raw_or_item");
                return null;
            }
            String positionKey = buildPositionKey(splashItem);
            // Two cases end in the log below and null: a null key (no anchor, an unknown type, or
            // an invalid top-banner row or column), and a key that the MSC data does not contain.
            if (positionKey != null && this.mscRawData.has(positionKey)) {
                JsonObject positionObj = this.mscRawData.getAsJsonObject(positionKey);
                return parsePositionData(positionObj, positionKey);
            }
            // Anchor type, row and column are logged as -1 when the item has no anchor.
            LogUtils3.logInfo("retail_splash", "[ANCHOR_TRACE] stage=position_check splashId=" +
                    splashItem.id + " type=" + (splashItem.anchor != null ? splashItem.anchor.type : -1) +
                    " row=" + (splashItem.anchor != null ? splashItem.anchor.row : -1) +
                    " column=" + (splashItem.anchor != null ? splashItem.anchor.column : -1) +
                    " positionKey=" + positionKey + " exists=false reason=key_missing_in_msc");
            return null;
        } catch (Exception e) {
            LogUtils3.logErrorWithCause("retail_splash", "[ANCHOR_TRACE] Error in getAnchorPositionData: " + e.getMessage(), e);
            return null;
        }
    }

    public final String buildPositionKey(SplashItem splashItem) {
        if (PatchProxy.isSupport(new Object[]{splashItem}, this, changeQuickRedirect, 617390)) {
            return (String) PatchProxy.accessDispatch(new Object[]{splashItem}, this, changeQuickRedirect, 617390);
        }
        // Type 1 maps to "topBanner_<row>_<column>"; for example, row 1 and column 2 give
        // "topBanner_1_2". Both row and column must be positive, or the result is null. Type 2
        // maps to the fixed key "middle_banner", and any other type or a missing anchor gives
        // null.
        if (splashItem.anchor != null && splashItem.anchor.type == 1) {
            if (splashItem.anchor.row > 0 && splashItem.anchor.column > 0) {
                return "topBanner_" + splashItem.anchor.row + "_" + splashItem.anchor.column;
            } else {
                LogUtils3.logWarn("retail_splash", "[MSC_POSITION] Invalid row/column for topBanner: " +
                        "row=" + splashItem.anchor.row + ", col=" + splashItem.anchor.column);
                return null;
            }
        } else if (splashItem.anchor != null && splashItem.anchor.type == 2) {
            return "middle_banner";
        }
        return null;
    }

    public final AnchorPosition parsePositionData(JsonObject positionObj, String positionKey) {
        if (PatchProxy.isSupport(new Object[]{positionObj, positionKey}, this, changeQuickRedirect, 253249)) {
            return (AnchorPosition) PatchProxy.accessDispatch(new Object[]{positionObj, positionKey}, this, changeQuickRedirect, 253249);
        }
        if (positionObj == null) {
            return null;
        }
        try {
            // Each value is read as a string, parsed as a float and truncated toward zero, so
            // "12.9" becomes 12 and "-0.5" becomes 0. getAsString also accepts unquoted JSON
            // numbers, and a missing field becomes 0.
            int top = positionObj.has("top") ? (int) Float.parseFloat(positionObj.get("top").getAsString()) : 0;
            int left = positionObj.has("left") ? (int) Float.parseFloat(positionObj.get("left").getAsString()) : 0;
            int width = positionObj.has("width") ? (int) Float.parseFloat(positionObj.get("width").getAsString()) : 0;
            int height = positionObj.has("height") ? (int) Float.parseFloat(positionObj.get("height").getAsString()) : 0;
            int cornerRadius = positionObj.has("cornerRadius") ? (int) Float.parseFloat(positionObj.get("cornerRadius").getAsString()) : 0;
            LogUtils3.logInfo("retail_splash", "[MSC_POSITION] Parsed " + positionKey + ": top=" + top + ", " +
                    "left=" + left + ", width=" + width + ", height=" + height + ", cornerRadius=" + cornerRadius);
            return new AnchorPosition(top, left, width, height, cornerRadius);
        } catch (Exception e) {
            LogUtils3.logErrorWithCause("retail_splash",
                    "[MSC_POSITION] Error parsing position data for " + positionKey + ": " + e.getMessage(), e);
            return null;
        }
    }

    public final boolean shouldShowAnchorEffect(SplashItem splashItem) {
        if (PatchProxy.isSupport(new Object[]{splashItem}, this, changeQuickRedirect, 13467786)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{splashItem}, this, changeQuickRedirect, 13467786)).booleanValue();
        }
        if (splashItem == null || this.mscRawData == null) {
            LogUtils3.logInfo("retail_splash", "[ANCHOR_TRACE] stage=shouldShowAnchorEffect failed reason=null_item_or_raw");
            return false;
        }
        // When MscLaunchRouter reports itself disabled, no anchor effect is shown, whatever the
        // data says.
        if (!MscLaunchRouter.isEnabled()) {
            return false;
        }
        // Check 1: For middle banner (type 2), verify splashId match
        if (splashItem.anchor != null && splashItem.anchor.type == 2) {
            if (!isMiddleBannerIdMatch(splashItem.id)) {
                LogUtils3.logInfo("retail_splash", "[ANCHOR_TRACE] stage=shouldShowAnchorEffect failed reason=middle_banner_id_not_match");
                return false;
            }
        }

        // Only the key's presence is checked here and the values are not parsed. So true can still
        // be followed by a null AnchorPosition from getAnchorPositionData if parsing fails.
        String positionKey = buildPositionKey(splashItem);
        if (positionKey == null || !this.mscRawData.has(positionKey)) {
            LogUtils3.logInfo("retail_splash", "[ANCHOR_TRACE] stage=shouldShowAnchorEffect failed reason=position_key_missing");
            return false;
        }
        LogUtils3.logInfo("retail_splash", "[ANCHOR_TRACE] stage=shouldShowAnchorEffect success");
        return true;
    }

    private boolean isMiddleBannerIdMatch(long currentSplashId) {
        if (PatchProxy.isSupport(new Object[]{new Long(currentSplashId)}, this, changeQuickRedirect, 14279111)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Long(currentSplashId)}, this, changeQuickRedirect, 14279111)).booleanValue();
        }
        try {
            // False when middle_banner is absent, has no splashId, or cannot be read; only an
            // exact id match returns true.
            if (this.mscRawData.has("middle_banner")) {
                JsonObject middleBannerData = this.mscRawData.getAsJsonObject("middle_banner");
                if (middleBannerData.has("splashId")) {
                    long mscSplashId = middleBannerData.get("splashId").getAsLong();
                    LogUtils3.logInfo("retail_splash", "[ANCHOR_EFFECT] Comparing splashIds - Current: " + currentSplashId + ", MSC: " + mscSplashId);
                    return currentSplashId == mscSplashId;
                } else {
                    LogUtils3.logWarn("retail_splash", "[ANCHOR_EFFECT] No splashId found in middle_banner MSC data");
                }
            }
        } catch (Exception e) {
            LogUtils3.logError("retail_splash", "[ANCHOR_EFFECT] Error parsing middle_banner splashId: " + e.getMessage());
        }
        return false;
    }

    public final void markAnchorEffectShown() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 3288476)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 3288476);
            return;
        }
        MsiEventHelper.getStorageFlag(DateUtils.getCurrentDate());
        LogUtils3.logInfo("retail_splash", "markAnchorEffectShown success: " + DateUtils.getCurrentDate());
    }

    public final void publishSplashFinish(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, 6220030)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, 6220030);
            return;
        }
        JsonObject eventData = new JsonObject();
        // The argument goes into the payload as anchorDuration, and the event carries the true
        // flag into sendEvent.
        eventData.addProperty("anchorDuration", Integer.valueOf(i));
        LogUtils3.logInfo("retail_splash", "[MSC_POSITION] publish xx_splash_finish isAnchorEffectShown: " + eventData.toString());
        MsiEventHelper.sendEvent("xx_splash_finish", "imaicai", eventData, true);

        // After the finish event is sent, the positions listener is unregistered, so later
        // position events no longer reach this manager.
        unsubscribeMscPositionListener();
    }

    public final boolean isAnchorEffectMode() {
        // True only when the selected item had an image URL. Both 0 (no image) and -1 (nothing
        // selected) give false.
        return this.displayMode == 1;
    }

    /** @see #positionName */
    public final String getPositionName() {
        return this.positionName;
    }

    /** @see #topBannerScaleTime */
    public final int getTopBannerScaleTime() {
        return this.topBannerScaleTime;
    }

    /** @see #topBannerAlphaTime */
    public final int getTopBannerAlphaTime() {
        return this.topBannerAlphaTime;
    }

    /** @see #middleBannerScaleTime */
    public final int getMiddleBannerScaleTime() {
        return this.middleBannerScaleTime;
    }

    /** @see #middleBannerAlphaTime */
    public final int getMiddleBannerAlphaTime() {
        return this.middleBannerAlphaTime;
    }

    // ==================== MSC position 锚点动画能力 End ====================

    private String getSplashTimeRuleData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 13691096)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 13691096);
        }
        // With a null default, an absent key reaches getSplashItem as null, which
        // TextUtils.isEmpty treats as empty.
        return PreferenceStore.getDefault().getString("key_splash_time_rule_data", null);
    }

    public final SplashItem getSplashItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5968075)) {
            return (SplashItem) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5968075);
        }

        // 读取缓存的展位时间规则，读取不到直接返回
        String todaySplashTime = getSplashTimeRuleData();
        if (TextUtils.isEmpty(todaySplashTime)) {
            LogUtils3.logError("retail_splash", "getSplashItem getSplashData null");
            return null;
        }
        // 30s 内重复请求时复用上次选中的开屏项
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 608150)
                ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 608150))
                : showTime < System.currentTimeMillis() && showTime >= System.currentTimeMillis() - 1000 * 30) {
            // Reuse needs showTime to be strictly before now and at most 30,000 ms old. For
            // example, with a pick at t and a call at t+29,999 ms, the current item comes back; at
            // t+30,001 ms selection runs again.
            return this.currentItem;
        } else {
            // The previous pick is cleared before reselecting, so a failed reselection leaves
            // currentItem null and displayMode -1. playedSplashId and positionName are not cleared
            // here.
            showTime = 0L;
            currentItem = null;
            displayMode = -1;
        }

        try {
            // A JSON error lands in the catch below, and the method returns null.
            SplashData splashData = new Gson().fromJson(todaySplashTime, SplashData.class);
            if (splashData == null) return null;

            if (!CollectionUtils.isEmpty(splashData.resourceList)) {
                // 获取上次展示的位置，并计算起始索引
                String lastPlayedSplashId = getLastPlayedSplashId(splashData);
                int startIndex = 0;
                if (!TextUtils.isEmpty(lastPlayedSplashId)) {
                    // For example, with position ids [10, 20, 30] and last played "30", startIndex
                    // = (2 + 1) % 3 = 0. An id that is no longer in the list leaves startIndex at
                    // 0.
                    for (int i = 0; i < splashData.resourceList.size(); i++) {
                        if (String.valueOf(splashData.resourceList.get(i).id).equals(lastPlayedSplashId)) {
                            // 从上次位置的下一个开始轮播，(i + 1) % size 处理到达末尾后回到 0 的情况
                            startIndex = (i + 1) % splashData.resourceList.size();
                            break;
                        }
                    }
                }

                LogUtils3.logInfoTagged(
                        "retail_splash",
                        "找到本次展示的展位在资源数组中的位置：",
                        String.valueOf(startIndex)
                );

                // 从 startIndex 开始轮询一整圈
                for (int i = 0; i < splashData.resourceList.size(); i++) {
                    // Visits every position once and wraps around. For example, startIndex 1 of 3
                    // gives the order 1, 2, 0.
                    int currentIndex = (startIndex + i) % splashData.resourceList.size();
                    ResourceItem resourceItem = splashData.resourceList.get(currentIndex);

                    // Null positions and positions without splash items are skipped, so they never
                    // become the played position.
                    if (resourceItem == null || CollectionUtils.isEmpty(resourceItem.splashList)) {
                        continue;
                    }

                    // 在该展位内按时间规则选出开屏项
                    SplashItem nextItem = selectSplashItem(resourceItem.splashList);

                    // The first position that has an item valid now wins; selectSplashItem has
                    // already set currentItem, showTime and displayMode.
                    if (nextItem != null) {
                        // 找到目标，更新当前 ID 为下一次轮播做准备
                        long nextId = resourceItem.id;
                        // The position id, not the item id, is remembered, so that once
                        // recordLastPlayedSplash persists it the next rotation starts after this
                        // position.
                        this.playedSplashId = nextId;
                        this.positionName = resourceItem.positionName; // 更新位置名称
                        LogUtils3.logInfoTagged(
                                "retail_splash",
                                "找到本次展示的展位id：",
                                String.valueOf(nextId)
                        );
                        return nextItem;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils3.logErrorWithCause("retail_splash", "getSplashItem", e);
        }

        return null;
    }

    /**
     * Returns the first item in list order whose time rule accepts the current moment, skipping
     * items without a rule. On success it also records the item in currentItem, showTime and
     * displayMode, so list order acts as priority.
     */
    public final SplashItem selectSplashItem(List<SplashItem> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, 5018664)) {
            return (SplashItem) PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, 5018664);
        }
        // 如果列表为空，直接返回空
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        // 遍历开屏任务列表，没有时间规则的直接跳过
        for (SplashItem splashItem : list) {
            if (splashItem.splashTimeRule == null) {
                continue;
            }
            // 判断是否在有效的时间区间内，在的话，返回这一项
            long startTime = splashItem.startTime;
            long endTime = splashItem.endTime;
            if (isSplashValidToday(splashItem.splashTimeRule, startTime, endTime)) {
                // These fields are written only on success. A null result leaves them as
                // getSplashItem reset them.
                currentItem = splashItem;
                showTime = System.currentTimeMillis();
                // 有图片地址时为 1，否则为 0
                displayMode = (hasValidImage(splashItem) ? 1 : 0);
                return splashItem;
            }
        }
        // 如果没有有效的时间，直接返回空
        return null;
    }

    private boolean isSplashValidToday(SplashTimeRule splashTimeRule, long sTime, long eTime) {
        if (PatchProxy.isSupport(new Object[]{splashTimeRule, new Long(sTime), new Long(eTime)}, this, changeQuickRedirect, 14891179)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{splashTimeRule, new Long(sTime), new Long(eTime)}, this, changeQuickRedirect, 14891179)).booleanValue();
        }
        // cycleShow selects the check. 0 needs the daily time window. 1 needs the validWeek list
        // to match the current Date, plus the time window. 2 needs today in validDate, plus the
        // time window. 3 needs only the absolute range, and any other value never passes. Every
        // accepted type also needs now to lie between sTime and eTime.
        int timeRuleType = splashTimeRule.cycleShow;
        String today = DateUtils.getCurrentDate();
        String startValidTime = splashTimeRule.startValidTime;
        String endValidTime = splashTimeRule.endValidTime;
        List<String> validDates = splashTimeRule.validDate;
        List<Integer> validWeeks = splashTimeRule.validWeek;

        if (timeRuleType != 0) {
            if (timeRuleType == 1) {
                return SplashUtils.isInDateList(new Date(), validWeeks)
                        && SplashUtils.isInTimeRange(today, startValidTime, endValidTime)
                        && SplashUtils.isNowInRange(sTime, eTime);
            } else if (timeRuleType == 2) {
                return SplashUtils.containsItem(today, validDates)
                        && SplashUtils.isInTimeRange(today, startValidTime, endValidTime)
                        && SplashUtils.isNowInRange(sTime, eTime);
            } else if (timeRuleType == 3) {
                return SplashUtils.isNowInRange(sTime, eTime);
            } else {
                return false;
            }
        } else {
            return SplashUtils.isInTimeRange(today, startValidTime, endValidTime) && SplashUtils.isNowInRange(sTime, eTime);
        }
    }

    private boolean hasValidImage(SplashItem splashItem) {
        if (PatchProxy.isSupport(new Object[]{splashItem}, this, changeQuickRedirect, 9540741)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{splashItem}, this, changeQuickRedirect, 9540741)).booleanValue();
        }
        // Only the presence of a URL counts here; getSplashPath checks later whether the image is
        // cached.
        return !TextUtils.isEmpty(splashItem.url);
    }

    public static SplashManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 8998488)) {
            return (SplashManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 8998488);
        }
        // The first access to the holder runs the constructor, which reads preferences and
        // registers the MSC listener on the calling thread.
        return SplashManagerHolder.INSTANCE;
    }

}
