/*
 * Wraps the location SDK: one MasterLocator is built on first use and cached in a static field,
 * and each construction replaces the static LocationLoaderWrapper and pushes the user id and uuid
 * into the SDK. createLocationLoader builds loaders from whichever wrapper was stored last, so a
 * newer PoiLocator or a call to setLocationLoaderWrapper changes what every instance creates. Per
 * instance, only a weak activity reference and a business tag are kept. Network calls made by the
 * MasterLocator pass through UrlParamInterceptor, which appends uuid and userid to the URL.
 */
package com.meituan.retail.core.android.poi.network;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.meituan.android.common.locate.LoadConfig;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.LoadConfigImpl;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.privacy.locate.LocationLoaderWrapper;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import okhttp3.HttpUrl;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 美团定位SDK的包装，负责创建MasterLocator以及定位Loader
 * <p>
 * 该SDK必须运行在ui线程
 */
@UiThread
public final class PoiLocator {
    /**
     * Each method that checks this field hands the call to PatchProxy when it reports support, and
     * then skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // 缓存MasterLocator实例
    public static MasterLocator masterLocator = null;
    // 定位Loader的包装类
    public static LocationLoaderWrapper loaderWrapper = null;
    /**
     * Held weakly so a retained PoiLocator does not keep a closed activity alive; in this class
     * only getActivity reads it.
     */
    public WeakReference<Activity> activityRef = null;
    public String bizTag = null;

    /**
     * 构造方法
     *
     * @param activity activity
     * @param bizTag   bizTag
     * @param wrapped  为true时使用activity创建定位包装类
     */
    public PoiLocator(Activity activity, String bizTag, boolean wrapped) {
        if (PatchProxy.isSupport(new Object[]{activity, bizTag, new Byte(wrapped ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, 6414643)) {
            PatchProxy.accessDispatch(new Object[]{activity, bizTag, new Byte(wrapped ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, 6414643);
            return;
        }
        this.activityRef = null;
        this.bizTag = null;
        // A null activity leaves activityRef null, which getActivity and getActivityName treat the
        // same as a destroyed activity.
        this.activityRef = (activity == null ? null : new WeakReference<Activity>(activity));
        this.bizTag = bizTag;

        // Both branches overwrite the static loaderWrapper, so the newest construction decides the
        // wrapper used by every instance; calling getMasterLocator here also makes the first
        // construction build the shared MasterLocator.
        if (wrapped) {
            loaderWrapper = LocationLoaderWrapper.forActivity(activity, bizTag, getMasterLocator());
        } else {
            loaderWrapper = LocationLoaderWrapper.forOwner(null, bizTag, getMasterLocator());
        }
        setupInitOnce();
    }

    // 账号监听是否已注册（仅在ui线程访问）
    private static boolean accountListenerAdded = false;

    /**
     * Pushes the current user id, and the uuid when known, into the location SDK. This runs on
     * every construction, but the account listener is registered only once for the process.
     */
    private void setupInitOnce() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 15138142)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 15138142);
            return;
        }
        String uuid = UuidProvider.getUuid();
        LocationUtils.setUserid(AppInitManager.requireAccountManager().getUserIdAsString());

        // A null or empty uuid is not passed to the SDK; UuidProvider.loadUuid is called instead,
        // handed UuidReporter.instance.
        if (TextUtils.isEmpty(uuid)) {
            UuidProvider.loadUuid(com.meituan.android.cashier.process.UuidReporter.instance);
        } else {
            LocationUtils.setUuid(uuid);
        }

        // 登录、登出时更新userid
        if (!accountListenerAdded) {
            // The flag is a plain static boolean with no lock and relies on UI-thread use; later
            // constructions skip this block so only one listener is registered per process.
            AppInitManager.requireAccountManager().addOnAccountChangeListener(new LocationAccountListener());
            accountListenerAdded = true;
        }
    }

    /**
     * 为定位SDK设置UUID
     *
     * @param uuid
     */
    public static void setUuid(final String uuid) {
        if (PatchProxy.isSupport(new Object[]{uuid}, null, changeQuickRedirect, 6017803)) {
            PatchProxy.accessDispatch(new Object[]{uuid}, null, changeQuickRedirect, 6017803);
            return;
        }
        LocationUtils.setUuid(uuid);
    }

