/*
 * Keeps a table that maps app route paths to MSCModel targets, and times how long the first MSC
 * page takes to appear, reporting the results through EventHub. A lazily built singleton fills the
 * built-in routes in its constructor and registers MscPageLoadListener for the launch event.
 * updateWhiteList later parses a JSON config on a background thread into the static routeModels
 * map, which findModel checks before the built-in routes. startLaunchTimer, the 6-second timeout,
 * onAppTerminate and the listener share the static launchStartTime and mscPageLoaded fields. Once
 * the listener sets mscPageLoaded, the timeout and terminate paths report nothing more for that
 * launch.
 */
package com.meituan.retail.android.mrn.router.whitelist;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.meituan.metrics.util.DeviceUtil;
import com.meituan.msi.MsiEventHelper;
import com.meituan.retail.android.mrn.router.MSCModel;
import com.meituan.retail.common.MCCodeLog;
import com.meituan.retail.common.android.app.config.StorageConfig;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.Md5Utils;
import com.meituan.retail.android.plugin.LoadingPlugin;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class MscLaunchRouter {
    /**
     * Most methods here start with the same check against this field: when PatchProxy.isSupport
     * accepts it for the method's id, accessDispatch handles the call and the normal body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the MD5 digest of the last config text given to updateWhiteList, not the text itself;
     * it is null until the first call.
     */
    public static String lastConfig;
    /**
     * The constructor registers this listener, and it is kept here so MscPageLoadListener can
     * unregister that same object after it reports a launch.
     */
    public static MscPageLoadListener msiListener;
    /**
     * Built-in path-to-model table, filled by addRoute in the constructor; findModel falls back to
     * it when routeModels has no entry for the path.
     */
    public ArrayMap<String, MSCModel> routes;
    /**
     * Holds routes parsed from remote config by updateWhiteList. Its own monitor guards both those
     * writes and findModel's reads, and its entries win over routes for the same path.
     */
    public static ArrayMap<String, MSCModel> routeModels = new ArrayMap<>();
    /**
     * The listener sets this true when the page event arrives, and startLaunchTimer resets it.
     * While it is true, the timeout and onAppTerminate skip their launch reports. It is volatile
     * so each of those readers sees the latest write.
     */
    public static volatile boolean mscPageLoaded = false;
    public static String logTag = "RETMscLaunch";
    /**
     * Wall-clock millis of the last startLaunchTimer call. A value of 0 means no launch is being
     * timed, and both the listener and onAppTerminate then log an error instead of reporting.
     */
    public static volatile long launchStartTime = 0L;
    /**
     * The pending timeout runnable, kept so the next startLaunchTimer call can cancel it before
     * posting a new one.
     */
    public static Runnable timeoutTask;
    /**
     * Bound to the main looper, so the timeout runnable runs on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean ready;
    public static LoadingPlugin loadingPlugin = null;
    public boolean reportColdLaunch;
    /**
     * Stays 0 until setUsageStartTime stores a positive time; onAppTerminate reports usage only
     * when this is positive.
     */
    public volatile static long usageStartTime = 0L;
    /**
     * Starts true, and isEnabled returns it unchanged.
     */
    public volatile static boolean enabled = true;

    /**
     * Reports on app exit. First it reports usage time if a start was recorded, then, if the page
     * never loaded, an "appTerminate" launch event with the time since startLaunchTimer. Example:
     * a usage start of 10,000 and a current time of 70,000 give a usage value of 60,000 ms.
     */
    public static void onAppTerminate() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 14346053)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 14346053);
            return;
        }
        if (usageStartTime > 0L) {
            reportMetric("RETAppUsageTime", "app_usage_duration", usageStartTime, System.currentTimeMillis() - usageStartTime);
        }
        // A loaded page was already reported by the listener, so only an unfinished launch is
        // reported here.
        if (!mscPageLoaded) {
            // With no start time there is nothing to measure from, so only an error is logged.
            if (launchStartTime == 0L) {
                MCCodeLog.getInstance().e(logTag, "没有monitorMscLaunch,startTime为0，进入applicationWillTerminate");
                return;
            }
            reportLaunchEvent("appTerminate", launchStartTime, System.currentTimeMillis() - launchStartTime);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the MSCModel for an app route path. A remote entry in routeModels takes precedence;
     * otherwise the built-in routes value is used, so a path missing from both gives null. When
     * both maps are empty, the result is null for any path. Many built-in routes were added with
     * an empty target path, so a non-null result can still carry an empty target.
     */
    public static MSCModel findModel(@NonNull String path) {
        Object[] objArr = {path};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 8376271)) {
            return (MSCModel) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 8376271);
        }
        // getInstance builds the singleton on first use, and with it the built-in routes and the
        // listener registration.
        MscLaunchRouter instance = getInstance();
        Objects.requireNonNull(instance);
        Object[] objArr2 = {path};
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        // Reads run under the routeModels lock, the same monitor that updateWhiteList's background
        // writes take.
        synchronized (routeModels) {
            return PatchProxy.isSupport(objArr2, instance, changeQuickRedirect3, 13011642) ? (MSCModel) PatchProxy.accessDispatch(objArr2, instance, changeQuickRedirect3, 13011642) : (instance.routes.isEmpty() && routeModels.isEmpty()) ? null : routeModels.containsKey(path) ? routeModels.get(path) : instance.routes.get(path);
        }
    }

    /**
     * Begins timing a new launch: it clears the loaded flag, records the start time and replaces
     * any pending timeout, so only the latest launch can time out.
     */
    public static void startLaunchTimer() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 12384163)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 12384163);
            return;
        }
        mscPageLoaded = false;
        launchStartTime = System.currentTimeMillis();
        Runnable runnable = timeoutTask;
        if (runnable != null) {
            // Cancelling the old runnable stops an earlier launch's timeout from firing against
            // the new start time.
            mainHandler.removeCallbacks(runnable);
        }
        Runnable timeoutRunnable = new Runnable() {

            @Override
            public final void run() {
                // When the page event arrived within the window, nothing is reported.
                if (MscLaunchRouter.mscPageLoaded) {
                    return;
                }
                // Example: a start at 1,000 and a run at 7,000 give elapsed 6,000. The value can
                // be larger when the main thread runs the task late.
                long elapsed = System.currentTimeMillis() - MscLaunchRouter.launchStartTime;
                MscLaunchRouter.reportLaunchEvent("timeout", MscLaunchRouter.launchStartTime, elapsed);
            }
        };
        timeoutTask = timeoutRunnable;
        // The timeout window is 6000 ms on the main looper.
        mainHandler.postDelayed(timeoutRunnable, 6000L);
    }

    /**
     * Sends one metric named metricName. Its value is the duration interval, and it is tagged with
     * the type, the start time startTime and the interval (again, as a string), plus the platform,
     * app version and device level. The version tag is always "2".
     */
    public static void reportMetric(String metricName, String type, long startTime, long interval) {
        Object[] objArr = {metricName, type, new Long(startTime), new Long(interval)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 8511460)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 8511460);
            return;
        }
        // The value from DeviceUtil is turned into lowercase text for the deviceLevel tag.
        String deviceLevel = String.valueOf(DeviceUtil.deviceLevel(AppInitManager.getAppContext())).toLowerCase();
        MetricSet.MetricSetBuilder metricSetBuilder = new MetricSet.MetricSetBuilder();
        metricSetBuilder.setName(metricName);
        EventHub.dispatchEvent(metricSetBuilder.addValue(interval).addTag("type", type).addTag("platform", "android").addTag("appVersion", AppInitManager.getAppInfo().getVersionName()).addTag("deviceLevel", deviceLevel).addTag("startTime", String.valueOf(startTime)).addTag("interval", String.valueOf(interval)).addTag("version", String.valueOf(2)).build());
    }

    /**
     * Runs once, through InstanceHolder. It marks the router ready, registers the page-load
     * listener and fills routes in groups, each group behind its own redirect check. Last, it
     * reads the stored cold-launch flag.
     */
    public MscLaunchRouter() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8404228)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8404228);
            return;
        }
        // routes has to exist before any addRoute call below.
        this.routes = new ArrayMap<>();
        AppInitManager.getInstance();
        this.ready = true;
        this.reportColdLaunch = false;
        Object[] objArr2 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 6620234)) {
            PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 6620234);
        } else {
            // The same object is stored in msiListener, so the listener can later unregister
            // itself with it.
            MsiEventHelper.registerEventListener("xx_msc_appLaunch", "imaicai", msiListener = new MscPageLoadListener());
            Object[] objArr3 = new Object[0];
            ChangeQuickRedirect changeQuickRedirect4 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr3, this, changeQuickRedirect4, 3499780)) {
                PatchProxy.accessDispatch(objArr3, this, changeQuickRedirect4, 3499780);
            } else {
                // addRoute replaces any earlier model for the same path, so a path repeated in a
                // later group would override the earlier one.
                addRoute("/presale_list", "/subPackages/presell/pages/index");
                addRoute("/board_list", "/subPackages/rankList/pages/index");
                addRoute("/oftenbuy_list", "/subPackages/maicaiLanding/pages/oftenBuy/index");
                addRoute("/board_channel", "/subPackages/board/pages/boardChannel/index");
                addRoute("/market_list", "/pages/cmarket/index");
                // An empty target path still creates an entry, so findModel returns a model for
                // this path rather than null.
                addRoute("/video/list", "");
                addRoute("/video/detail", "");
                addRoute("/rank_list", "/subPackages/rankList/pages/index");
                addRoute("/tab/home", "/pages/index/index");
                addRoute("/main", "/pages/index/index");
                addRoute("/guesslike/tab", "/subPackages/guesslikeTabLanding/pages/index");
            }
            Object[] objArr4 = new Object[0];
            ChangeQuickRedirect changeQuickRedirect5 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr4, this, changeQuickRedirect5, 11438140)) {
                PatchProxy.accessDispatch(objArr4, this, changeQuickRedirect5, 11438140);
            } else {
                addRoute("/cookbook_list", "/subPackages/cookbook/pages/cookbookList/index");
                addRoute("/cookbook_detail", "/subPackages/cookbook/pages/cookbookDetail/index");
                addRoute("/cookbook_collect_list", "/subPackages/cookbook/pages/cookbookList/index");
                addRoute("/cookbook/what_to_eat", "/pages/cookbooklanding/index");
                addRoute("/cookbook_what_to_eat_classify", "");
                addRoute("/cookbook_search_middle", "/subPackages/cookbook/pages/searchResult/index");
            }
            Object[] objArr5 = new Object[0];
            ChangeQuickRedirect changeQuickRedirect6 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr5, this, changeQuickRedirect6, 6289950)) {
                PatchProxy.accessDispatch(objArr5, this, changeQuickRedirect6, 6289950);
            } else {
                addRoute("/address/choose_address", "");
                addRoute("/address/edit_address", "/subPackages/location/pages/locationEdit/index?type=edit");
                addRoute("/address/pick_address", "/subPackages/location/pages/locationSearch/index");
                addRoute("/shipping_address", "/subPackages/location/pages/addressList/index");
                addRoute("/order/choose_address", "/subPackages/location/pages/addressList/index");
                addRoute("/blg/choose_address", "/subPackages/poiSelect/pages/index");
                addRoute("/address/choose_self_lift_site", "/subPackages/location/pages/selfLifting/index");
                addRoute("/address/choose_home_address", "/subPackages/location/pages/setLocation/index");
            }
            Object[] objArr6 = new Object[0];
            ChangeQuickRedirect changeQuickRedirect7 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr6, this, changeQuickRedirect7, 6326239)) {
                PatchProxy.accessDispatch(objArr6, this, changeQuickRedirect7, 6326239);
            } else {
                addRoute("/category_list", "/pages/categorySkuListLanding/index");
                addRoute("/tab/category", "/pages/categorySkuList/index");
                addRoute("/normal_cart/similar_goods", "/subPackages/normal/pages/normalSkuList/index?type=similarList");
                addRoute("/coupon_spu", "/subPackages/coupon/pages/couponSkuList/index");
                addRoute("/coupon_spu_modal", "");
                addRoute("/promotion/add_on", "/subPackages/coupon/pages/addon/index");
                addRoute("/normal_cart/address/add_on", "/subPackages/coupon/pages/deliveryAddon/index");
                addRoute("/search_goods_middle", "/pages/searchResult/searchMiddle/index");
                addRoute("/search_goods_result", "/pages/searchResult/index");
                addRoute("/sku_brand", "/subPackages/skuBrand/pages/index");
                addRoute("/promotion/order_return_rule", "");
                addRoute("/page/category/custom-category", "/pages/categoryCustomLanding/index");
                addRoute("/page/category/rankboard-aggregation", "/subPackages/board/pages/aggregation/index");
                addRoute("/page/category/rankboard-landing", "/subPackages/board/pages/skuLanding/index");
            }
            Object[] objArr7 = new Object[0];
            ChangeQuickRedirect changeQuickRedirect8 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr7, this, changeQuickRedirect8, 16525529)) {
                PatchProxy.accessDispatch(objArr7, this, changeQuickRedirect8, 16525529);
            } else {
                addRoute("/goodsdetail/questions_list", "/pages/skuDetail/index");
                addRoute("/goodsdetail/safe", "/subPackages/skuDetail/pages/safe/index");
                addRoute("/goodsdetail/comment_list", "/subPackages/comment/pages/list/index");
                addRoute("/goodsdetail/promotion", "");
                addRoute("/goodsdetail/addcart_recommend", "");
                addRoute("/goodsdetail/offline", "");
                addRoute("/goodsdetail/online", "/pages/skuDetail/index");
            }
            Object[] objArr8 = new Object[0];
            ChangeQuickRedirect changeQuickRedirect9 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr8, this, changeQuickRedirect9, 2652244)) {
                PatchProxy.accessDispatch(objArr8, this, changeQuickRedirect9, 2652244);
            } else {
                addRoute("/shopping_cart/detail", "/subPackages/cartLanding/pages/index");
                addRoute("/shopping_cart/blg", "");
                addRoute("/cart_member_modal", "");
                addRoute("/page/shopping-cart/cart-addon-helper-page", "/subPackages/addonLanding/pages/index");
            }
            Object[] objArr9 = new Object[0];
            ChangeQuickRedirect changeQuickRedirect10 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr9, this, changeQuickRedirect10, 4811507)) {
                PatchProxy.accessDispatch(objArr9, this, changeQuickRedirect10, 4811507);
            } else {
                addRoute("/scancode/launch", "/subPackages/scan/pages/index");
                addRoute("/selfshopping/launch", "/subPackages/selfPay/pages/index");
            }
            Object[] objArr10 = new Object[0];
            ChangeQuickRedirect changeQuickRedirect11 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr10, this, changeQuickRedirect11, 14470980)) {
                PatchProxy.accessDispatch(objArr10, this, changeQuickRedirect11, 14470980);
            } else {
                addRoute("/mine/news/notify", "");
                addRoute("/mine/settings", "/subPackages/debug/pages/setting/index");
                addRoute("/news_center", "");
                addRoute("/mine/news/reply", "");
                addRoute("/mine/comment", "");
                addRoute("/birthday_setting", "");
                addRoute("/mine/tab", "/pages/userCenter/index");
                addRoute("/vip/goods_list", "/pages/memberSkuLanding/index");
                addRoute("/mine/personal_info_gather_setting", "");
                addRoute("/mine/profile", "/subPackages/personalInformation/pages/index");
            }
            Object[] objArr11 = new Object[0];
            ChangeQuickRedirect changeQuickRedirect12 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr11, this, changeQuickRedirect12, 2060322)) {
                PatchProxy.accessDispatch(objArr11, this, changeQuickRedirect12, 2060322);
            } else {
                addRoute("/order_modify", "/subPackages/submitOrderSub/pages/modifyOrderInfo/index");
                addRoute("/order/map", "/subPackages/roadMap/pages/index");
                addRoute("/order/remark", "");
                addRoute("/order_comments_commit", "/subPackages/orderEvaluation/pages/submit/index");
                addRoute("/iretail_order", "");
                addRoute("/order", "/pages/orderDetail/index");
                addRoute("/order/preview/offline/sku", "");
                addRoute("/order/preview/voucher", "");
                addRoute("/order/preview/group", "/pages/submitOrder/index");
                addRoute("/order/preview", "/pages/submitOrder/index");
                addRoute("/order_list", "/pages/orderList/index");
                addRoute("/order_after_sale", "/pages/orderList/index?cur_tab=4");
                addRoute("/order_pay_result", "");
                addRoute("/order/select_refund_goods", "");
                addRoute("/order_comments_commit_succ", "/subPackages/orderEvaluation/pages/submitSuccess/index");
                addRoute("/order_history", "");
                addRoute("/order/sku_refund", "");
                addRoute("/group/goods_detail", "/subPackages/tuan/pages/followGroup/index");
                addRoute("/group/order_detail", "/subPackages/tuan/pages/paySuccess/index");
                addRoute("/page/order/order-pay-finish", "/pages/payResult/index");
                addRoute("/page/order/after-sale-service-list", "/subPackages/refund/pages/orderAfterSale/index");
                addRoute("/page/order-extra/order-apply-sku-refund", "/subPackages/refund/pages/newApply/index");
            }
            Object[] objArr12 = new Object[0];
            ChangeQuickRedirect changeQuickRedirect13 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr12, this, changeQuickRedirect13, 9309160)) {
                PatchProxy.accessDispatch(objArr12, this, changeQuickRedirect13, 9309160);
            } else {
                addRoute("/feedback_actionsheet", "");
                addRoute("/preview_video", "");
            }
            Object[] objArr13 = new Object[0];
            ChangeQuickRedirect changeQuickRedirect14 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr13, this, changeQuickRedirect14, 16461589)) {
                PatchProxy.accessDispatch(objArr13, this, changeQuickRedirect14, 16461589);
            } else {
                addRoute("/shopping_cart/coupon", "/subPackages/coupon/pages/couponList/index");
                addRoute("/coupon_list/valid/sku", "");
                addRoute("/coupon/gift/info", "");
                addRoute("/coupon/bag", "");
                addRoute("/coupon_list", "/subPackages/coupon/pages/couponList/index");
                addRoute("/coupon/user_receive_dialog", "");
            }
            Object[] objArr14 = new Object[0];
            ChangeQuickRedirect changeQuickRedirect15 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr14, this, changeQuickRedirect15, 4202934)) {
                PatchProxy.accessDispatch(objArr14, this, changeQuickRedirect15, 4202934);
            } else {
                addRoute("/rights/new_user", "");
                addRoute("/single/spec", "");
                addRoute("/multi/spec", "");
                addRoute("/share_modal", "");
                addRoute("/snapshot", "");
                addRoute("/questionnaire", "");
                addRoute("/market_comment", "");
                addRoute("/promotion/addon/free_goods", "");
                addRoute("/promotion/exchangeShop", "");
                addRoute("/coupon/gift/goods", "");
                addRoute("/promotion_modal", "");
                addRoute("/address_select_modal", "");
                addRoute("/jump_link_poi_select_modal", "");
                addRoute("/push_apply_modal", "");
                addRoute("/coupon_popup", "");
            }
            // ready was set true above, so the stored flag is read here.
            if (this.ready) {
                String sharedValue = StorageConfig.getInstance().getSharedValue("com.meituan.retail.msc_is_report_cold_launch");
                // A missing or empty stored value leaves reportColdLaunch false. Otherwise only
                // "true" in any letter case, or "1", turns it on: "TRUE" gives true and "yes"
                // gives false.
                if (!TextUtils.isEmpty(sharedValue)) {
                    this.reportColdLaunch = "true".equalsIgnoreCase(sharedValue) || "1".equals(sharedValue);
                }
            }
        }
    }

    /**
     * Holder for the singleton: instance is created when this class is first initialized, which
     * the JVM does once, on first access through getInstance. Construction is therefore lazy and
     * runs one time.
     */
    public static final class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static MscLaunchRouter instance = new MscLaunchRouter();
    }

    public static MscLaunchRouter getInstance() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        return PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 5841661) ? (MscLaunchRouter) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 5841661) : InstanceHolder.instance;
    }

    /**
     * Every model gets the same fixed app id string, and only the target path differs. put
     * overwrites any existing entry for path.
     */
    public final void addRoute(String path, String targetPath) {
        Object[] objArr = {path, targetPath};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5750965)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5750965);
        } else {
            this.routes.put(path, new MSCModel("MSC_APP_ID_PLACEHOLDER", targetPath));
        }
    }

    /**
     * Reading through getInstance builds the singleton first if needed.
     */
    public static boolean isReady() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        return PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 5424504) ? ((Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 5424504)).booleanValue() : getInstance().ready;
    }

    /**
     * The value was fixed when the constructor read the stored flag, and the shown code does not
     * change it afterwards.
     */
    public static boolean isReportColdLaunch() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        return PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 11839411) ? ((Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 11839411)).booleanValue() : getInstance().reportColdLaunch;
    }

    /**
     * All launch events share the metric name logTag, "RETMscLaunch". type tells "launch",
     * "timeout" and "appTerminate" apart, and duration becomes both the metric value and the
     * interval tag.
     */
    public static void reportLaunchEvent(String type, long startTime, long duration) {
        Object[] objArr = {type, new Long(startTime), new Long(duration)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 8462425)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 8462425);
        } else {
            reportMetric(logTag, type, startTime, duration);
        }
    }

    /**
     * Applies a remote route config. The MD5 of the text is compared with the last one, so
     * repeating the same config does nothing. Otherwise parsing runs on the background scheduler
     * and adds or replaces entries in routeModels. Entries are never removed here, so a path
     * dropped from a later config keeps its old model.
     */
    public static void updateWhiteList(final String config) {
        Object[] objArr = {config};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 10632704)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 10632704);
            return;
        }
        String configMd5 = Md5Utils.calcStringMd5(config);
        if (TextUtils.equals(configMd5, lastConfig)) {
            Logger2.logInfo("com.example.retail.msc_path_map", "value same to last modify value");
            return;
        }
        Logger2.logInfo("com.example.retail.msc_path_map", "ready for resetConfig");
        // The digest is stored before the background parse runs, so resending the same text is
        // skipped whatever that parse yields.
        lastConfig = configMd5;
        Schedulers2.getBackgroundScheduler().schedule(new Runnable() {

            @Override
            public final void run() {
                Object[] objArr2 = {config};
                ChangeQuickRedirect changeQuickRedirect3 = MscLaunchRouter.changeQuickRedirect;
                if (!PatchProxy.isSupport(objArr2, null, changeQuickRedirect3, 5943555)) {
                    Logger2.logInfo("com.example.retail.msc_path_map", "updateWhiteListByHornConfig value: " + config);
                    // Empty text passes the digest check but adds no entries.
                    if (!TextUtils.isEmpty(config)) {
                        try {
                            // Expected shape is an object keyed by route path, each value an
                            // object with targetPath. For example,
                            // {"/order":{"targetPath":"/pages/orderDetail/index"}} puts a model
                            // for /order with that target.
                            JSONObject routeConfig = new JSONObject(config);
                            Iterator<String> keys = routeConfig.keys();
                            while (keys.hasNext()) {
                                String next = keys.next();
                                MSCModel model = new MSCModel("MSC_APP_ID_PLACEHOLDER", routeConfig.getJSONObject(next).getString("targetPath"));
                                // Each put takes the lock separately, so findModel can see a
                                // config that is only partly applied.
                                synchronized (MscLaunchRouter.routeModels) {
                                    MscLaunchRouter.routeModels.put(next, model);
                                }
                            }
                            return;
                        } catch (JSONException e) {
                            Logger2.logError("com.example.retail.msc_path_map", "getServerListByKey exception, value: " + config);
                            e.printStackTrace();
                            return;
                        }
                    }
                    return;
                }
                PatchProxy.accessDispatch(objArr2, null, changeQuickRedirect3, 5943555);
            }
        }, 0L);
    }

    /**
     * Only the first positive time sticks: once usageStartTime is above 0, later calls are
     * ignored. A value of 0 or less leaves the field open for the next call.
     */
    public static void setUsageStartTime(long j) {
        Object[] objArr = {new Long(j)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 11806469)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 11806469);
        } else if (usageStartTime <= 0) {
            usageStartTime = j;
        }
    }

    /**
     * The listener casts this plugin to LoadingPluginImpl before dismissing its loading view, so
     * the value set here has to be that class or null.
     */
    public static void setLoadingPlugin(LoadingPlugin webViewPageContext) {
        loadingPlugin = webViewPageContext;
    }

    /**
     * Sets ready on the singleton, building it first if needed; the constructor has already set
     * ready to true.
     */
    public static void markReady() {
        Object[] objArr = {(byte) 1};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 10667276)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 10667276);
        } else {
            getInstance().ready = true;
        }
    }
}
