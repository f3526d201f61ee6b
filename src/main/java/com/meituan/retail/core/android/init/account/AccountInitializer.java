/*
 * Sets up the passport login module for the app and tracks the logged-in user, so that user's push
 * token can be unbound on logout. appInit runs its steps in order. It registers the foreground
 * callback unless a shared storage flag turns it off, then hands the passport plugin registry the
 * provider classes nested here plus the network, web page and Yoda ones. Outside the online
 * environment it registers the Yoda net env plugin, and finally it configures the passport UI and
 * behaviour builders. It then stores the current user id and adds login and logout listeners that
 * keep lastUserId current. The single instance is created lazily through SingletonHolder.
 */
package com.meituan.retail.core.android.init.account;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.utils.PassportForegroundCallback;
import com.meituan.retail.c.android.account.BaseAccountManager;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.common.android.app.config.StorageConfig;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.launchtask.main.io.safety.DeviceFingerprintHelper;
import com.meituan.retail.common.android.utils.EnvUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Relies on BaseAccountManager for getUserId and the login and logout listener lists. The private
 * constructor means getInstance is the only way to reach an instance.
 */
public final class AccountInitializer extends BaseAccountManager {
    /**
     * Each method here passes this static hook to PatchProxy.isSupport. When that reports a
     * replacement, the call is handed to accessDispatch and the method's own body is skipped.
     * Every nested class keeps its own hook.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // Id of the logged-in user, kept so its push token can be unbound after logout.
    public long lastUserId;

    /**
     * Image loader the passport module uses for avatars. load builds the Single from loadBitmap
     * and delivers its result through AvatarImageSubscriber.
     */
    public static final class AvatarImagePlugin extends com.meituan.passport.plugins.ImageLoader {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public final void load(String url, com.meituan.passport.plugins.ImageLoader.ImageCallback imageCallback) {
            // Loads the avatar on the io scheduler and calls back on the main thread. A null url
            // throws from loadBitmap before subscribing, so it reaches the caller rather than the
            // callback.
            Object[] objArr = new Object[]{url, imageCallback};
            ChangeQuickRedirect changeQuickRedirect = AvatarImagePlugin.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 3454302)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 3454302);
                return;
            }
            ((Single) loadBitmap(url).subscribeOn(Schedulers.io())).observeOn(AndroidSchedulers.mainThread()).subscribe(new AvatarImageSubscriber(imageCallback));
        }

        // Content URIs are read locally, anything else is downloaded.
        private Single<Bitmap> loadBitmap(String url) {
            Object[] objArr = new Object[]{url};
            ChangeQuickRedirect changeQuickRedirect = AvatarImagePlugin.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 1700229)) {
                return (Single) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 1700229);
            } else if (url.startsWith("content://")) {
                return Single.just(url).map(new UriBitmapLoader());
            } else {
                // Fetching and decoding are split so ResponseBitmapDecoder can check the status
                // and close the body. An IOException during the request is rethrown unchecked and
                // ends up in the subscriber's onError.
                return Single.just(url).map(new UrlRequestExecutor()).map(new ResponseBitmapDecoder());
            }
        }
    }

    /**
     * Supplies the passport module with the app token, read from the app config on every call
     * rather than cached.
     */
    public static final class AppTokenPlugin extends com.meituan.passport.plugins.AppTokenProvider {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public final String getAppToken() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect = AppTokenPlugin.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 13326243)) {
                return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 13326243);
            }
            return AppInitManager.getAppConfig().getAppToken();
        }
    }

    /**
     * Supplies the located city id, read from AccountConstants on every call.
     */
    public static final class CityIdPlugin extends com.meituan.passport.plugins.CityIdProvider {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public final int getCityId() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect = CityIdPlugin.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 15816164)) {
                return ((Integer) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 15816164)).intValue();
            }
            // The plugin needs an int, so the city id is cast; a value outside the int range would
            // not come through unchanged.
            return (int) AccountConstants.getLocateCityId2();
        }
    }

    /**
     * Supplies the device fingerprint from DeviceFingerprintHelper as the passport fingerprint.
     */
    public static final class DeviceIdPlugin extends com.meituan.passport.plugins.FingerPrintProvider {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public final String fetchFingerPrint() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect = DeviceIdPlugin.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 7230552)) {
                return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 7230552);
            }
            return DeviceFingerprintHelper.getDeviceFingerprint();
        }
    }

    /**
     * The JVM initialises this holder only when getInstance first reads INSTANCE, so the instance
     * is created lazily and only once, without explicit locking.
     */
    public static final class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final AccountInitializer INSTANCE = new AccountInitializer();
    }

    @Override
    public final void appInit(final Application application) {
        Object[] objArr = new Object[]{application};
        ChangeQuickRedirect changeQuickRedirect = AccountInitializer.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 2387413)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 2387413);
            return;
        }
        registerLifecycleCallbacks(application);
        // Each setup step below has its own PatchProxy check. One step can therefore be replaced
        // on its own, and a replaced step does not stop the later steps from running.
        Object[] objArr2 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect2, 8283725)) {
            PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect2, 8283725);
        } else {
            // Gives the passport module its network configuration and the providers it calls back
            // into for fingerprint, city, app token, avatar images and web page URL.
            com.meituan.passport.plugins.PluginRegistry plugins = com.meituan.passport.plugins.PluginRegistry.getInstance();
            plugins.setConfigPlugin(new NetworkConfigProvider());
            plugins.setFingerPrintProvider(new DeviceIdPlugin());
            plugins.setCityIdProvider(new CityIdPlugin());
            plugins.setAppTokenProvider(new AppTokenPlugin());
            plugins.setImageLoader(new AvatarImagePlugin());
            plugins.setWebPageConfig(new WebUrlPlugin());
        }
        Object[] objArr3 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr3, this, changeQuickRedirect3, 13060974)) {
            PatchProxy.accessDispatch(objArr3, this, changeQuickRedirect3, 13060974);
        } else if (!EnvUtils.isOnline()) {
            com.meituan.android.yoda.plugins.PluginManager yodaPlugins = com.meituan.android.yoda.plugins.PluginManager.getInstance();
            yodaPlugins.a();
            yodaPlugins.registerNetEnvPlugin(new YodaNetEnvPlugin());
        }
        Object[] objArr4 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect4 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr4, this, changeQuickRedirect4, 8704537)) {
            PatchProxy.accessDispatch(objArr4, this, changeQuickRedirect4, 8704537);
        } else {
            Context context = AppInitManager.getAppContext();
            // The login title string takes the app name as its format argument.
            PassportUIConfig.builder().setTitle(context.getString(R.string.maicai_base_mine_login_title, new Object[]{context.getString(R.string.app_name)}));
            PassportUIConfig.builder().hideTitle();
            PassportUIConfig.builder().setCyberIdentityAppId(AccountConstants.getSecurityAppId()).setCyberIdentityAppName(AccountConstants.getLoginAppName());
            PassportConfig.builder().setJoinKey(AccountConstants.getAppTag());
            PassportUIConfig.builder().hideMenu();
            PassportConfig.builder().enableCenterTips().enableCheckboxArea().enableQuickSmsLogin();
            PassportUIConfig.builder().setDisplayTypeTwo();
            PassportConfig.builder().enablePrivacyTips();
        }
        // Seeded before the listeners are added, so a user already logged in at startup still has
        // their token unbound on the first logout. reportPushTokenUnbind ignores any id of zero or
        // less.
        this.lastUserId = getUserId();
        addOnLoginSuccessListener(new IAccountManager.OnLoginSuccessListener() {
            @Override
            public void onLogin(RetailAccount retailAccount) {
                // Each login replaces the stored id, so the unbind always targets the most recent
                // account.
                AccountInitializer.this.lastUserId = retailAccount.id;
            }
        });
        addOnLogoutListener(new IAccountManager.OnLogoutListener() {
            @Override
            public void onLogout() {
                // The unbind reads lastUserId, so it must run before the reset. The -1 then makes
                // a second logout, with no login in between, skip the unbind.
                AccountInitializer.this.reportPushTokenUnbind();
                AccountInitializer.this.lastUserId = -1;
            }
        });
    }

    private void registerLifecycleCallbacks(Application application) {
        Object[] objArr = new Object[]{application};
        ChangeQuickRedirect changeQuickRedirect = AccountInitializer.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 3875359)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 3875359);
            return;
        }
        // TextUtils.equals accepts null. A missing value, or any text other than exactly "true"
        // (for example "TRUE"), still leads to the callback being registered.
        if (!TextUtils.equals(StorageConfig.getInstance().getSharedValue("com.meituan.retail.should_close_same_account"), "true")) {
            application.registerActivityLifecycleCallbacks(PassportForegroundCallback.getInstance());
        }
    }

    /**
     * Sends an unbind only when there is a non-empty push token and a positive user id. For
     * example, lastUserId 12345 with a token sends a model holding 12345 and that token, while -1
     * after an earlier logout sends nothing.
     */
    private void reportPushTokenUnbind() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = AccountInitializer.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 9989764)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 9989764);
            return;
        }
        String pushToken = com.dianping.base.push.pushservice.PushEntry.getPushToken(AppInitManager.getAppContext());
        if (!TextUtils.isEmpty(pushToken) && this.lastUserId > 0) {
            UnbindPushtokenModel unbindPushtokenModel = new UnbindPushtokenModel();
            unbindPushtokenModel.userId = this.lastUserId;
            unbindPushtokenModel.pushToken = pushToken;
            PushTokenUnbinder.unbindPushToken(unbindPushtokenModel);
        }
    }

    /**
     * Private, so SingletonHolder.INSTANCE stays the only instance.
     */
    private AccountInitializer() {
    }

    public static AccountInitializer getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