    // 获取公共MasterLocator
    public static MasterLocator getMasterLocator() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 8836338)) {
            return (MasterLocator) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 8836338);
        }
        // Returns the cached instance, so the log, channel and factory setup below runs only on
        // the first call.
        if (masterLocator != null) {
            return masterLocator;
        }

        // SDK logging follows the login state at the moment of first creation and is not changed
        // by later logins.
        LogUtils.setLogEnabled(AppInitManager.getInstance().isLoggedIn());
        LocationUtils.setChannel(LocationUtils.CHANNEL.MEITUAN);
        MasterLocatorFactoryImpl masterLocatorFactory = new MasterLocatorFactoryImpl();
        // The UrlParamInterceptor given here is what adds uuid and userid to this locator's
        // requests.
        masterLocator = masterLocatorFactory.createMasterLocator(
                AppInitManager.getAppContext(),
                AppInitManager.getInstance().getNetworkInfo(), new UrlParamInterceptor(),
                AppInitManager.getInstance().getOsVersion(), 2, 0);

        return masterLocator;
    }

    @NonNull
    public final androidx.loader.content.Loader<MtLocation> createLocationLoader(long timeout) {
        if (PatchProxy.isSupport(new Object[]{new Long(timeout)}, this, changeQuickRedirect, 5725458)) {
            return (androidx.loader.content.Loader) PatchProxy.accessDispatch(new Object[]{new Long(timeout)}, this, changeQuickRedirect, 5725458);
        }

        // Each call builds a fresh config; the timeout is stored as text, e.g. 15000 becomes
        // "15000", next to a fixed first-fix wait of "1000".
        LoadConfig loadConfig = new LoadConfigImpl();
        loadConfig.set("locationTimeout", String.valueOf(timeout));
        loadConfig.set("gpsFixFirstWait", "1000");
        loadConfig.set("business_id", "newbiz_003");
        // Callers must handle a null result when no wrapper has been stored yet.
        if (null == loaderWrapper) {
            Logger2.logInfo("scn_poi_store", "createMTLocationLoader, but sLocationLoaderWrapper is null");
            return null;
        }

        // Uses the application context and the shared wrapper, so the loader follows the most
        // recently stored wrapper rather than this instance's activity.
        return loaderWrapper.createLoader(AppInitManager.getAppContext(),
                LocationLoaderFactory.LoadStrategy.normal,
                loadConfig);
    }

    /**
     * Returns the literal text "null" for a missing, finishing or destroyed activity, otherwise
     * the simple class name, e.g. "MainActivity".
     */
    public final String getActivityName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 16086898)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 16086898);
        }
        Activity activity = getActivity();
        if (activity == null) {
            return "null";
        } else {
            return activity.getClass().getSimpleName();
        }
    }

    // 获取对应的activity实例，已结束或已销毁时返回null
    private Activity getActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 977924)) {
            return (Activity) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 977924);
        }
        Activity activity = null;
        // A finishing activity already counts as gone, before it is destroyed.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get().isDestroyed()) {
            activity = activityRef.get();
        }
        return activity;
    }


    public static void setLocationLoaderWrapper(LocationLoaderWrapper wrapper) {
        if (PatchProxy.isSupport(new Object[]{wrapper}, null, changeQuickRedirect, 14954400)) {
            PatchProxy.accessDispatch(new Object[]{wrapper}, null, changeQuickRedirect, 14954400);
            return;
        }
        // Null is ignored, so this method can replace the shared wrapper but never clear it.
        if (wrapper == null) {
            return;
        }
        loaderWrapper = wrapper;
    }

    public static PoiLocator newPoiLocator(Activity activity, String bizTag) {
        if (PatchProxy.isSupport(new Object[]{activity, bizTag}, null, changeQuickRedirect, 6343137)) {
            return (PoiLocator) PatchProxy.accessDispatch(new Object[]{activity, bizTag}, null, changeQuickRedirect, 6343137);
        }
        return createPoiLocator(activity, bizTag, true);
    }

    public static PoiLocator createPoiLocator(Activity activity,
                                              String bizTag,
                                              boolean wrapped) {
        if (PatchProxy.isSupport(new Object[]{activity, bizTag, new Byte(wrapped ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, 1497716)) {
            return (PoiLocator) PatchProxy.accessDispatch(new Object[]{activity, bizTag, new Byte(wrapped ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, 1497716);
        }
        return new PoiLocator(activity, bizTag, wrapped);
    }

    public final String getBizTag() {
        return bizTag;
    }

    // 为定位请求追加uuid与userid参数
    public static final class UrlParamInterceptor implements Interceptor2 {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public final com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
            if (PatchProxy.isSupport(new Object[]{chain}, this, changeQuickRedirect, 2482175)) {
                return (com.sankuai.meituan.retrofit2.raw.RawResponse) PatchProxy.accessDispatch(new Object[]{chain}, this, changeQuickRedirect, 2482175);
            }
            // HttpUrl.parse returns null for a URL it cannot parse, and newBuilder would then
            // throw a NullPointerException.
            Request request = chain.request();
            HttpUrl oldSrc = HttpUrl.parse(request.url());
            HttpUrl.Builder builder = oldSrc.newBuilder();

            // Each value is added only when non-empty, e.g. with uuid "abc" and an empty user id,
            // "p?x=1" becomes "p?x=1&uuid=abc"; addQueryParameter appends, so a URL that already
            // carries uuid ends up with two.
            String uuid = UuidProvider.getUuid();
            if (!TextUtils.isEmpty(uuid)) {
                builder.addQueryParameter("uuid", uuid);
            }

            String userId = AppInitManager.requireAccountManager().getUserIdAsString();
            if (!TextUtils.isEmpty(userId)) {
                builder.addQueryParameter("userid", userId);
            }

            // Only the URL is replaced, on a builder made from the original request.
            Request newRequest = request.newBuilder().url(builder.build().toString()).build();

            return chain.proceed(newRequest);
        }

    }

}
