/*
 * Holds app-wide settings and services behind one lazily created instance. It answers the account,
 * config, header, client and event interfaces it implements by forwarding each call to a delegate
 * installed through its setters. Delegates have to be set before reads return real values: until
 * then most getters fall back to fixed defaults ("", -1, 0, false or null), while
 * getAccountManager throws. Static helpers build on these reads: the host checks compare the value
 * from getDeviceModel with fixed package strings, getRunMode picks a mode from those checks, and
 * the upgrade helpers go through the stored UpgradeEntry. Most methods first ask PatchProxy
 * whether a redirect is registered and, if so, return the dispatched result instead of running
 * their own body.
 */
package com.meituan.retail.elephant.initimpl.app;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.c.android.account.IAccountHolder;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.app.android.init.AppIconProvider;
import com.meituan.retail.client.android.launchtask.homeready.io.upgrade.UpgradeEntry;
import com.meituan.retail.c.android.model.abtest.AbTestStrategy;
import com.meituan.retail.android.plugin.PluginListener;
import com.meituan.retail.common.android.update.UpdateCallback;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.init.AppConfig;
import com.meituan.retail.elephant.init.AppEventListener;
import com.meituan.retail.elephant.init.ClientInfo;
import com.meituan.retail.elephant.init.HeaderProvider;
import com.meituan.retail.elephant.init.PermissionRequester;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.retail.common.android.app.config.RemoteConfig2;
import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.retrofit2.Header;

import java.util.List;

/**
 * Implements five interfaces itself, so the single instance can be passed wherever one of them is
 * wanted. Each interface method reads its delegate field at call time, so replacing a delegate
 * through a setter takes effect on the next call.
 */
public final class AppInitManager implements IAccountHolder, AppConfig, HeaderProvider, ClientInfo, AppEventListener {
    /**
     * Copied into a local at the top of each guarded method and passed to PatchProxy.isSupport
     * with the method's arguments and a fixed per-method number.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Plain public fields with no locking or volatile. Each getter reads its field once into a
     * local and then null-checks that local, so the check and the call always see the same object.
     */
    public AbTestStrategy abTest;
    public IAccountManager accountManager;
    /**
     * Backs most reads: app name, city ids, device and OS values, tokens, session, channel, user
     * agent, version and login state, plus the token and session setters.
     */
    public AppConfig appInfo;
    public AppIconProvider channelInfo;
    /**
     * Receives onLoginSuccess and onLogout; while it is null those events are dropped.
     */
    public AppEventListener callbacks;
    /**
     * Answers only getClientId and getClientSecret.
     */
    public ClientInfo deviceInfo;
    /**
     * Answers getBaseUrl, getHeaders and getSignature.
     */
    public HeaderProvider interceptors;
    public PluginListener plugin;
    /**
     * Written and read only through the static setConfig/getConfig pair, which both go through the
     * singleton.
     */
    public PermissionRequester config;
    /**
     * While null, requestUpgrade reports no new version to its listener, and handleFromType and
     * dismissUpgrade do nothing.
     */
    public UpgradeEntry upgradeManager;

