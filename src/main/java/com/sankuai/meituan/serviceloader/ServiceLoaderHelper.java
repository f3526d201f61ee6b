/*
 * Resolves service implementations by interface name from a table of key to implementation class
 * name, then hands out that table, a handle or instances. Lookups first run loadMeta once;
 * MetaCache.get then builds an interface's table through buildImplMap on first request, stores it
 * and returns copies, which getImpls narrows to one key when a key is given. createAllWithArgs and
 * its wrappers pass each class name to instantiate, which keeps one shared instance for classes
 * listed in placeholders and builds a new one otherwise. Class loading uses the saved application
 * context's loader or this class's own, and failures go to the optional ErrorListener.
 */
package com.sankuai.meituan.serviceloader;

import android.content.Context;
import android.text.TextUtils;


import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only static members and is final, so all of its state is process-wide: the cache, the
 * placeholder instances, the saved context and the error listener are shared by every caller in
 * the process.
 */
public final class ServiceLoaderHelper {

    /**
     * One cache for the whole process; it starts empty and gains an entry for each interface name
     * the first time MetaCache.get sees it, including names that have no implementations at all.
     */
    public static final MetaCache cache = new MetaCache();
    /**
     * Maps implementation class names either to the Void.class marker, meaning not built yet, or
     * to the one shared instance. It is assigned by initPlaceholders under loadMeta's lock and,
     * within this class, afterwards changed only by instantiate while holding this map's monitor;
     * volatile so the map assigned in loadMeta is seen by threads reading it later.
     */
    public static volatile Map<String, Object> placeholders;

    /**
     * Receives errors passed to reportError; the wrapped load failure from loadMeta and each
     * failed instance creation in createAllWithArgs arrive here.
     */
    public interface ErrorListener {
        void onError(Throwable error);
    }

    /**
     * Set by init only when a non-null listener is given, so a later init with null keeps the
     * earlier listener. While it is null, reportError drops errors without any trace.
     */
    public static ErrorListener errorListener;
    /**
     * Becomes true at the end of the first loadMeta call whether or not initPlaceholders
     * succeeded, so a failed load is never retried. Volatile so isLoaded can read it without
     * taking the class lock.
     */
    public static volatile boolean loaded;
    public static volatile Map<String, Map<String, String>> metaInfo;

    /**
     * Passes the error to the listener if one is set; with no listener the error is discarded and
     * nothing is thrown, so callers always continue after reporting.
     */
    public static void reportError(Throwable error) {
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    /**
     * Reads the volatile flag without locking; it turns true only after loadMeta has completed
     * once, and every lookup method triggers that call on its own, so callers need not call init
     * first.
     */
    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * Static synchronized, so it locks the class: concurrent first callers wait until the first
     * one has built placeholders and set loaded, and every later call returns at the first check.
     * Only the first call does any work; initPlaceholders is not rerun even if it threw.
     */
    public static synchronized void loadMeta() {
        if (loaded) {
            return;
        }

        try {
            // Any Throwable from building the placeholder map, Errors included, is caught and
            // reported wrapped in a RuntimeException, so loading goes on to the null guards below
            // instead of failing the caller's lookup.
            initPlaceholders();
        } catch (Throwable error) {
            reportError(new RuntimeException("ServiceLoader fail to load meta info.", error));
        }

        // avoid null pointer exception
        if (metaInfo == null) {
            metaInfo = Collections.emptyMap();
        }

        // If initPlaceholders threw before assigning placeholders, the field is still null here.
        // The immutable empty map that replaces it makes instantiate build a new instance for
        // every class, so its put branch is never reached on that map.
        if (placeholders == null) {
            placeholders = Collections.emptyMap();
        }

        // Set last, after both maps are non-null; by volatile write ordering a thread that reads
        // loaded as true also sees those assigned maps.
        loaded = true;
    }

    /**
     * Returns null rather than a handle when nothing matches; key narrows the match to one entry,
     * and a null or empty key keeps them all. cls must not be null, since its name is read before
     * any check.
     */
    public static <T> ServiceHandle createService(Class<T> cls, String key) {
        final Map<String, String> metaMap = getImpls(cls.getName(), key);
        // An empty map here covers both an interface with no table and a key that has no class
        // name under it.
        if (metaMap.isEmpty()) {
            return null;
        }

        // Read once into a local so the null check and the getClassLoader call see the same value
        // even if saveContext replaces appContext meanwhile.
        final Context context = appContext;
        // The handle receives the already narrowed map, the key and the chosen loader; without a
        // saved context the loader that loaded this helper class is used instead.
        ServiceHandle runtimeMessageInterface = new ServiceHandle(metaMap, key, context == null ? ServiceLoaderHelper.class.getClassLoader() : context.getClassLoader());
        return runtimeMessageInterface;
    }

    /**
     * Traced for the interface whose case lists seven config classes: a null or empty key returns
     * a copy holding all seven; key "ui" returns a one-entry map of "ui" to its class name; key
     * "missing" returns an empty map. An interface with no table also returns an empty map.
     */
    public static Map<String, String> getImpls(String interfaceName, String key) {
        // Lookups may come before init, so loading is triggered here; without init the context is
        // null and callers later fall back to this class's loader.
        loadMeta();

        // The cache returns a fresh HashMap copy on each call, so the full map handed back below
        // when no key is given can be changed by the caller without touching the cache.
        final Map<String, String> map = cache.get(interfaceName);

        // Returning Collections.emptyMap instead of the empty copy gives an immutable result; the
        // narrowed results below are immutable too, while only the unfiltered result is a mutable
        // copy.
        if (map.isEmpty()) {
            return Collections.emptyMap();
        }

        // without filter
        if (TextUtils.isEmpty(key)) {
            return map;
        }

        // A key present with an empty class name counts as absent, the same as a key that is not
        // in the table.
        final String service = map.get(key);
        if (TextUtils.isEmpty(service)) {
            return Collections.emptyMap();
        }
        // singletonMap gives an immutable one-entry map, so createAllWithArgs builds at most one
        // instance for a keyed lookup.
        return Collections.singletonMap(key, service);
    }

    /**
     * Stores the listener first, then the context, then loads: in this order a failure inside
     * loadMeta already reaches the new listener. If an earlier lookup already ran loadMeta, the
     * call here returns at once and the listener only sees later errors.
     */
    public static void init(Context context, ErrorListener errorListener) {
        if (null != errorListener) {
            ServiceLoaderHelper.errorListener = errorListener;
        }
        // A null context, or one with no application context, leaves any earlier saved context in
        // place.
        saveContext(context);
        loadMeta();
    }

    /**
     * Builds one object per class name that getImpls returns for cls and key, handing args on to
     * instantiate for each. Returns an empty list, never null, for a null cls or no match.
     */
    @Deprecated
    public static <T> List<T> createAllWithArgs(Class<T> cls, String key, Object... args) {
        if (cls == null) {
            // A null class returns before any loading, unlike createService, which reads the class
            // name first.
            return Collections.emptyList();
        }

        final Map<String, String> metaMap = getImpls(cls.getName(), key);
        if (metaMap.isEmpty()) {
            return Collections.emptyList();
        }

        // Sized to the narrowed map; the list may end up shorter, since empty class names and
        // failed creations are skipped. Its order follows HashMap iteration, not the order the
        // entries appear in buildImplMap.
        final List<T> list = new ArrayList<>(metaMap.size());

        final Context context = appContext;
        // Resolved once before the loop so every entry in one call loads through the same loader.
        final ClassLoader classLoader = context == null ? ServiceLoaderHelper.class.getClassLoader() : context.getClassLoader();
        for (Map.Entry<String, String> entry : metaMap.entrySet()) {
            final String value = entry.getValue();
            // A null or empty class name is skipped without any report, while a non-empty name
            // that yields no instance is reported below.
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            // Classes listed in placeholders come back as their shared instance, so two calls can
            // put the same object in their lists; every other class yields a new object on each
            // call.
            final T service = (T) instantiate(classLoader, value, args);
            if (service == null) {
                // One failed entry does not stop the loop: the error names both the key and the
                // class name, the remaining entries are still built, and the returned list can be
                // partial.
                reportError(new Exception("serviceloader fail to create instance for key=" + entry.getKey() +
                        " className=" + value));
                continue;
            }

            list.add(service);
        }

        return list;
    }

    /**
     * 使用meta映射实例化服务对象
     *
     * @param cls  服务类
     * @param key  服务key，为空时不过滤
     * @param <T>  服务类型
     * @return 创建好的服务对象列表
     */
    public static <T> List<T> createAll(Class<T> cls, String key) {
        // The bare null reaches the Object... parameter as a null array, not as an array holding
        // one null, so instantiate receives args equal to null.
        return createAllWithArgs(cls, key, null);
    }

    /** Same as createAll: an instance of each implementation registered under key. */
    public static <T> List<T> getServices(Class<T> cls, String key) {
        return createAll(cls, key);
    }

    /** Same as createAll, under the name BaseLoadingAndErrorView calls. */
    public static <T> List<T> loadServices(Class<T> cls, String key) {
        return createAll(cls, key);
    }

    /**
     * Loads first, then exposes the cache itself, whose keys are only the interface names looked
     * up so far, since entries are added only by MetaCache.get; iterating it builds no tables for
     * other interfaces.
     */
    public static Map<String, Map<String, String>> getCache() {
        loadMeta();
        return ServiceLoaderHelper.cache;
    }

    /**
     * Holds the application context taken from the context given to saveContext, or null until one
     * is saved; createService and createAllWithArgs read it only for its class loader.
     */
    public static Context appContext;

    /**
     * Only a non-null application context replaces the stored one; a null argument is ignored
     * rather than clearing it, so a usable context stays until a later one replaces it.
     */
    public static void saveContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * A read-mostly Map over the interface tables: get fills entries lazily and returns copies,
     * while put, remove, putAll and clear are ignored, so through the Map methods the cache only
     * grows by lookups.
     */
    public static final class MetaCache implements Map<String, Map<String, String>> {
        /**
         * Backing store keyed by interface name. ConcurrentHashMap allows lookups from several
         * threads without a lock and rejects null keys and values; buildImplMap never returns
         * null, so the put in get always has a value.
         */
        public final ConcurrentHashMap<String, Map<String, String>> entries;

        public MetaCache() {
            entries = new ConcurrentHashMap<>();
        }

        @Override
        public int size() {
            // Counts only interfaces already looked up, including those whose table is empty, not
            // every interface buildImplMap knows.
            return entries.size();
        }

        @Override
        public boolean isEmpty() {
            return entries.isEmpty();
        }

        @Override
        public boolean containsKey(Object key) {
            // True only for interfaces already looked up through get; it does not call
            // buildImplMap, so an interface that has a table can still report false.
            return entries.containsKey(key);
        }

        @Override
        public boolean containsValue(Object value) {
            // Compares against the stored tables; map equality is by contents, so a separately
            // built map with the same pairs matches.
            return entries.containsValue(value);
        }

        /**
         * 读取一个service的数据，会拷贝一份存储的对象，用于filter
         *
         * @param key interface of service
         * @return service map
         */
        @Override
        public Map<String, String> get(Object key) {
            // A null key makes ConcurrentHashMap.get throw NullPointerException before any table
            // is built.
            Map<String, String> value = entries.get(key);

            if (value != null) {
                // The stored map is never handed out: each hit returns a new HashMap, so callers
                // such as getImpls may change their copy freely.
                return new HashMap<>(value);
            } else {
                // The cast requires a String key; on a miss another key type throws
                // ClassCastException here. An interface unknown to buildImplMap yields an empty
                // map, which is stored too, so later lookups for it skip the switch.
                value = buildImplMap((String) key);

                // The check and the put are separate steps: two threads missing at once each build
                // a table and the later put wins. Both tables hold the same pairs, so callers see
                // no difference.
                entries.put((String) key, value);

                // Copying the just-built map as well keeps the stored map private on a miss, the
                // same as on a hit.
                return new HashMap<>(value);
            }
        }

        /**
         * Ignores the write and returns an empty map rather than the previous value, so a caller
         * cannot replace an interface's table through this method.
         */
        @Override
        public Map<String, String> put(String key, Map<String, String> value) {
            return Collections.emptyMap();
        }

        /**
         * Ignores the removal and returns an empty map, leaving the stored table in place.
         */
        @Override
        public Map<String, String> remove(Object key) {
            return Collections.emptyMap();
        }

        /**
         * Like clear below, this ignores its call, so a table once built stays for the life of the
         * process.
         */
        @Override
        public void putAll(Map<? extends String, ? extends Map<String, String>> m) {
        }

        @Override
        public void clear() {
        }

        /**
         * Returns the backing map's own key view, not a copy, so it also reflects interfaces added
         * after this call.
         */
        @Override
        public Set<String> keySet() {
            return entries.keySet();
        }

        @Override
        public Collection<Map<String, String>> values() {
            // Unlike get, this view holds the stored tables themselves rather than copies, as does
            // the entry view below.
            return entries.values();
        }

        @Override
        public Set<Map.Entry<String, Map<String, String>>> entrySet() {
            return entries.entrySet();
        }
    }

    // interface name -> (key -> implementation class name)
    public static Map<String, String> buildImplMap(String interfaceName) {
        // A new map on each call, owned by the caller; MetaCache.get stores it as the interface's
        // table. An unknown interface name falls to the default branch and gets this map back
        // empty.
        Map<String, String> ret = new HashMap<String, String>();

        // A string switch compares by hashCode and then equals, so matching is exact and
        // case-sensitive, and a null interfaceName throws NullPointerException here. Names must be
        // in the form Class.getName reports, as createService and createAllWithArgs pass
        // cls.getName().
        switch (interfaceName) {
            // Each case fills the key to class-name pairs for one interface and breaks; keys are
            // unique only within a case, so the same key under another interface is a separate
            // entry.
            case "com.meituan.android.pay.base.config.Config":
                ret.put("new_router_config", "com.meituan.android.cashier.newrouter.config.CashierRouterConfigImpl");
                ret.put("pay_hybrid_business_invocation_config", "com.meituan.android.paycommon.lib.hybrid.remote.HybridBusinessInvocationRemoteConfigImpl");
                break;
            case "com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate":
                ret.put("knb-web-bridge-delegate", "com.dianping.titans.js.jshandler.DelegateHandlerFactory");
                break;
            // Ten keys; one of them also appears under two later interfaces with different
            // classes, and which class a lookup gets depends on the interface name as well as the
            // key.
            case "com.meituan.android.cashier.common.ICashier":
                ret.put("hybrid_pre_guide_cashier", "com.meituan.android.cashier.preguide.PreGuideCashier");
                ret.put("hybrid_preposed_mtcashier", "com.meituan.android.cashier.mtpay.HybridPrePosedMTCashierAdapter");
                ret.put("hybrid_standard_cashier", "com.meituan.android.cashier.hybridwrapper.HybridStandardCashierAdapter");
                ret.put("meituanpay_component", "com.meituan.android.cashier.mtpay.MeituanPayComponentCashierAdapter");
                ret.put("native_standard_cashier", "com.meituan.android.cashier.NativeStandardCashierAdapter");
                ret.put("oneclickpay", "com.meituan.android.cashier.oneclick.OneClickCashier");
                ret.put("pay_defer_sign", "com.meituan.android.cashier.preguide.PayDeferSignCashier");
                ret.put("preorder_cashier", "com.meituan.android.cashier.preorder.CommonHalfPageCashierAdapter");
                ret.put("web_cashier", "com.meituan.android.cashier.web.WebCashierAdapter");
                ret.put("weekpay", "com.meituan.android.cashier.mtpay.WeekPayCashierAdapter");
                break;
            case "com.meituan.passport.api.CheckLogoutServiceProvider":
                ret.put("passport.check.logout.service", "com.meituan.passport.moduleinterface.CheckLogoutServiceProviderImpl");
                break;
            case "com.meituan.android.common.weaver.interfaces.ffp.IFFPTopPage":
                ret.put("ffp", "com.meituan.android.common.weaver.impl.utils.FFPTopPageImpl");
                break;
            case "com.meituan.msc.lib.interfaces.IMSCNavigationReporterV2":
                ret.put("msc_navigation_start_time_reporter_v2", "com.meituan.android.common.weaver.impl.msc.MSCRouteListener");
                break;
            case "com.meituan.android.paybase.moduleinterface.payment.PayActionListener":
                ret.put("ThirdPayResultUtils", "com.meituan.android.paymentchannel.utils.ThirdPayResultUtils");
                break;
            case "com.meituan.msi.api.location.MsiLocationLoaderCreator":
                ret.put("msi_location_loader_creator", "com.meituan.msi.location.MSILocationLoader");
                break;
            // This single implementation is listed in placeholders, so every lookup for this
            // interface after the first successful build returns the same instance.
            case "com.meituan.metrics.IMetricsFragmentLifecycleDispatcher":
                ret.put("metrics_fragment_lifecycle_dispatcher", "com.meituan.metrics.lifecycle.MetricsFragmentLifecycleDispatcherImpl");
                break;
            case "com.sankuai.meituan.location.core.collect.ICollectUtil":
                ret.put("locate.collectUtil", "com.meituan.android.common.locate.CollectUtil");
                break;
            case "com.meituan.msc.modules.api.location.MSCLocationLoaderCreator":
                ret.put("msc_location_loader_creator", "com.meituan.msc.modules.api.location.MSCLocationLoader");
                break;
            // Another single implementation that is a placeholder singleton, shared across all
            // lookups once built.
            case "com.meituan.android.common.aidata.lightblue.ILightBlue":
                ret.put("light_blue", "com.meituan.android.common.aidata.lightblue.LightBlueImpl");
                break;
            case "com.meituan.msc.lib.interfaces.MSCPageListener":
                ret.put("feedback_block_page_listener", "com.sankuai.meituan.feedbackblock.MSCLifecycleDispatcher");
                break;
            // Two keys, so an unfiltered createAll for this interface returns up to two instances,
            // in HashMap order.
            case "com.meituan.android.paybase.moduleinterface.payment.Payer":
                ret.put("unionflashpay", "com.meituan.android.finthirdpayadapter.payer.UPFlashPayer");
                ret.put("upsepay", "com.meituan.android.finthirdpayadapter.payer.UPSEPayer");
                break;
            // Seven keys, six of which recur with different classes under a plugin interface
            // further down; a key only selects a class together with its interface.
            case "com.meituan.android.neohybrid.protocol.config.BasePluginConfig":
                ret.put("doc_prefetch", "com.meituan.android.neohybrid.app.base.config.DocPrefetchConfig");
                ret.put("exception", "com.meituan.android.neohybrid.protocol.config.ExceptionConfig");
                ret.put("knb", "com.meituan.android.neohybrid.kernel.webview.config.KNBConfig");
                ret.put("loading", "com.meituan.android.neohybrid.protocol.config.LoadingConfig");
                ret.put("nsf", "com.meituan.android.neohybrid.protocol.config.NSFConfig");
                ret.put("recce", "com.meituan.android.neohybrid.protocol.config.RecceConfig");
                ret.put("ui", "com.meituan.android.neohybrid.protocol.config.UIConfig");
                break;
            // Recce's plugins, each under the name it reports (RecceOfflinePlugin looks one up so).
            case "com.meituan.android.recce.ReccePlugin":
                ret.put("RecceBridgePlugin", "com.meituan.android.recce.common.bridge.RecceBridgePlugin");
                ret.put("RecceOfflinePlugin", "com.meituan.android.recce.offline.RecceOfflinePlugin");
                ret.put("RecceSoPlugin", "com.meituan.android.recce.so.RecceSoPlugin");
                ret.put("StatisticsPlugin", "com.meituan.android.recce.reporter.StatisticsPlugin");
                break;
            case "com.meituan.msc.horn.IMSCUtilRollbackHorn":
                ret.put("msc_util_rollback_horn_impl", "com.meituan.msc.modules.engine.MSCUtilRollbackHornImpl");
                break;
            case "com.meituan.android.mercury.msc.adaptor.core.IMSCPreDownloadResultListener":
                ret.put("MSCPreDownloadResultListener", "com.meituan.msc.modules.update.MSCPreDownloadResultListener");
                break;
            case "com.meituan.metrics.ResourceWatermark":
                ret.put("resource_watermark", "com.meituan.metrics.common.ResourceWatermarkImpl");
                break;
            // Forty-eight keys written as dotted names, each mapped to its own class, so an
            // unfiltered createAll builds 48 objects. One of these keys also appears in a later
            // handler case with another class.
            case "com.dianping.titans.js.jshandler.BaseJsHandler":
                ret.put("arcamera.startCardScanner", "com.meituan.android.edfu.cardscanner.JsHandler.CardScanJsHandler");
                ret.put("ffp.addCustomTags", "com.meituan.android.common.weaver.impl.knb.FFPCustomTags");
                ret.put("ffp.record", "com.meituan.android.common.weaver.impl.knb.FFPJsHandlerO");
                ret.put("getAccessibilityStatus", "com.dianping.titans.js.jshandler.GetAccessibilityStatusJsHandler");
                ret.put("getOfflineBundle", "com.dianping.titans.offline.bridge.GetOfflineBundleJsHandler");
                ret.put("location.getLocationFingerprint", "com.meituan.android.common.locate.util.LocationFingerprintJsHandler");
                ret.put("location.getLocationFingerprintWithGzip", "com.meituan.android.common.locate.util.LocationFingerprintWithGzipJsHandler");
                ret.put("maicai.openSettingSubpage", "com.meituan.retail.client.android.OpenSettingSubpageJsHandler");
                ret.put("map.preloadMap", "com.meituan.msi.lib.map.api.knb.MapPreloadJSHandler");
                ret.put("meituan.bindQQ", "com.meituan.passport.oauthlogin.jsbridge.QQBindJSHandler");
                ret.put("meituan.bindWechat", "com.meituan.passport.oauthlogin.jsbridge.WechatBindJSHandler");
                ret.put("meituan.changeUserWithDeleUser", "com.meituan.passport.changeuser.DeleteUserJSHandler");
                ret.put("meituan.changeUserWithGetList", "com.meituan.passport.changeuser.GetUserListJSHandler");
                ret.put("meituan.changeUserWithLogin", "com.meituan.passport.changeuser.UserLoginJSHandler");
                ret.put("meituan.getLoginAuthTicket", "com.meituan.passport.jsbridge.GetAuthTicketJSHandler");
                ret.put("meituan.getUIConfig", "com.meituan.passport.jsbridge.UIConfigJSHandler");
                ret.put("meituan.loginByWechat", "com.meituan.passport.oauthlogin.jsbridge.WechatLoginJSHandler");
                ret.put("meituan.otherLoginType", "com.meituan.passport.otherlogintype.OtherTypeLoginJsHandler");
                ret.put("meituan.showChinaOperatorLoginDialog", "com.meituan.passport.onekeylogin.jsbridge.ShowOperatorLoginDialog");
                ret.put("meituan.updateUserInfo", "com.meituan.passport.jsbridge.UpdateUserInfo");
                ret.put("meituan.uploadPortrait", "com.meituan.passport.jsbridge.uploadportrait.UploadPortraitJSHandler");
                ret.put("pay.addCalendarRemind", "com.meituan.android.pay.common.bridge.PayAddCalendarRemindJSHandler");
                ret.put("pay.removeCalendarRemind", "com.meituan.android.pay.common.bridge.PayRemoveCalendarRemindJSHandler");
                ret.put("pike.addAlias", "com.dianping.sdk.pike.knb.AddAliasJsHandler");
                ret.put("pike.addTunnelStateListener", "com.dianping.sdk.pike.knb.AddTunnelStateListenerJsHandler");
                ret.put("pike.authenticate", "com.dianping.sdk.pike.knb.AuthClientJsHandler");
                ret.put("pike.bindTag", "com.dianping.sdk.pike.knb.BindTagJsHandler");
                ret.put("pike.getTunnelState", "com.dianping.sdk.pike.knb.GetTunnelStateJsHandler");
                ret.put("pike.initClient", "com.dianping.sdk.pike.knb.InitClientJsHandler");
                ret.put("pike.releaseClient", "com.dianping.sdk.pike.knb.ReleaseClientJsHandler");
                ret.put("pike.removeAlias", "com.dianping.sdk.pike.knb.RemoveAliasJsHandler");
                ret.put("pike.removeTunnelStateListener", "com.dianping.sdk.pike.knb.RemoveTunnelStateListenerJsHandler");
                ret.put("pike.sendMessage", "com.dianping.sdk.pike.knb.SendMessageJsHandler");
                ret.put("pike.startClient", "com.dianping.sdk.pike.knb.StartClientJsHandler");
                ret.put("pike.stopClient", "com.dianping.sdk.pike.knb.StopClientJsHandler");
                ret.put("pike.unbindTag", "com.dianping.sdk.pike.knb.UnbindTagJsHandler");
                ret.put("privacy.getHistories", "com.meituan.android.privacy.histories.PrivacyHistoriesJsHandler");
                ret.put("share.base64FileConvert", "com.sankuai.android.share.jshandler.ShareSdkToLocalImageHandler");
                ret.put("share.registerScreenShotShare", "com.meituan.screenshare.jshandler.RegisterScreenshotShareHandler");
                ret.put("share.unRegisterScreenShotShare", "com.meituan.screenshare.jshandler.UnRegisterScreenshotShareHandler");
                ret.put("unregisterServiceWorker", "com.dianping.titans.offline.bridge.UnregisterServiceWorkerJsHandler");
                ret.put("uuid.getoaid", "com.meituan.android.common.unionid.oneid.OaidJsHandler");
                ret.put("yoda.getSensorData", "com.meituan.android.yoda.bridge.knb.GetSensorDataJsHandler");
                ret.put("yoda.resizeDialogVerifySize", "com.meituan.android.yoda.bridge.knb.PopWindowResizeJsHandler");
                ret.put("yoda.startPickSensorData", "com.meituan.android.yoda.bridge.knb.StartPickSensorDataJsHandler");
                ret.put("yoda.stopPickSensorData", "com.meituan.android.yoda.bridge.knb.StopPickSensorDataJsHandler");
                ret.put("yoda.useMobileNetRequest", "com.meituan.android.yoda.bridge.knb.UseMobileNetRequestJsHandler");
                ret.put("yoda.yodaInfo", "com.meituan.android.yoda.bridge.knb.YodaInfoJsHandler");
                break;
            case "com.meituan.passport.standard.IMTInterceptorProvider":
                ret.put("passport.mt.interceptor", "com.meituan.passport.standard.InterceptorProviderImpl");
                break;
            // Its key is reused by a later interface with a different class; this class is one of
            // the placeholder singletons.
            case "com.meituan.metrics.AbsNetReportProvider":
                ret.put("net", "com.meituan.metrics.traffic.report.NetReportProviderImpl");
                break;
            case "com.meituan.msc.horn.IMSCJseRollbackHorn":
                ret.put("msc_jse_rollback_horn_impl", "com.meituan.msc.modules.engine.MSCJseRollbackHornImpl");
                break;
            case "com.meituan.android.neohybrid.neo.bridge.handler.NeoBridgeCustomizeInterface":
                ret.put("pay_getBiometricsInfo", "com.meituan.android.pay.bridge.GetBiometricParamsBridge");
                ret.put("pay_hybridMtpCashierTransferProcess", "com.meituan.android.pay.bridge.HybridMeituanPayBridge");
                ret.put("pay_notifyHybridProcessResult", "com.meituan.android.hybridcashier.bridge.result.NotifyHybridProcessResultHandler");
                ret.put("pay_syncCashierSessionInfo", "com.meituan.android.hybridcashier.bridge.SyncCashierSessionInfoHandler");
                ret.put("pay_verifyBiometricInfo", "com.meituan.android.pay.bridge.VerifyBiometricInfoBridge");
                ret.put("signPay_closePage", "com.meituan.android.pay.bridge.SignPayClosePageBridge");
                ret.put("signPay_modal", "com.meituan.android.pay.bridge.SignPayModalBridge");
                ret.put("signPay_signPayResult", "com.meituan.android.pay.bridge.SignPayResultBridge");
                break;
            // Key and class name are the same string in all four entries, so a keyed lookup names
            // exactly the class it loads.
            case "com.meituan.msi.metadata.IMsiApiMetadata":
                ret.put("com.meituan.android.msi.generated.MsiApiMetadata_library", "com.meituan.android.msi.generated.MsiApiMetadata_library");
                ret.put("com.meituan.android.msi.generated.MsiApiMetadata_msi_api", "com.meituan.android.msi.generated.MsiApiMetadata_msi_api");
                ret.put("com.meituan.android.msi.generated.MsiApiMetadata_msi_runtime", "com.meituan.android.msi.generated.MsiApiMetadata_msi_runtime");
                ret.put("com.meituan.msc.generated.MsiApiMetadata_library", "com.meituan.msc.generated.MsiApiMetadata_library");
                break;
            case "com.sankuai.meituan.skyeye.library.core.ISkyeyeMonitor":
                ret.put("skyeye", "com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorImpl");
                break;
            case "com.meituan.android.payrouter.adapter.PayRouterAdapterInterface":
                ret.put("router_adapter_type_hybrid_sign_pay_knb", "com.meituan.android.pay.signpay.KNBSignPayRouterAdapter");
                ret.put("router_adapter_type_hybrid_sign_pay_neo", "com.meituan.android.pay.signpay.NeoSignPayRouterAdapter");
                ret.put("router_adapter_type_native_sign_pay", "com.meituan.android.pay.signpay.NativeSignPayRouterAdapter");
                ret.put("router_adapter_type_pay_result", "com.meituan.android.paycommon.lib.resultpage.PayResultRouterAdapter");
                break;
            case "com.meituan.android.common.weaver.interfaces.ffp.FFPStartListener":
                ret.put("MSIStartPublisher", "com.meituan.android.common.weaver.impl.msi.MSIStartPublisher");
                break;
            case "com.meituan.android.cashier.process.CashierProcess":
                ret.put("oneclickpay", "com.meituan.android.cashier.oneclick.OneClickCashierProcess");
                break;
            // Its key is also used by the nested-interface case below; this implementation is a
            // placeholder singleton.
            case "com.sankuai.meituan.kernel.net.INetFactory":
                ret.put("kernel", "com.sankuai.meituan.kernel.net.impl.INetFactoryImpl");
                break;
            case "com.meituan.android.paycommon.lib.IInitSDK":
                ret.put("cashier", "com.meituan.android.cashier.common.CashierInit");
                ret.put("hybridPrePosedMTCashier", "com.meituan.android.cashier.mtpay.HybridPrePosedMTCashierInit");
                ret.put("hybrid_cashier", "com.meituan.android.hybridcashier.HybridCashierAPI");
                ret.put("hybridcashier", "com.meituan.android.cashier.hybridwrapper.HybridCashierInit");
                ret.put("meituan_pay", "com.meituan.android.pay.init.MeituanPayInit");
                ret.put("one_click", "com.meituan.android.cashier.oneclick.hybrid.OneClickInit");
                ret.put("standardCashier", "com.meituan.android.cashier.StandardCashierInit");
                break;
            case "com.meituan.metrics.CIPCacheProtocol":
                ret.put("metrics_horn_cache_protocol", "com.meituan.CIPCacheProtocolImpl");
                break;
            case "com.meituan.passport.interfaces.CustomOAuthProvider":
                ret.put("wangzheng", "com.meituan.passport.cyberidentity.moduleinterface.CyberIdentityAuthImpl");
                break;
            case "com.meituan.android.payrouter.decision.RouterDecisionInterface":
                ret.put("router_common_decision_type", "com.meituan.android.payrouter.decision.common.CommonDecisionModule");
                ret.put("router_default_decision_type", "com.meituan.android.payrouter.decision.DefaultDecisionModule");
                ret.put("router_result_decision_type", "com.meituan.android.paycommon.lib.resultpage.ResultDecisionModule");
                break;
            case "com.meituan.msc.common.lib.preload.IMSCPreloadBiz":
                ret.put("mscPreloadBiz", "com.meituan.msc.modules.preload.MSCPreloadBizImpl");
                break;
            case "com.meituan.msi.component.IMsiComponent":
                ret.put("MSICanvas", "com.meituan.msi.api.component.canvas.MsiNativeCanvas");
                ret.put("MSIInput", "com.meituan.msi.api.component.input.Input");
                ret.put("MSIMap", "com.meituan.msi.lib.map.api.MscNativeMapDelegate");
                ret.put("MSINativeRenderCameraView", "com.meituan.msi.api.component.camera.NativeRenderCameraView");
                ret.put("MSITextArea", "com.meituan.msi.api.component.textaera.TextArea");
                break;
            case "com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper":
                ret.put("doc_prefetch", "com.meituan.android.neohybrid.app.base.helper.DocPrefetchHelperImpl");
                break;
            case "com.meituan.android.paybase.moduleinterface.payment.UPPayAPI":
                ret.put("UPPayHandle", "com.meituan.android.finthirdpayadapter.payer.UPPayHandle");
                break;
            case "com.sankuai.meituan.common.net.request.IRequestListener":
                ret.put("mt_common_net_request_listener_service", "com.sankuai.meituan.kernel.net.controller.impl.RequestListenerImpl");
                break;
            case "com.meituan.android.payrouter.remake.modules.decision.DecisionTemplate":
                ret.put("finance_cashier", "com.meituan.android.cashier.newrouter.remake.CashierDecision");
                break;
            case "com.meituan.metrics.MetricsAppEnvProvider":
                ret.put("app_env", "com.meituan.metrics.common.MetricsAppEnvImpl");
                break;
            case "com.sankuai.waimai.alita.api.AlitaApi":
                ret.put("alita_service", "com.sankuai.waimai.alita.service.AlitaService");
                break;
            // The '$' joins a nested interface to its outer class, the binary form Class.getName
            // returns; a dotted form here would never match cls.getName().
            case "com.sankuai.meituan.retrofit2.ext.ColorInterval$ColorIntervalManager":
                ret.put("kernel", "com.sankuai.meituan.kernel.net.impl.ColorIntervalManagerImpl");
                break;
            case "com.meituan.passport.api.IPassportProvider":
                ret.put("passport.status.debug", "com.meituan.passport.moduleinterface.PassportProviderImpl");
                break;
            case "com.meituan.metrics.MetricsFeedbackBlockProvider":
                ret.put("feedback_block", "com.sankuai.meituan.feedbackblock.MetricsFeedbackBlockImpl");
                break;
            // Thirty handler keys, one class each; unfiltered, createAll builds all thirty, none
            // of which are placeholders.
            case "com.sankuai.titans.protocol.jsbridge.AbsJsHandler":
                ret.put("addTitleBarElement", "com.sankuai.titans.jsbridges.base.uiextensions.AddTitleBarElementJsHandler");
                ret.put("basic.webview.setHtmlTitle", "com.sankuai.titans.jsbridges.base.uiextensions.SetHtmlTitleJsHandler");
                ret.put("checkVersion", "com.sankuai.titans.jsbridges.base.knb.CheckVersionJsHandler");
                ret.put("closeWindow", "com.sankuai.titans.jsbridges.base.Interactions.CloseWindowJsHandler");
                ret.put("dismissLoadingView", "com.sankuai.titans.jsbridges.base.uiextensions.DismissLoadingViewJsHandler");
                ret.put("ffp.record", "com.meituan.android.common.weaver.impl.knb.FFPJsHandler");
                ret.put("getPageState", "com.sankuai.titans.jsbridges.base.uiextensions.GetPageStateJsHandler");
                ret.put("getSafeArea", "com.sankuai.titans.jsbridges.base.device.GetSafeAreaJsHandler");
                ret.put("handleBackPressed", "com.sankuai.titans.jsbridges.base.uiextensions.HandleBackPressedJsHandler");
                ret.put("postMessage", "com.sankuai.titans.jsbridges.base.knb.PostMessageJsHandler");
                ret.put("publish", "com.sankuai.titans.jsbridges.base.Interactions.PublishJsHandler");
                ret.put("ready", "com.sankuai.titans.jsbridges.base.Interactions.ReadyJsHandler");
                ret.put("removeTitleBarElement", "com.sankuai.titans.jsbridges.base.uiextensions.RemoveTitleBarElementJsHandler");
                ret.put("replaceTitleBarElement", "com.sankuai.titans.jsbridges.base.uiextensions.ReplaceTitleBarElementJsHandler");
                ret.put("resetTitleBar", "com.sankuai.titans.jsbridges.base.uiextensions.ResetTitleBarJsHandler");
                ret.put("setBackgroundColor", "com.sankuai.titans.jsbridges.base.uiextensions.SetBackgroundColorJsHandler");
                ret.put("setImageTitle", "com.sankuai.titans.jsbridges.base.uiextensions.SetImageTitleJsHandler");
                ret.put("setLLButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetLLButtonJsHandler");
                ret.put("setLRButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetLRButtonJsHandler");
                ret.put("setNavigationBar", "com.sankuai.titans.jsbridges.base.uiextensions.SetNavigationBarJsHandler");
                ret.put("setNavigationBarHidden", "com.sankuai.titans.jsbridges.base.uiextensions.SetNavigationBarHiddenJsHandler");
                ret.put("setRLButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetRLButtonJsHandler");
                ret.put("setRRButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetRRButtonJsHandler");
                ret.put("setSearchBar", "com.sankuai.titans.jsbridges.base.uiextensions.SetSearchBarJsHandler");
                ret.put("setStatusBarStyle", "com.sankuai.titans.jsbridges.base.uiextensions.SetStatusBarStyleJsHandler");
                ret.put("setTitle", "com.sankuai.titans.jsbridges.base.uiextensions.SetTitleJsHandler");
                ret.put("setTitleBar", "com.sankuai.titans.jsbridges.base.uiextensions.SetTitleBarJsHandler");
                ret.put("setTitleBarAction", "com.sankuai.titans.jsbridges.base.uiextensions.SetTitleBarActionJsHandler");
                ret.put("subscribe", "com.sankuai.titans.jsbridges.base.Interactions.SubscribeJsHandler");
                ret.put("unsubscribe", "com.sankuai.titans.jsbridges.base.Interactions.UnsubscribeJsHandler");
                break;
            case "com.meituan.passport.api.ReportExChangeLoginProvider":
                ret.put("passport.exchange.report", "com.meituan.passport.moduleinterface.ReportExChangeLoginImpl");
                break;
            case "com.meituan.passport.api.OperatorLoginDialogProvider":
                ret.put("passport.operatorlogin.dialog", "com.meituan.passport.onekeylogin.moduleinterface.OperatorLoginDialogProviderImpl");
                break;
            case "com.meituan.android.common.weaver.interfaces.ffp.FFPRenderEndListener":
                ret.put("MSIEndPublisher", "com.meituan.android.common.weaver.impl.msi.MSIEndPublisher");
                break;
            case "com.meituan.android.neohybrid.protocol.plugin.NeoPlugin":
                ret.put("doc_prefetch", "com.meituan.android.neohybrid.app.base.plugin.DocPrefetchPlugin");
                ret.put("exception", "com.meituan.android.neohybrid.app.base.plugin.ExceptionPlugin");
                ret.put("knb", "com.meituan.android.neohybrid.kernel.webview.plugin.KNBPlugin");
                ret.put("loading", "com.meituan.android.neohybrid.app.base.plugin.command.LoadingPlugin");
                ret.put("nsf", "com.meituan.android.neohybrid.app.base.plugin.command.NSFPlugin");
                ret.put("statistic", "com.meituan.android.neohybrid.app.base.plugin.command.StatisticPlugin");
                ret.put("ui", "com.meituan.android.neohybrid.app.base.plugin.command.UIPlugin");
                break;
            case "com.meituan.android.neohybrid.protocol.bridge.NeoBridge":
                ret.put("decrypt", "com.meituan.android.neohybrid.app.base.bridge.command.DecryptBridgeCommand");
                ret.put("doc_prefetch", "com.meituan.android.neohybrid.app.base.bridge.DocPrefetchBridge");
                ret.put("encrypt", "com.meituan.android.neohybrid.app.base.bridge.command.EncryptBridgeCommand");
                ret.put("loading", "com.meituan.android.neohybrid.app.base.bridge.command.LoadingBridgeCommand");
                ret.put("lx", "com.meituan.android.neohybrid.app.base.bridge.command.LxBridgeCommand");
                ret.put("network", "com.meituan.android.neohybrid.app.base.bridge.command.NetworkBridgeCommand");
                ret.put("nsf", "com.meituan.android.neohybrid.app.base.bridge.command.NSFBridgeCommand");
                ret.put("openHiddenWebView", "com.meituan.android.neohybrid.app.base.bridge.command.OpenHiddenWebViewBridgeCommand");
                ret.put("openPage", "com.meituan.android.neohybrid.app.base.bridge.command.OpenPageBridgeCommand");
                ret.put("raptor", "com.meituan.android.neohybrid.app.base.bridge.command.RaptorBridgeCommand");
                ret.put("toast", "com.meituan.android.neohybrid.app.base.bridge.command.ToastBridgeCommand");
                ret.put("ui", "com.meituan.android.neohybrid.app.base.bridge.command.UIBridgeCommand");
                break;
            // Its single class is a placeholder singleton, built once and then shared.
            case "com.meituan.metrics.JSRuntimeInfoProvider":
                ret.put("MSCJSRuntimeInfoProvider", "com.meituan.msc.modules.service.MSCJSRuntimeInfoProvider");
                break;
            case "com.meituan.android.httpdns.IConfigInit":
                ret.put("ConfigInit", "com.meituan.android.httpdns.business.ConfigInitImpl");
                break;
            case "com.meituan.android.payrouter.decision.common.CommonDecideDataInterface":
                ret.put("router_decision_data_sign_pay", "com.meituan.android.pay.signpay.SignPayRouterDecisionDataModule");
                break;
            case "com.meituan.android.httpdns.IDnsListener":
                ret.put("DnsListener", "com.meituan.android.httpdns.business.DefaultDnsListener");
                break;
            // A placeholder singleton too; its key matches the one used by the report provider
            // case above.
            case "com.meituan.metrics.FFPProvider":
                ret.put("net", "com.meituan.metrics.traffic.report.FFPProviderNetImpl");
                break;
            case "com.meituan.msi.module.ApiModule":
                ret.put("OnAppStatusChangeEvent", "com.meituan.msi.module.OnAppStatusChangeEvent");
                ret.put("OnBatteryInfoChangeEvent", "com.meituan.msi.api.batteryinfo.module.OnBatteryInfoChangeEvent");
                ret.put("OnMsiNewNetworkChangedEvent", "com.meituan.msi.module.OnNetworkChangedEvent");
                ret.put("onAudioVolumeStatusChangeEvent", "com.meituan.msi.module.OnAudioVolumeStatusChangeEvent");
                ret.put("onScreenCapture", "com.meituan.msi.module.OnScreenCaptureEvent");
                ret.put("onUserLoginStatusChange", "com.meituan.msi.user.OnUserLoginStatusChangeEvent");
                ret.put("onWindowChanged", "com.meituan.msi.module.OnWindowInfoChangedEvent");
                break;
            // Also a placeholder singleton, so this interface always resolves to one shared
            // instance after the first build.
            case "com.meituan.android.common.weaver.interfaces.feedbackblock.IWebFSPStatusDispatcher":
                ret.put("fb_web_fsp_source", "com.sankuai.meituan.feedbackblock.WebFSPStatusDispatcher");
                break;
            case "com.meituan.metrics.MetricsChangeRelease":
                ret.put("metrics_change_release", "com.meituan.MetricsChangeReleaseImpl");
                break;
            case "com.meituan.msc.lib.interfaces.MSCLaunchListener":
                ret.put("maicai_msc_listener", "com.meituan.retail.c.android.msc.MallMSCLaunchListener");
                break;
            case "com.meituan.android.neohybrid.protocol.helper.NeoHelper":
                ret.put("loading", "com.meituan.android.neohybrid.feature.helper.LoadingHelperImpl");
                break;
            case "com.meituan.passport.interfaces.OperatorProvider":
                ret.put("passport.operatorlogin", "com.meituan.passport.onekeylogin.moduleinterface.OperatorModuleInterface");
                break;
            case "com.meituan.android.cipstorage.CIPSBusinessCleaner":
                ret.put("aidata", "com.meituan.android.common.aidata.data.AIDataStorageCleaner");
                ret.put("logan", "com.dianping.networklog.LoganCIPSBusinessCleaner");
                break;
            case "com.meituan.metrics.MetricsFFPProvider":
                ret.put("ffp", "com.meituan.android.common.weaver.impl.rfc.MetricsFFPImpl");
                break;
            case "com.sankuai.meituan.ipredownload.IPreDownloadDDD":
                ret.put("ddd", "com.meituan.met.mercury.load.preload.DDLoaderPreload");
                break;
            case "com.meituan.msc.lib.interfaces.MSCPageOnBackPressedListener":
                // The class name keeps the '$' form of a nested class, the name Class.getName
                // gives it.
                ret.put("feedback_block_page_back_listener", "com.sankuai.meituan.feedbackblock.PageEventListener$MSCPageBackPressedListener");
                break;
            // A placeholder singleton as well.
            case "com.meituan.android.neohybrid.framework.compat.MTAppAdapter":
                ret.put("mt_app_adapter", "com.meituan.android.neohybrid.app.base.app.MTAppAdapterImpl");
                break;
            // Two keys; one of them is reused two cases below under a different interface with
            // another class.
            case "com.sankuai.meituan.ipredownload.IPreDownload":
                ret.put("msc", "com.meituan.android.mercury.msc.adaptor.core.MSCAdaptorPreload");
                ret.put("titansx", "com.dianping.titans.offline.predownload.OfflinePreDownload");
                break;
            case "com.dianping.mapi.msi.IMapiServiceProvider":
                ret.put("common_mapi_service_provider", "com.sankuai.network.MTMapiServiceProviderImpl");
                break;
            case "com.meituan.msi.api.preload.IContainerPreloadBizProvider":
                ret.put("msc", "com.meituan.msc.modules.api.msi.preload.MscPreloadProvider");
                break;
            case "com.meituan.metrics.MetricsDajuDisplayInfoProvider":
                ret.put("metrics_daju_display_info_provider", "com.meituan.msc.modules.reporter.MetricsDajuDisplayInfoImpl");
                break;
            case "com.meituan.android.neohybrid.protocol.kernel.WebCompat":
                ret.put("webview", "com.meituan.android.neohybrid.kernel.webview.KNBWebCompatImpl");
                break;
            case "com.sankuai.meituan.common.net.cronet.CronetInnerService":
                ret.put("mt_cronet_inner_service", "com.meituan.cronet.priority.CronetInnerServiceImpl");
                break;
            case "com.meituan.android.paybase.moduleinterface.FinanceJsHandler":
                ret.put("pay.bannerShow", "com.meituan.android.hybridcashier.bridge.CreditBannerShowJSHandler");
                ret.put("pay.callMeituanPay", "com.meituan.android.pay.jshandler.OpenPayActivityJsHandler");
                ret.put("pay.callThirdPay", "com.meituan.android.cashier.bridge.CallThirdPayJsHandler");
                ret.put("pay.cashierAudioPlayer", "com.meituan.android.pay.common.bridge.CashierAudioPlayerJSHandler");
                ret.put("pay.cashierAvailable", "com.meituan.android.cashier.common.CashierAvailableJsHandler");
                ret.put("pay.cashierRepeatCount", "com.meituan.android.cashier.bridge.CashierRepeatCountJSHandler");
                ret.put("pay.cashierSnapShot", "com.meituan.android.paycommon.lib.webview.jshandler.CashierScreenSnapShotJsHandler");
                ret.put("pay.enterCertificateProcess", "com.meituan.android.pay.jshandler.CFCAJSHandler");
                ret.put("pay.getMeituanPayParams", "com.meituan.android.pay.jshandler.GetMeituanPayParamsJSHandler");
                ret.put("pay.getPayCommonParam", "com.meituan.android.pay.jshandler.GetPayCommonParamJSHandler");
                ret.put("pay.getUpsePayType", "com.meituan.android.cashier.bridge.GetUpsePayTypeJsHandler");
                ret.put("pay.hybridBusinessInvocation", "com.meituan.android.pay.common.bridge.HybridBusinessInvocationJSHandler");
                ret.put("pay.hybridMeituanPay", "com.meituan.android.pay.jshandler.HybridSignPayJSHandler");
                ret.put("pay.hybridMtpCashierTransferProcess", "com.meituan.android.pay.jshandler.HybridMeituanPayJSHandler");
                ret.put("pay.hybridObtainInitParams", "com.meituan.android.pay.common.bridge.HybridObtainInitParamsJSHandler");
                ret.put("pay.hybridRenderSuccess", "com.meituan.android.pay.common.bridge.HybridRenderSuccessJSHandler");
                ret.put("pay.hybridResultCallback", "com.meituan.android.pay.common.bridge.HybridResultCallbackJSHandler");
                ret.put("pay.identifyIdCard", "com.meituan.android.identifycardrecognizer.jshandler.IdCardOcrJSHandler");
                ret.put("pay.identifyIdCardProcess", "com.meituan.android.identifycardrecognizer.jshandler.IdCardOcrProcessJSHandler");
                ret.put("pay.nfcIdentify", "com.meituan.android.identifycardrecognizer.jshandler.NFCIdentifyJSHandler");
                ret.put("pay.notifyBusinessLoadResult", "com.meituan.android.pay.common.bridge.NotifyBusinessLoadResultJSHandler");
                ret.put("pay.openAlipayNoPassword", "com.meituan.android.paymentchannel.bridge.OpenAlipayNoPassword");
                ret.put("pay.openHalfPage", "com.meituan.android.paycommon.lib.webview.jshandler.OpenHalfPageJsHandler");
                ret.put("pay.openOneClickPay", "com.meituan.android.cashier.oneclick.jshandler.OpenOneClickPayJsHandler");
                ret.put("pay.openScanBankCardCamera", "com.meituan.android.ocr.OpenCameraJsHandler");
                ret.put("pay.openWeixinNoPassword", "com.meituan.android.paymentchannel.bridge.OpenWechatNoPswJsHandler");
                ret.put("pay.openWeixinScorePay", "com.meituan.android.paymentchannel.bridge.OpenWeixinScorePay");
                ret.put("pay.screenshotControl", "com.meituan.android.paycommon.lib.webview.jshandler.ScreenshotControlJsHandler");
                ret.put("pay.selectBank", "com.meituan.android.cashier.bridge.icashier.ICashierJSHandler");
                ret.put("pay.setMeituanPayResult", "com.meituan.android.pay.jshandler.SetMeituanPayResultJSHandler");
                ret.put("pay.showCouponDialog", "com.meituan.android.pay.jshandler.CouponDialogJsHandler");
                ret.put("pay.startCashierProcess", "com.meituan.android.cashier.process.CashierProcessJSHandler");
                ret.put("pay.startCertificate", "com.meituan.android.identifycardrecognizer.jshandler.StartCertificateJSHandler");
                ret.put("pay.startOtherVerify", "com.meituan.android.pay.common.bridge.StartOtherVerifyJSHandler");
                ret.put("pay.syncCashierSessionInfo", "com.meituan.android.hybridcashier.bridge.SyncCashierSessionInfoJSHandler");
                ret.put("pay.transferPopUpParams", "com.meituan.android.paycommon.lib.webview.jshandler.HybridCouponDialogJsHandler");
                ret.put("pay.verifyBiometricInfo", "com.meituan.android.pay.jshandler.BiologicalValidationJSHandler");
                break;
            // The largest table: 195 keys. An unfiltered createAll walks all 195, building each
            // class and reporting each one that yields no instance, so passing a key builds only
            // the one requested.
            case "com.meituan.msi.api.IMsiApi":
                ret.put("AppAuthorizeSettingMsi", "com.meituan.msi.api.systeminfo.AppAuthorizeSetting");
                ret.put("CaptureScreenListenerApi", "com.meituan.msi.api.capturescreen.CaptureScreenListenerApi");
                ret.put("CipherApi", "com.meituan.msi.api.cipher.CipherApi");
                ret.put("CreateBarcodeApi", "com.meituan.msi.api.image.createbarcode.CreateBarcodeApi");
                ret.put("DiskInfoApi", "com.meituan.msi.api.system.DiskInfoApi");
                ret.put("FileHashMsiDefault", "com.meituan.msi.api.file.FileHash");
                ret.put("FileSystemManager", "com.meituan.msi.api.file.FileApi");
                ret.put("IAppStorageManager", "com.meituan.msi.addapter.storage.IAppStorageStrategyApi");
                ret.put("IClearAppAllStorage", "com.meituan.msi.addapter.storage.IClearAppAllStorage");
                ret.put("IFileApiInterface", "com.meituan.msi.api.file.IFileApi");
                ret.put("IGetDiskInfo", "com.meituan.msi.api.diskinfo.IGetDiskInfo");
                ret.put("IJumpToLauncher", "com.meituan.msi.api.jumptolauncher.IJumpToLauncher");
                ret.put("IMSIFingerprintInterface", "com.meituan.msi.addapter.fingerprint.IMSIFingerprint");
                ret.put("IMSIModal", "com.meituan.msi.api.dialog.IModalApi");
                ret.put("IMsiABTestInterface", "com.meituan.msi.api.abtest.IMsiABTest");
                ret.put("IMsiAddressInfoInterface", "com.meituan.msi.addapter.cityinfo.IMsiAddressInfo");
                ret.put("IMsiCheckHostInterface", "com.meituan.msi.addapter.update.IMsiCheckHost");
                ret.put("IMsiChooseAddressInterface", "com.meituan.msi.api.address.IMsiChooseAddress");
                ret.put("IMsiChooseInvoiceTitleInterface", "com.meituan.msi.addapter.invoicetitle.IMsiChooseInvoiceTitle");
                ret.put("IMsiGetCityInfoInterface", "com.meituan.msi.addapter.cityinfo.IMsiGetCityInfo");
                ret.put("IMsiGetCityInfoSyncInterface", "com.meituan.msi.addapter.cityinfo.IMsiGetCityInfoSync");
                ret.put("IMsiGetQQAuthInfoInterface", "com.meituan.msi.adapter.qqauthinfo.IMsiGetQQAuthInfo");
                ret.put("IMsiGetSelectedCityInfoInterface", "com.meituan.msi.addapter.cityinfo.IMsiGetSelectedCityInfo");
                ret.put("IMsiGetWXAuthInfoInterface", "com.meituan.msi.adapter.wxauthinfo.IMsiGetWXAuthInfo");
                ret.put("IMsiJumptolinkInterface", "com.meituan.msi.api.router.IJumpToLink");
                ret.put("IMsiLocationApiInterface", "com.meituan.msi.api.location.IMsiLocationApi");
                ret.put("IMsiMtLoginInterface", "com.meituan.msi.adapter.mtlogin.IMsiMtLogin");
                ret.put("IMsiOpenLinkApi", "com.meituan.msi.api.schema.IOpenLinkApi");
                ret.put("IMsiOpenLocationInterface", "com.meituan.msi.addapter.location.IMsiOpenLocation");
                ret.put("IMsiOpenPOILocationInterface", "com.meituan.msi.addapter.poilocation.IMsiOpenPOILocation");
                ret.put("IMsiPaymentCommissionInterface", "com.meituan.msi.addapter.payment.IMsiPaymentCommissionInterface");
                ret.put("IMsiRequestPaymentInterface", "com.meituan.msi.addapter.payment.IMsiRequestPaymentInterface");
                ret.put("IMsiScanCode", "com.meituan.msi.api.scancode.IMsiScanCode");
                ret.put("IMsiScanImage", "com.meituan.msi.api.scanimage.IMsiScanImage");
                ret.put("IMsiStartLocationUpdateInterface", "com.meituan.msi.api.location.IMsiStartLocationUpdate");
                ret.put("IMsiUpdateHostInterface", "com.meituan.msi.addapter.update.IMsiUpdateHost");
                ret.put("IRecordApi", "com.meituan.msi.api.record.IRecordApi");
                ret.put("IShare", "com.meituan.msi.addapter.share.IShare");
                ret.put("IUpdateShareInfo", "com.meituan.msi.addapter.share.IUpdateShareInfo");
                ret.put("MSIWebRenderCameraView", "com.meituan.msi.api.component.camera.WebRenderCameraView");
                ret.put("MsiPreDownloadBizApi", "com.meituan.msi.api.predownload.PreDownloadBizApi");
                ret.put("MsiPreloadBizApi", "com.meituan.msi.api.preload.PreloadBizApi");
                ret.put("MsiPrivateApi", "com.meituan.msi.api.msiprivate.MsiFeConfigApi");
                ret.put("OpenDocumentApi", "com.meituan.msi.api.file.OpenDocumentApi");
                ret.put("PageResult", "com.meituan.msi.api.result.PageResultApi");
                ret.put("PathConvertApi", "com.meituan.msi.api.convert.PathConvertApi");
                ret.put("Record", "com.meituan.msi.api.record.RecordApi");
                ret.put("SendCatLogApi", "com.meituan.msi.api.report.SendCatLogApi");
                ret.put("StorageOverrideApi", "com.meituan.msi.api.storage.StorageOverrideApi");
                ret.put("WebFMsi", "com.sankuai.meituan.feedbackblock.WebFMsi");
                ret.put("abTest", "com.meituan.msi.api.abtest.IABTest");
                ret.put("accelerometer", "com.meituan.msi.api.accelerometer.AccelerometerApi");
                ret.put("accessibility", "com.meituan.msi.api.accessibility.AccessibilityApi");
                ret.put("actionsheet", "com.meituan.msi.api.dialog.ActionSheetApi");
                ret.put("addPhoneContact", "com.meituan.msi.api.contact.AddPhoneContactApi");
                ret.put("addPinShortcutApi", "com.meituan.msi.api.shortcut.ShortcutApi");
                ret.put("address", "com.meituan.msi.api.address.ChooseAddress");
                ret.put("alita", "com.meituan.msi.api.Alita.AlitaApi");
                ret.put("audio", "com.meituan.msi.api.audio.AudioApi");
                ret.put("audioDevice", "com.meituan.msi.api.audio.AudioDeviceChangeApi");
                ret.put("authorize", "com.meituan.msi.api.authorize.AuthorizeApi");
                ret.put("batteryinfo", "com.meituan.msi.api.batteryinfo.BatteryInfoApi");
                ret.put("biometricAuthentication", "com.meituan.msi.api.biometric.BiometricAuthenticationApi");
                ret.put("blue", "com.meituan.android.common.aidata.msi.BlueMsiModule");
                ret.put("blue_msi_api", "com.meituan.android.common.aidata.msi.BlueMsiApi");
                ret.put("calendar", "com.meituan.msi.api.calendar.CalendarApi");
                ret.put("canIUse", "com.meituan.msi.api.caniuse.CanIUseApi");
                ret.put("captureScreen", "com.meituan.msi.api.capturescreen.CaptureScreenApi");
                ret.put("chooseContact", "com.meituan.msi.api.contact.ChooseContactApi");
                ret.put("chooseLocation_default_impl", "com.meituan.msi.api.location.ChooseLocationApi");
                ret.put("clipboard", "com.meituan.msi.api.clipboard.ClipboardApi");
                ret.put("compass", "com.meituan.msi.api.compass.CompassApi");
                ret.put("component_canvas", "com.meituan.msi.api.component.canvas.MsiCanvasViewApi");
                ret.put("customSampling", "com.meituan.msi.api.report.CustomSamplingApi");
                ret.put("devicemotion", "com.meituan.msi.api.devicemotion.DeviceMotionApi");
                ret.put("download_new", "com.sankuai.meituan.kernel.net.msi.DownloadApi");
                ret.put("edfu_requestOcr", "com.meituan.android.edfu.cardscanner.msi.CardScannerMsi");
                ret.put("ffpAddCustomDetails", "com.meituan.android.common.weaver.impl.msi.FFPAddCustomDetailsAPI");
                ret.put("fingerprint", "com.meituan.retail.c.android.msi.GetRiskControlFingerprint");
                ret.put("fingerprintData", "com.meituan.msi.api.fingerprint.DeviceFingerprintDataApi");
                ret.put("fspRecord", "com.meituan.android.common.weaver.impl.msi.MSIBridge");
                ret.put("gyroscope", "com.meituan.msi.api.gyroscope.GyroscopeApi");
                ret.put("headSet", "com.meituan.msi.api.audio.HeadsetApi");
                ret.put("hornApi", "com.meituan.msi.api.horn.HornApi");
                ret.put("image", "com.meituan.msi.api.image.ImageApi");
                ret.put("isAppsInstalled", "com.meituan.msi.api.appsinstalled.IsAppsInstalledApi");
                ret.put("jumptolink", "com.meituan.msi.api.router.RouterApi");
                ret.put("livePhoto", "com.meituan.msi.api.common.LivePhotoApi");
                ret.put("loadFontFace", "com.meituan.msi.api.font.FontApi");
                ret.put("location", "com.meituan.msi.api.location.LocationApi");
                ret.put("logan", "com.meituan.msi.api.Logan.LoganAPI");
                ret.put("lx", "com.meituan.lx.MsiLx");
                ret.put("mapComponent", "com.meituan.msi.lib.map.api.BaseMapApi");
                ret.put("mapi_base_biz_adaptor", "com.dianping.mapi.msi.MsiMapiSendRequest");
                ret.put("media", "com.meituan.msi.api.video.MediaAPI");
                ret.put("modal", "com.meituan.msi.api.dialog.ModalApi");
                ret.put("mscAppPackageApi", "com.meituan.msc.modules.api.msi.api.AppPackageApi");
                ret.put("mscEmbed", "com.meituan.msc.modules.api.msi.embed.MSCMsiEmbedApi");
                ret.put("mscRouteMapping", "com.meituan.msc.modules.api.RouteMappingModule");
                ret.put("msc_FileProtocolApi", "com.meituan.msc.modules.api.msi.api.FileApi");
                ret.put("msc_appInfo", "com.meituan.msc.modules.api.msi.api.AppInfoApi");
                ret.put("msc_background", "com.meituan.msc.modules.api.msi.api.BackgroundApi");
                ret.put("msc_component_cover_image_view", "com.meituan.msc.modules.api.msi.components.CoverImageApi");
                ret.put("msc_component_cover_scroll_view", "com.meituan.msc.modules.api.msi.components.CoverScrollViewApi");
                ret.put("msc_component_cover_view", "com.meituan.msc.modules.api.msi.components.CoverTextViewApi");
                ret.put("msc_component_web_view", "com.meituan.msc.modules.api.msi.webview.WebViewComponentApi");
                ret.put("msc_initialCache", "com.meituan.msc.modules.api.msi.api.InitialCacheApi");
                ret.put("msc_keyboardApi", "com.meituan.msc.modules.api.msi.api.KeyboardApi");
                ret.put("msc_loadingViewApi", "com.meituan.msc.modules.api.msi.api.ui.LoadingViewApi");
                ret.put("msc_menu_button", "com.meituan.msc.modules.api.MenuButton.MenuButtonApi");
                ret.put("msc_miniprogram", "com.meituan.msc.modules.api.msi.navigation.MiniProgramApi");
                ret.put("msc_navigation", "com.meituan.msc.modules.api.msi.navigation.NavigationApi");
                ret.put("msc_navigation_bar", "com.meituan.msc.modules.api.msi.api.NavigationBarApi");
                ret.put("msc_pageApi", "com.meituan.msc.modules.api.msi.api.BeforeUnloadApi");
                ret.put("msc_pageScrollTo", "com.meituan.msc.modules.api.msi.api.ui.PageScrollApi");
                ret.put("msc_preload", "com.meituan.msc.modules.api.msi.preload.PreloadApi");
                ret.put("msc_pullDownRefresh", "com.meituan.msc.modules.api.msi.api.PullDownRefreshApi");
                ret.put("msc_reportBizTagsApi", "com.meituan.msc.modules.api.msi.api.ReportBizTagsApi");
                ret.put("msc_requestPrefetch", "com.meituan.msc.modules.api.network.RequestPrefetchApi");
                ret.put("msc_sharemenu", "com.meituan.msc.modules.api.msi.api.ShareMenuApi");
                ret.put("msc_tabbar", "com.meituan.msc.modules.api.msi.tabbar.TabBarApi");
                ret.put("msc_transition", "com.meituan.msc.modules.api.msi.api.TransitionApi");
                ret.put("msc_updateManagerApi", "com.meituan.msc.modules.api.msi.api.UpdateManagerApi");
                ret.put("msi-keyboard", "com.meituan.msi.api.keyboard.KeyboardApi");
                ret.put("msiPhoneCallInterface", "com.meituan.msi.api.phonecall.IMakePhoneCall");
                ret.put("msiSendSMS", "com.meituan.msi.api.sendmessage.SendSMSApi");
                ret.put("msi_AppStatusApi", "com.meituan.msi.api.appstatus.AppStatusApi");
                ret.put("msi_IChooseLocation", "com.meituan.msi.addapter.location.IChooseLocation");
                ret.put("msi_IGetCityById", "com.meituan.msi.addapter.city.IGetCityById");
                ret.put("msi_IGetCityByIdSync", "com.meituan.msi.addapter.city.IGetCityByIdSync");
                ret.put("msi_IPickCity", "com.meituan.msi.addapter.pickcity.IPickCity");
                ret.put("msi_component_camera_api", "com.meituan.msi.api.component.camera.CameraApi");
                ret.put("msi_component_input", "com.meituan.msi.api.component.input.InputApi");
                ret.put("msi_component_textArea", "com.meituan.msi.api.component.textaera.TextAreaApi");
                ret.put("msi_cropImage", "com.meituan.msi.api.cropimage.ICropImage");
                ret.put("msi_impl_default_swimlane_get_swimlane", "com.meituan.msi.api.impl.swimlane.GetSwimlaneApi");
                ret.put("msi_interface_account_get_current_account_type", "com.meituan.msi.api.account.IGetCurrentAccountTypeApi");
                ret.put("msi_interface_common_toast_api", "com.meituan.msi.api.toast.IToastApi");
                ret.put("msi_interface_swimlane_get_swimlane", "com.meituan.msi.api.swimlane.IGetSwimlaneApi");
                ret.put("msi_picker", "com.meituan.msi.api.component.picker.PickerApi");
                ret.put("msi_process", "com.meituan.msi.api.process.ProcessApi");
                ret.put("msi_publish_sub_event", "com.meituan.msi.api.event.PublishSubApi");
                ret.put("msirequestpayment", "com.meituan.retail.c.android.msi.payment.MtRequestPayment");
                ret.put("mss-msi-api", "com.meituan.android.mss.msi.MssUploadMsiApi");
                ret.put("mtGetLocationFingerprint", "com.meituan.msi.location.api.LocationFingerprintApi");
                ret.put("mt_scanCode", "com.meituan.msi.api.scancode.IScanCode");
                ret.put("mt_scanImage", "com.meituan.msi.api.scanimage.ScanImage");
                ret.put("mtfingerprint", "com.meituan.msi.addapter.fingerprint.IGetRiskControlFingerprint");
                ret.put("network", "com.meituan.msi.api.network.NetworkTypeApi");
                ret.put("network.ip", "com.meituan.msi.api.network.GetIPAddressAPI");
                ret.put("network.status", "com.meituan.msi.api.network.GetNetworkStatusAPI");
                ret.put("openLocation_default_impl", "com.meituan.msi.api.location.OpenLocationApi");
                ret.put("openwxminiprogram", "com.meituan.msi.api.router.OpenWxMiniProgram");
                ret.put("pay_wechat_pay_score", "com.meituan.android.paymentchannel.bridge.MSIOpenWechatPayScore");
                ret.put("paymentcommissioncontract", "com.meituan.retail.c.android.msi.payment.OpenPaymentCommissionContract");
                ret.put("phoneCall", "com.meituan.msi.api.phonecall.MakePhoneCallApi");
                ret.put("pipApi", "com.meituan.msi.api.pip.PipApi");
                ret.put("ptcem_base_biz_adaptor", "com.meituan.android.ptexperience.msi.BaseBizAdaptorImpl");
                ret.put("qqauthinfo", "com.meituan.msi.adapter.qqauthinfo.IGetQQAuthInfo");
                ret.put("report", "com.meituan.msi.api.report.ReportApi");
                ret.put("reportMsi", "com.meituan.msi.api.report.ReportMSIMetricsApi");
                ret.put("request_new", "com.sankuai.meituan.kernel.net.msi.RequestApi");
                ret.put("retail.getTemperature", "com.callemex.android.extendedapi.temperature.TemperatureReporter");
                ret.put("retail_getVolume", "com.callemex.android.extendedapi.getVolume.GetVolume");
                ret.put("retail_netLinkDiagnostic", "com.callemex.android.extendedapi.netLinkDiagnostic.NetLinkDiagnostic");
                ret.put("retail_scopeIntent", "com.callemex.android.extendedapi.sendScopeIntent.SendScopeIntentApi");
                ret.put("retail_sendIntent", "com.callemex.android.extendedapi.sendIntent.SendIntent");
                ret.put("schema", "com.meituan.msi.api.schema.OpenLinkApi");
                ret.put("screen", "com.meituan.msi.api.screen.ScreenApi");
                ret.put("screen_orientation", "com.meituan.msi.api.screenorientation.ScreenOrientationApi");
                ret.put("setSystemServiceEnable", "com.meituan.msi.api.bluetooth.SetSystemServiceEnableApi");
                ret.put("setting", "com.meituan.msi.api.setting.SettingApi");
                ret.put("share", "com.meituan.retail.android.mall.msi.MTShare");
                ret.put("share_default_impl", "com.meituan.msi.addapter.share.IMTShare");
                ret.put("share_screenshot_adaptor", "com.meituan.screenshare.msi.ScreenshotAdaptorImpl");
                ret.put("sharedStorage", "com.meituan.msi.api.sharedstorage.SharedStorageApi");
                ret.put("sniffer", "com.meituan.msi.api.sniffer.SnifferApi");
                ret.put("sound", "com.meituan.msi.api.audio.SoundApi");
                ret.put("sse_new", "com.sankuai.meituan.kernel.net.msi.SseApi");
                ret.put("statusBar", "com.meituan.msi.api.systemui.statusbar.StatusBarApi");
                ret.put("storage", "com.meituan.msi.api.storage.StorageApi");
                ret.put("systemInfo", "com.meituan.msi.api.systeminfo.SystemInfoApi");
                ret.put("system_bars_layout", "com.meituan.msi.api.systembars.SystemBarsLayoutApi");
                ret.put("thermal_state", "com.meituan.msi.api.thermal.ThermalStateApi");
                ret.put("time", "com.meituan.msi.api.time.TimeApi");
                ret.put("toast", "com.meituan.msi.api.toast.ToastApi");
                ret.put("upload_new", "com.sankuai.meituan.kernel.net.msi.UploadApi");
                ret.put("user", "com.meituan.msi.adapter.mtlogin.IMtLogin");
                ret.put("vibrate", "com.meituan.msi.api.vibrate.VibrateApi");
                ret.put("video", "com.meituan.msi.api.video.VideoApi");
                ret.put("webSocket_new", "com.sankuai.meituan.kernel.net.msi.WebSocketApi");
                ret.put("wifi", "com.meituan.msi.api.wifi.WifiApi");
                ret.put("wxAccount", "com.meituan.msi.api.wxauthinfo.WxAuthApi");
                ret.put("wxauthinfo", "com.meituan.msi.wxauthinfo.GetWXAuthInfo");
                ret.put("yoda", "com.meituan.msi.yoda.YodaAPI");
                break;
            case "com.meituan.android.paybase.moduleinterface.KNBWebViewFragment":
                ret.put("cashier.webview.fragment", "com.meituan.android.paymentchannel.webpay.CashierWebViewWithTitansFragment");
                break;
            // Its single class is a placeholder singleton.
            case "com.meituan.android.common.weaver.interfaces.feedbackblock.IPageLoadFailedListener":
                ret.put("feedback_block_page_load_failed_listener", "com.sankuai.meituan.feedbackblock.PageLoadFailedListenerService");
                break;
            case "com.sankuai.meituan.kernel.net.IBrotliService":
                ret.put("cronet_brotli_service", "com.meituan.cronet.nativec.BrotliServiceImpl");
                break;
            // Nested interface in '$' form; its only key is "default" and its class is a
            // placeholder singleton.
            case "com.sankuai.meituan.retrofit2.ext.ColorInterval$ColorIntervalListener":
                ret.put("default", "com.meituan.metrics.traffic.report.ColorIntervalListenerImpl");
                break;
            case "com.meituan.passport.interfaces.OAuthProvider":
                ret.put("passport.oauthlogin", "com.meituan.passport.oauthlogin.moduleinterface.OAuthModuleInterface");
                break;
            case "com.meituan.metrics.IMetricsMSCPageRouteProvider":
                ret.put("metrics_msc_page_route_provider", "com.meituan.metrics.lifecycle.MSCPageRouteManager");
                break;
            case "com.meituan.android.paybase.password.verifypassword.OnPasswordInsertListener":
                ret.put("onPasswordInsert", "com.meituan.android.pay.activity.ConfirmPasswordCallbackImpl");
                break;
            case "com.meituan.passport.standard.interfaces.IPassportOperationProvider":
                ret.put("passport.operation.provider", "com.meituan.passport.interceptor.standard.PassportOperationProviderImpl");
                break;
            case "com.sankuai.meituan.common.net.request.NetControllerCenterService":
                ret.put("mt_net_controller_center_service_key", "com.sankuai.meituan.kernel.net.controller.impl.NetControllerCenterImpl");
                break;
            case "com.meituan.android.payrouter.remake.router.adapter.AbstractRouterAdapter":
                ret.put("common_hybrid_cashier", "com.meituan.android.cashier.newrouter.CommonHybridRouterAdapter");
                ret.put("hybrid_preposed_mtcashier", "com.meituan.android.cashier.mtpay.HybridPrePosedMTCashierRouterAdapter");
                ret.put("hybrid_standard_cashier", "com.meituan.android.cashier.hybridwrapper.HybridStandardCashierRouterAdapter");
                ret.put("meituanpay_component", "com.meituan.android.cashier.mtpay.MTPayComponentRouterAdapter");
                ret.put("native_standard_cashier", "com.meituan.android.cashier.newrouter.NativeStandardCashierRouterAdapter");
                ret.put("oneclickpay", "com.meituan.android.cashier.oneclick.OneClickCashierRouterAdapter");
                ret.put("pay_container_cashier", "com.meituan.android.cashier.newrouter.PayContainerCashierRouterAdapter");
                ret.put("pay_defer_sign", "com.meituan.android.cashier.newrouter.PayDeferSignHybridRouterCashier");
                ret.put("web_cashier", "com.meituan.android.cashier.web.WebCashierRouterAdapter");
                break;
            // Both keys map to the same class, so an unfiltered createAll builds two separate
            // instances of it, since that class is not in placeholders. The same class is also
            // listed under an earlier interface.
            case "com.meituan.msc.lib.interfaces.IMSCNavigationReporter":
                ret.put("MSCRouteListener", "com.meituan.android.common.weaver.impl.msc.MSCRouteListener");
                ret.put("msc_navigation_start_time_reporter", "com.meituan.android.common.weaver.impl.msc.MSCRouteListener");
                break;
            // Two keys with different classes, so the result depends on the key given.
            case "com.meituan.android.neohybrid.protocol.view.LoadingDialog":
                ret.put("loading_default", "com.meituan.android.neohybrid.app.base.view.DefaultLoadingImpl");
                ret.put("modal", "com.meituan.android.neohybrid.feature.view.LoadingModalDialog");
                break;
            case "com.meituan.android.paybase.moduleinterface.payment.OnGotUPPayResult":
                ret.put("uppayMgeUtils", "com.meituan.android.finthirdpayadapter.utils.UPPayResultMgeUtils");
                break;
            // Unknown names leave ret empty; MetaCache still stores that empty map, and getImpls
            // then returns an empty result for every key under that name.
            default:
                break;
        }
        return ret;
    }

    /**
     * A class listed in placeholders is a singleton: its first instance replaces the placeholder
     * and every later lookup gets that instance. Any other class gets a new instance each time.
     */
    public static Object instantiate(ClassLoader classLoader, String className, Object... args) {
        // Loading here makes sure placeholders is non-null before it is read, even when
        // instantiate is called directly without a prior lookup.
        loadMeta();
        // Checked before locking: within this class the key set of placeholders does not change
        // after initPlaceholders returns, because the put below only replaces the value of a key
        // already present. Classes not listed are built fresh on every call.
        if (!placeholders.containsKey(className)) {
            return ServiceFactory.newInstance(classLoader, className, args);
        }
        // Locking the map makes check, build and store one step, so two threads asking for the
        // same singleton get one instance; the lock also makes builds of different singletons wait
        // for each other.
        synchronized (placeholders) {
            Object service = placeholders.get(className);
            // Void.class marks a singleton not built yet. Once built, the stored instance fails
            // this test and is returned as is, so args passed on later calls are ignored.
            if (service == Void.class) {
                service = ServiceFactory.newInstance(classLoader, className, args);
                // A failed build stores nothing and returns null, leaving Void.class in place so
                // the next call tries again.
                if (service != null) {
                    placeholders.put(className, service);
                }
            }
            return service;
        }
    }

    /** 默认的placeholder */
    public static void initPlaceholders() {
        // Capacity 15 rounds up to a 16-slot table with a resize threshold of 12 at the default
        // load factor 0.75, so the 11 entries below stay under it. Each call replaces the whole
        // map, dropping any singletons already built.
        placeholders = new HashMap<>(15);
        // Keys are implementation class names, each of which is the only implementation listed for
        // its interface in buildImplMap. All values start as Void.class (see instantiate).
        placeholders.put("com.meituan.metrics.traffic.report.ColorIntervalListenerImpl", Void.class);
        placeholders.put("com.sankuai.meituan.feedbackblock.PageLoadFailedListenerService", Void.class);
        placeholders.put("com.meituan.metrics.lifecycle.MetricsFragmentLifecycleDispatcherImpl", Void.class);
        placeholders.put("com.meituan.android.common.aidata.lightblue.LightBlueImpl", Void.class);
        placeholders.put("com.sankuai.meituan.kernel.net.impl.INetFactoryImpl", Void.class);
        placeholders.put("com.sankuai.meituan.feedbackblock.WebFSPStatusDispatcher", Void.class);
        placeholders.put("com.meituan.android.neohybrid.app.base.app.MTAppAdapterImpl", Void.class);
        placeholders.put("com.meituan.metrics.traffic.report.FFPProviderNetImpl", Void.class);
        placeholders.put("com.meituan.metrics.traffic.report.NetReportProviderImpl", Void.class);
        placeholders.put("com.meituan.msc.modules.service.MSCJSRuntimeInfoProvider", Void.class);
        placeholders.put("com.sankuai.meituan.kernel.net.impl.ColorIntervalManagerImpl", Void.class);
    }
}