    /**
     * The JVM initializes this holder class on the first read of instance, which happens through
     * getInstance, and so creates the one instance. Class initialization runs once, even when
     * several threads make that first read at the same time.
     */
    public static final class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final AppInitManager instance = new AppInitManager();
    }

    /**
     * The constructor is public, but the static helpers all read through SingletonHolder.instance,
     * so delegates set on any other instance are not seen by them.
     */
    public AppInitManager() {
    }

    /**
     * Static shortcut for getInstance().getAccountManager(), so it throws the same
     * RuntimeException while no account manager is set.
     */
    @NonNull
    public static IAccountManager requireAccountManager() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // When a redirect is registered for this method's number, its dispatched value is cast and
        // returned and the body below is skipped; the same guard opens most methods in this class.
        if (PatchProxy.isSupport(objArr, null, redirect, 7522177)) {
            return (IAccountManager) PatchProxy.accessDispatch(objArr, null, redirect, 7522177);
        }
        return getInstance().getAccountManager();
    }

    public final AbTestStrategy getAbTest() {
        return this.abTest;
    }

    /**
     * Static, so callers need no instance; prepareIm null-checks the result before use.
     */
    public static Context getAppContext() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 3397772)) {
            return (Context) PatchProxy.accessDispatch(objArr, null, redirect, 3397772);
        }
        // The context comes from MSCEnvHelper, not from any delegate here, so this works before any
        // setter has run.
        return MSCEnvHelper.getContext();
    }

    @Override
    @NonNull
    public final String getAppName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 808082)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 808082);
        }
        // A local copy is taken so that a concurrent setAppInfo cannot swap the delegate between
        // the null check and the call.
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getAppName();
        }
        return "";
    }

    /**
     * Unlike the other getters, this one has no fallback value. Any account read before
     * setAccountManager fails with a RuntimeException instead of getting an empty value.
     */
    @Override
    public final IAccountManager getAccountManager() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 10198357)) {
            return (IAccountManager) PatchProxy.accessDispatch(objArr, this, redirect, 10198357);
        }
        IAccountManager manager = this.accountManager;
        if (manager == null) {
            throw new RuntimeException("accountManagerImpl should init first before use");
        }
        return manager;
    }

    /**
     * Creates nothing itself; the first call triggers the holder's class initialization, and every
     * later call returns that same object.
     */
    public static AppInitManager getInstance() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 15675812)) {
            return (AppInitManager) PatchProxy.accessDispatch(objArr, null, redirect, 15675812);
        }
        return SingletonHolder.instance;
    }

    /**
     * Returns null until setConfig has run.
     */
    public static PermissionRequester getConfig() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 8463342)) {
            return (PermissionRequester) PatchProxy.accessDispatch(objArr, null, redirect, 8463342);
        }
        return getInstance().config;
    }

    /**
     * Falls back to -1, not 0, when appInfo is unset; getLocateCityId uses the same fallback.
     */
    @Override
    public final long getCityId() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 15432300)) {
            return ((Long) PatchProxy.accessDispatch(objArr, this, redirect, 15432300)).longValue();
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getCityId();
        }
        return -1;
    }

    @Override
    @NonNull
    public final String getClientId() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 3085717)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 3085717);
        }
        // The client id comes from deviceInfo, not appInfo, so it stays "" until setDeviceInfo has
        // run even if setAppInfo already has.
        ClientInfo clientInfo = this.deviceInfo;
        if (clientInfo != null) {
            return clientInfo.getClientId();
        }
        return "";
    }

    @Override
    @NonNull
    public final String getDeviceId() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 6011666)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 6011666);
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getDeviceId();
        }
        return "";
    }

    /**
     * Always returns "", whatever delegates are set; getRunMode uses it for the main and reviews
     * hosts.
     */
    @NonNull
    public final String getFallbackValue() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 15438097)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 15438097);
        }
        return "";
    }

    @Override
    @NonNull
    public final String getDeviceModel() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 10097939)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 10097939);
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getDeviceModel();
        }
        return "";
    }

    /**
     * The same value as getVersionName, so it is "" while appInfo is unset.
     */
    @NonNull
    public final String getDisplayVersion() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 1782738)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 1782738);
        }
        return getVersionName();
    }

    public final com.meituan.android.privacy.locate.LocationLoaderWrapper getLocation() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 12998288)) {
            return (com.meituan.android.privacy.locate.LocationLoaderWrapper) PatchProxy.accessDispatch(objArr, this, redirect, 12998288);
        }
        return null;
    }

    @Override
    public final long getLocateCityId() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 6915388)) {
            return ((Long) PatchProxy.accessDispatch(objArr, this, redirect, 6915388)).longValue();
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getLocateCityId();
        }
        return -1;
    }

    /**
     * A constant, independent of every delegate.
     */
    public final String getOsType() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 291610)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 291610);
        }
        return "android";
    }

    @Override
    @NonNull
    public final String getOsVersion() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 7027457)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 7027457);
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getOsVersion();
        }
        return "";
    }

    @Override
    @NonNull
    public final String getVersionName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 6034740)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 6034740);
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getVersionName();
        }
        return "";
    }

    /**
     * Appends "web" to the channel. A channel "abc" gives "abcweb"; with appInfo unset the channel
     * is "", so the result is just "web".
     */
    public static String getWebUrlPrefix() {
        Object[] objArr = {"web"};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 13900529)) {
            return (String) PatchProxy.accessDispatch(objArr, null, redirect, 13900529);
        }
        return getInstance().getChannel().concat("web");
    }

    /**
     * False while appInfo is unset; isTestEnv and needUpdateEnv both derive from this value.
     */
    @Override
    public final boolean isDebug() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 16141580)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, redirect, 16141580)).booleanValue();
        }
        AppConfig appConfig = this.appInfo;
        return appConfig != null && appConfig.isDebug();
    }

    /**
     * An exact, case-sensitive match of the getDeviceModel value against one fixed string. With
     * appInfo unset that value is "", so the check is false; isMainHost and isRetail follow the
     * same pattern with their own strings.
     */
    public static boolean isReviewsHost() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 7646339)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, null, redirect, 7646339)).booleanValue();
        }
        if ("com.dianping.v1".equals(getInstance().getDeviceModel())) {
            return true;
        }
        return false;
    }

    public static boolean isMainHost() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 4483137)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, null, redirect, 4483137)).booleanValue();
        }
        if ("com.sankuai.meituan".equals(getInstance().getDeviceModel())) {
            return true;
        }
        return false;
    }

    /**
     * isReviewsHost runs only when isMainHost is false, and each check reads getDeviceModel again
     * through the singleton.
     */
    public static boolean isMainOrReviewsHost() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 2818200)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, null, redirect, 2818200)).booleanValue();
        } else if (isMainHost() || isReviewsHost()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isRetail() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 2067194)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, null, redirect, 2067194)).booleanValue();
        }
        if ("com.meituan.retail.v.android".equals(getInstance().getDeviceModel())) {
            return true;
        }
        return false;
    }

    /**
     * Static, so the value lands on the singleton whatever instance the caller holds.
     */
    public static void setConfig(PermissionRequester permissionRequester) {
        Object[] objArr = {permissionRequester};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 9429332)) {
            PatchProxy.accessDispatch(objArr, null, redirect, 9429332);
            return;
        }
        getInstance().config = permissionRequester;
    }

    /**
     * Replacing the manager affects the next requestUpgrade, handleFromType or dismissUpgrade
     * call; handlers obtained earlier are not touched here.
     */
    public static void setUpgradeManager(UpgradeEntry upgradeEntry) {
        Object[] objArr = {upgradeEntry};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 5563337)) {
            PatchProxy.accessDispatch(objArr, null, redirect, 5563337);
            return;
        }
        getInstance().upgradeManager = upgradeEntry;
    }

    /**
     * Returns whatever setPlugin stored, null before that; getChannelInfo and getAbTest work the
     * same way with their own setters.
     */
    public final PluginListener getPlugin() {
        return this.plugin;
    }

    public final AppIconProvider getChannelInfo() {
        return this.channelInfo;
    }

    public final String getSignatureHash() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 864745)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 864745);
        }
        return "YOUR_APP_KEY";
    }

    /**
     * Readies the IM client's storage before it is set up: its folder under the app's files.
     */
    public final void prepareIm() {
        Context context = getAppContext();
        // Without a context there is no files directory to use, so the method returns without
        // logging anything.
        if (context == null) {
            return;
        }
        // The folder is "im" directly under getFilesDir().
        java.io.File dir = new java.io.File(context.getFilesDir(), "im");
        // An existing folder is left as is. When the folder is missing and mkdirs fails, the
        // failure is only logged and the method returns normally, so callers cannot tell from the
        // return whether the folder exists.
        if (!dir.exists() && !dir.mkdirs()) {
            com.meituan.retail.common.android.utils.LogUtils.log("im", "cannot create " + dir);
        }
    }

    @Override
    @NonNull
    public final String getUserId() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 12083004)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 12083004);
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getUserId();
        }
        return "";
    }

    /**
     * False while appInfo is unset; otherwise the delegate's answer is passed through.
     */
    @Override
    public final boolean isLoggedIn() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 12407259)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, redirect, 12407259)).booleanValue();
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null && appConfig.isLoggedIn()) {
            return true;
        }
        return false;
    }

    /** The login state as it stands now, read on the caller's thread (the router's set-up reads it). */
    public final boolean isLoggedInSync() {
        return isLoggedIn();
    }

    /**
     * The setters only store the reference, with no copy, check or forwarding. Passing null puts
     * the matching getters back on their defaults.
     */
    public final void setAbTest(AbTestStrategy abTestStrategy) {
        this.abTest = abTestStrategy;
    }

    /**
     * Must run before getAccountManager, requireAccountManager, getAccountService or
     * getUserCenter, which throw until then.
     */
    public final void setAccountManager(IAccountManager iAccountManager) {
        this.accountManager = iAccountManager;
    }

    /**
     * Token and session values are forwarded to this delegate only while it is set. Values passed
     * to those setters before setAppInfo are not kept anywhere here.
     */
    public final void setAppInfo(AppConfig appConfig) {
        this.appInfo = appConfig;
    }

    /**
     * Login and logout events arriving before this is set are not queued, so the listener never
     * sees them.
     */
    public final void setCallbacks(AppEventListener appEventListener) {
        this.callbacks = appEventListener;
    }

    public final void setChannelInfo(AppIconProvider appIconProvider) {
        this.channelInfo = appIconProvider;
    }

    public final void setDeviceInfo(ClientInfo clientInfo) {
        this.deviceInfo = clientInfo;
    }

    /**
     * Installs the delegate that getBaseUrl, getHeaders and getSignature forward to.
     */
    public final void setInterceptors(HeaderProvider headerProvider) {
        this.interceptors = headerProvider;
    }

    public final void setPlugin(PluginListener pluginListener) {
        this.plugin = pluginListener;
    }

    /**
     * The host checks decide the result. For the main or reviews package value it is
     * getFallbackValue(), which is ""; for the retail package value it is "union"; for any other
     * value, including "" when appInfo is unset, it is "legacy".
     */
    public final String getRunMode() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 15206487)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 15206487);
        }
        if (isMainOrReviewsHost()) {
            // getInstance() here is this same object whenever this is the singleton.
            return getInstance().getFallbackValue();
        }
        return isRetail() ? "union" : "legacy";
    }

    @Override
    public final String getAuthCode() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 8961179)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 8961179);
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getAuthCode();
        }
        return "";
    }

    /**
     * Falls back to 0 when appInfo is unset.
     */
    @Override
    public final int getAppVersionCode() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 6044803)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, this, redirect, 6044803)).intValue();
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getAppVersionCode();
        }
        return 0;
    }

    /**
     * Comes from interceptors, not appInfo.
     */
    @Override
    @NonNull
    public final String getBaseUrl() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 5787488)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 5787488);
        }
        HeaderProvider headerProvider = this.interceptors;
        if (headerProvider != null) {
            return headerProvider.getBaseUrl();
        }
        return "";
    }

    @Override
    @NonNull
    public final String getChannel() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 4067067)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 4067067);
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getChannel();
        }
        return "";
    }

    @Override
    @NonNull
    public final String getClientSecret() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 8726028)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 8726028);
        }
        ClientInfo clientInfo = this.deviceInfo;
        if (clientInfo != null) {
            return clientInfo.getClientSecret();
        }
        return "";
    }

    /**
     * Returns null, not an empty list, when interceptors is unset, so callers have to handle null.
     */
    @Override
    public final List<Header> getHeaders() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 381822)) {
            return (List) PatchProxy.accessDispatch(objArr, this, redirect, 381822);
        }
        HeaderProvider headerProvider = this.interceptors;
        if (headerProvider != null) {
            return headerProvider.getHeaders();
        }
        return null;
    }

    @Override
    public final String getLoginToken() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 4429899)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 4429899);
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getLoginToken();
        }
        return "";
    }

    /**
     * Null while appInfo is unset; otherwise the delegate's factory is passed through as is.
     */
    @Override
    public final com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory getNetworkInfo() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 4592402)) {
            return (com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory) PatchProxy.accessDispatch(objArr, this, redirect, 4592402);
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getNetworkInfo();
        }
        return null;
    }

    @Override
    public final String getPassportToken() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 11678443)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 11678443);
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getPassportToken();
        }
        return "";
    }

    /**
     * Falls back to 0 when appInfo is unset.
     */
    @Override
    public final int getPlatformType() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 4751540)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, this, redirect, 4751540)).intValue();
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getPlatformType();
        }
        return 0;
    }

    @Override
    @Nullable
    public final String getSessionId() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 12385105)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 12385105);
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getSessionId();
        }
        return "";
    }

    @Override
    @NonNull
    public final String getSignature() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 11587125)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 11587125);
        }
        HeaderProvider headerProvider = this.interceptors;
        if (headerProvider != null) {
            return headerProvider.getSignature();
        }
        return "";
    }

    /**
     * Unlike the other string getters, this falls back to "android" rather than "" when appInfo is
     * unset. That is the same text getOsType returns.
     */
    @Override
    @NonNull
    public final String getUserAgent() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 1251211)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 1251211);
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getUserAgent();
        }
        return "android";
    }

    @Override
    @NonNull
    public final String getUuid() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 14044963)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 14044963);
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            return appConfig.getUuid();
        }
        return "";
    }

    /**
     * Forwards the event to callbacks only. With no listener set, the event is dropped and is not
     * replayed when a listener is set later.
     */
    @Override
    public final void onLoginSuccess(String value) {
        Object[] objArr = {value};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 13093942)) {
            PatchProxy.accessDispatch(objArr, this, redirect, 13093942);
            return;
        }
        AppEventListener appEventListener = this.callbacks;
        if (appEventListener != null) {
            appEventListener.onLoginSuccess(value);
        }
    }

    /**
     * As with onLoginSuccess, nothing happens when callbacks is unset.
     */
    @Override
    public final void onLogout() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 14932576)) {
            PatchProxy.accessDispatch(objArr, this, redirect, 14932576);
            return;
        }
        AppEventListener appEventListener = this.callbacks;
        if (appEventListener != null) {
            appEventListener.onLogout();
        }
    }

    /**
     * Writes through to appInfo. With no delegate the value is discarded, so getAuthCode still
     * returns "" afterwards.
     */
    @Override
    public final void setAuthCode(String value) {
        Object[] objArr = {value};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 7600113)) {
            PatchProxy.accessDispatch(objArr, this, redirect, 7600113);
            return;
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            appConfig.setAuthCode(value);
        }
    }

    /**
     * Same write-through rule as setAuthCode; the value lives only in the delegate, and
     * getLoginToken and getAppToken read it back from there.
     */
    @Override
    public final void setLoginToken(String value) {
        Object[] objArr = {value};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 8386618)) {
            PatchProxy.accessDispatch(objArr, this, redirect, 8386618);
            return;
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            appConfig.setLoginToken(value);
        }
    }

    /**
     * Same write-through rule; with no delegate the value is lost.
     */
    @Override
    public final void setPassportToken(String value) {
        Object[] objArr = {value};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 12505566)) {
            PatchProxy.accessDispatch(objArr, this, redirect, 12505566);
            return;
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            appConfig.setPassportToken(value);
        }
    }

    /**
     * Same write-through rule; with no delegate the value is lost.
     */
    @Override
    public final void setSessionId(String value) {
        Object[] objArr = {value};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 5872036)) {
            PatchProxy.accessDispatch(objArr, this, redirect, 5872036);
            return;
        }
        AppConfig appConfig = this.appInfo;
        if (appConfig != null) {
            appConfig.setSessionId(value);
        }
    }

    /**
     * The result is reported through the listener, not a return value, and the int picks the
     * handler together with the activity.
     */
    public static void requestUpgrade(Activity activity, int i, UpdateCallback.UpdateListener listener) {
        Object[] objArr = {activity, new Integer(i), listener};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 16317628)) {
            PatchProxy.accessDispatch(objArr, null, redirect, 16317628);
            return;
        }
        // With no upgrade manager, onVersionChecked(false, null) is called on the listener and the method returns
        // without registering the listener anywhere.
        if (getInstance().upgradeManager == null) {
            listener.onVersionChecked(false, null);
            return;
        }
        // Asks the manager for a handler for this activity and int, then adds the listener to it;
        // what happens next is up to that handler.
        getInstance().upgradeManager.obtainUpgradeHandler(activity, i).addListener(listener);
    }

    /** The app_update_modal route: checks for a new version for this source; the upgrade shows its own dialog. */
    public static void handleFromType(Activity activity, int fromType) {
        // No redirect guard runs in this method. With no manager nothing happens, not even a
        // callback.
        if (getInstance().upgradeManager == null) {
            return;
        }
        // Adds null as the listener, so no caller hears the outcome through this call.
        getInstance().upgradeManager.obtainUpgradeHandler(activity, fromType).addListener(null);
    }

    /**
     * Asks the manager for the handler of the same activity and int and cancels it; with no
     * manager it returns quietly.
     */
    public static void dismissUpgrade(Activity activity, int i) {
        Object[] objArr = {activity, new Integer(i)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 15067947)) {
            PatchProxy.accessDispatch(objArr, null, redirect, 15067947);
            return;
        }
        if (getInstance().upgradeManager == null) {
            return;
        }
        getInstance().upgradeManager.obtainUpgradeHandler(activity, i).cancel();
    }

    /**
     * Only a logged-in user gets a rewritten URL; when logged out, the input comes back unchanged.
     * Otherwise the static getRuleUrl(Context, String, String) is invoked with the app context,
     * url and key, and its result, null included, is logged and returned.
     */
    public static String resolveRuleUrl(String url, String key) {
        Object[] objArr = {url, key};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 16186332)) {
            return (String) PatchProxy.accessDispatch(objArr, null, redirect, 16186332);
        } else if (!getInstance().isLoggedIn()) {
            return url;
        } else {
            try {
                // Optional dev utility, looked up by reflection
                Class<?> utilClass = Class.forName("com.meituan.dev.utils.OneKeyUtil");
                Class<?> contextClass = Context.class;
                String ruleUrl = (String) utilClass.getDeclaredMethod("getRuleUrl", contextClass, String.class, String.class).invoke(null, getAppContext(), url, key);
                StringBuilder message = new StringBuilder();
                message.append("getRuleUrlurl:");
                message.append(url);
                // The log text puts the input and the result on separate lines.
                message.append(" to \n");
                message.append(ruleUrl);
                Logger2.logInfo("retail_app", message.toString());
                return ruleUrl;
            } catch (Exception ignored) {
                return url;
            }
        }
    }

    /** Values the route that opened the app carried (mc_source, sceneEffectiveSkus, mc_subset, liveId). */
    public volatile String mcSource;
    /**
     * Volatile, so a value set on one thread is seen by the next read on any other. Each field is
     * independent, so reading several of them together gives no consistent snapshot.
     */
    public volatile String sceneEffectiveSkus;
    public volatile String mcSubset;
    public volatile String liveId;

    /** The app's config, environment and app info are this facade. */
    public static AppInitManager getAppInfo() {
        return getInstance();
    }

    /**
     * All three return the same object, so a setter called through one is seen through the others.
     */
    public static AppInitManager getEnvironment() {
        return getInstance();
    }

    public static AppInitManager getAppConfig() {
        return getInstance();
    }

    /** The account manager; throws until setAccountManager has run, as requireAccountManager. */
    public static IAccountManager getAccountService() {
        return requireAccountManager();
    }

    /**
     * Same as requireAccountManager: throws until setAccountManager has run.
     */
    public static IAccountManager getUserCenter() {
        return requireAccountManager();
    }

    /** Start-up steps are recorded as launch steps. */
    public final void markPerformance(String step) {
        LaunchMonitor.addStep(step);
    }

    /**
     * Identical to markPerformance and recordStep; all three add the step name as given.
     */
    public final void mark(String step) {
        LaunchMonitor.addStep(step);
    }

    public final void recordStep(String step) {
        LaunchMonitor.addStep(step);
    }

    /** A debug build runs against the test environment. */
    public final boolean isTestEnv() {
        return isDebug();
    }

    /** Web URLs are rewritten by the environment's rules in a build that runs against the test environment. */
    public final boolean needUpdateEnv() {
        return isTestEnv();
    }

    /** Another retail app of the maker (a package under com.meituan.retail. other than this one). */
    public static boolean isOtherRetail() {
        // A value equal to the retail package string starts with the prefix but is excluded by
        // !isRetail(). With appInfo unset the value is "" and the result is false, and the null
        // check covers a delegate that returns null.
        String model = getInstance().getDeviceModel();
        return model != null && model.startsWith("com.meituan.retail.") && !isRetail();
    }

    /** The token the sign-in plugins hand on: the app's login token. */
    public final String getAppToken() {
        return getLoginToken();
    }

    /** The registered WeChat key is not part of this source tree: empty here, as AppKeys' keys. */
    public final String getWechatKey() {
        return "";
    }

    /**
     * The route values are plain volatile stores with no checks; passing null clears a value.
     */
    public final void setMcSource(String value) {
        this.mcSource = value;
    }

    public final String getMcSource() {
        return this.mcSource;
    }

    public final void setSceneEffectiveSkus(String value) {
        this.sceneEffectiveSkus = value;
    }

    public final String getSceneEffectiveSkus() {
        return this.sceneEffectiveSkus;
    }

    public final void setMcSubset(String value) {
        this.mcSubset = value;
    }

    public final String getMcSubset() {
        return this.mcSubset;
    }

    public final void setLiveId(String value) {
        this.liveId = value;
    }

    public final String getLiveId() {
        return this.liveId;
    }

    /** Remote switches, read from the app's Horn config; each is off until the config turns it on. */
    public static boolean isRouteFilterEnabled() {
        return hornSwitch("route_filter_enable");
    }

    public static boolean isMonitorDisabled() {
        return hornSwitch("long_tail_monitor_disable");
    }

    public static boolean isScanReportEnabled() {
        return hornSwitch("scan_report_enable");
    }

    public static boolean shouldReportScanForward() {
        return hornSwitch("scan_forward_report_enable");
    }

    public static boolean isDegradeSchemeEnabled() {
        return hornSwitch("degrade_scheme_enable");
    }

    public static boolean isAddressLocateEnabled() {
        return hornSwitch("address_locate_enable");
    }

    /** Mock locations are used only when turned on (the caller checks for a debug build too). */
    public static boolean isMockLocationOn() {
        return hornSwitch("mock_location_on");
    }

    /**
     * Each switch reads the Horn config on every call, with nothing cached here. A key that is
     * absent reads as false because of the default passed to getBoolean.
     */
    private static boolean hornSwitch(String key) {
        return RemoteConfig2.getInstance().getHornConfig().getBoolean(key, false);
    }
}
