/*
 * Implements the JS bridge calls a web page makes into the container: account login, logout and
 * user info, the device fingerprint, city and location lookup, and sharing of links, mini programs
 * and images. Each entry receives an IJSHandlerDelegate and answers through its success or fail
 * callback. Many answers arrive later, from account listeners, location requests or share
 * listeners, and these hold the delegate through soft or weak references. Sharing goes through
 * share or shareImage, which check the host, params and activity, build a ShareBaseBean and then
 * either share straight to a platform or open the chooser screen. Most methods first offer the
 * call to PatchProxy, which may replace the whole body.
 */
package com.meituan.retail.android.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titans.js.JsBridgeResult;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.utils.CookieUtil;
import com.dianping.titansadapter.AbstractJSBPerformer;
import com.meituan.passport.api.ILogoutCallback;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.launchtask.main.io.safety.DeviceFingerprintHelper;
import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.core.android.poi.network.PoiNetwork;
import com.meituan.retail.common.android.utils.ImageFileUtils;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.ShareMonitorUtils;
import com.meituan.retail.common.android.utils.StringParser;
import com.meituan.retail.common.android.utils.StringUtils;
import com.meituan.retail.core.android.widget.ToastUtils2;
import com.meituan.retail.common.MCCodeLog;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.BaseShareListener;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpCookie;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 容器提供给H5 js的api
 */
public final class RetailJsPerformer extends AbstractJSBPerformer {
    /**
     * Static hook that every PatchProxy guard in this class reads; each nested class keeps its
     * own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public int shareType;

    public RetailJsPerformer() {
        Object[] args = new Object[0];
        // When PatchProxy.isSupport reports a patch for this call, the arguments go to
        // accessDispatch and the rest of the body is skipped. Every guarded method below has this
        // same shape and returns the dispatched value where it has a return type.
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 9557488)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 9557488);
            return;
        }
        shareType = 0;
    }

    /**
     * Reports an API id as supported only when it equals 6; every other id gets false.
     */
    @Override
    public final boolean isPerformerApiSupported(int i) {
        Object[] args = {Integer.valueOf(i)};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 15623423)) {
            return (Boolean) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 15623423);
        }
        return i == 6;
    }

    @Override
    public final void uploadPhoto(com.dianping.titansmodel.apimodel.UploadPhotoParams uploadPhotoParams, IJSHandlerDelegate<Object> iJSHandlerDelegate) {
    }

    /**
     * Answers synchronously with the fingerprint from DeviceFingerprintHelper; the request
     * parameters are never read.
     */
    @Override
    public final void getFingerprint(com.dianping.titansmodel.apimodel.c_2 fingerprintParams, IJSHandlerDelegate<com.dianping.titansmodel.FingerprintResult2> iJSHandlerDelegate) {
        Object[] args = {fingerprintParams, iJSHandlerDelegate};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 16027639)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 16027639);
            return;
        }
        com.dianping.titansmodel.FingerprintResult2 fingerprintResult = new com.dianping.titansmodel.FingerprintResult2();
        fingerprintResult.fingerprint = DeviceFingerprintHelper.getDeviceFingerprint();
        iJSHandlerDelegate.successCallback(fingerprintResult);
    }

    /**
     * If the user is already logged in, this answers at once with the current user. Otherwise it
     * starts the account login flow and answers when the account manager reports a login, logout
     * or cancel.
     */
    @Override
    public final void login(IJSHandlerDelegate<com.dianping.titansmodel.BaseResult2> iJSHandlerDelegate) {
        Object[] args = {iJSHandlerDelegate};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 12149302)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 12149302);
            return;
        }
        // A null delegate has nowhere to send an answer, so no login flow is started.
        if (iJSHandlerDelegate == null) {
            return;
        }
        // An existing session answers synchronously, and no listener is registered.
        if (AppInitManager.requireAccountManager().isLogin()) {
            iJSHandlerDelegate.successCallback(buildUserInfo());
            return;
        }

        // Each of the four callbacks unregisters this listener, so it serves a single login
        // attempt; onUpdate removes it without answering the page.
        final IAccountManager.OnAccountChangedListener onAccountChangedListener = new IAccountManager.OnAccountChangedListener() {
            @Override
            public void onLogin(RetailAccount retailAccount) {
                LogUtils3.logInfo("retail_account", "JSBPerformer onLogin");
                // The token is stored as a "token" cookie through CookieUtil before the success
                // callback runs, so the page is answered only after that step.
                CookieUtil.setCookie(new HttpCookie("token", retailAccount.token));
                iJSHandlerDelegate.successCallback(buildUserInfo());
                AppInitManager.requireAccountManager().removeOnAccountChangeListener(this);
            }

            @Override
            public void onLogout() {
                LogUtils3.logInfo("retail_account", "JSBPerformer onLogout");
                // Logout and cancel both fail the call and carry the buildUserInfo payload, which
                // when logged out holds userId "-1" and an empty token.
                iJSHandlerDelegate.failCallback(buildUserInfo());
                AppInitManager.requireAccountManager().removeOnAccountChangeListener(this);
            }

            @Override
            public void onLoginCanceled() {
                LogUtils3.logInfo("retail_account", "JSBPerformer onLoginCanceled");
                iJSHandlerDelegate.failCallback(buildUserInfo());
                AppInitManager.requireAccountManager().removeOnAccountChangeListener(this);
            }

            @Override
            public void onUpdate(RetailAccount retailAccount) {
                LogUtils3.logInfo("retail_account", "JSBPerformer onUpdate");
                AppInitManager.requireAccountManager().removeOnAccountChangeListener(this);
            }
        };
        // This is set before the host check, so once the listener is registered, destroying the
        // page removes it even if no account event ever arrives.
        iJSHandlerDelegate.setOnDestroyListener(() -> unregisterAccountListener(onAccountChangedListener));
        // Without a host or its activity the call returns here: the listener is never registered,
        // login is not started and the page gets no callback.
        if (iJSHandlerDelegate.getJsHost() == null || iJSHandlerDelegate.getJsHost().getActivity() == null) {
            return;
        }
        // The listener is added before login() so that any account event raised from that call
        // onward reaches it.
        AppInitManager.requireAccountManager().addOnAccountChangeListener(onAccountChangedListener);
        AppInitManager.requireAccountManager().login();
    }

    /**
     * Used by the destroy hook set in login; it only removes the given listener from the account
     * manager.
     */
    public static void unregisterAccountListener(IAccountManager.OnAccountChangedListener onAccountChangedListener) {
        Object[] args = {onAccountChangedListener};
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 4866984)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 4866984);
        } else {
            AppInitManager.requireAccountManager().removeOnAccountChangeListener(onAccountChangedListener);
        }
    }

    /**
     * Hands logout to the account manager together with a LogoutCallback, which turns the outcome
     * into the page's success or fail callback.
     */
    @Override
    public final void logout(IJSHandlerDelegate<com.dianping.titansmodel.BaseResult2> iJSHandlerDelegate) {
        Object[] args = {iJSHandlerDelegate};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 7805215)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 7805215);
            return;
        }
        ILogoutCallback logoutCallback = new LogoutCallback(iJSHandlerDelegate);
        AppInitManager.requireAccountManager().logout(logoutCallback);
    }

    /**
     * Answers synchronously with buildUserInfo; a null delegate ends the call without doing any
     * work.
     */
    @Override
    public final void getUserInfo(IJSHandlerDelegate<com.dianping.titansmodel.UserInfoResult> iJSHandlerDelegate) {
        Object[] args = {iJSHandlerDelegate};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 12165816)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 12165816);
            return;
        }
        if (iJSHandlerDelegate == null) {
            return;
        }
        iJSHandlerDelegate.successCallback(buildUserInfo());
    }

    /**
     * Builds the user payload that login and getUserInfo share, from the account manager's login
     * state at the time of the call; the uuid from UuidProvider is filled in both states.
     */
    public final com.dianping.titansmodel.UserInfoResult buildUserInfo() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 10498066)) {
            return (com.dianping.titansmodel.UserInfoResult) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 10498066);
        }
        com.dianping.titansmodel.UserInfoResult userInfo = new com.dianping.titansmodel.UserInfoResult();
        AppInitManager.getInstance();
        boolean isLogin = AppInitManager.requireAccountManager().isLogin();
        // Logged out: the page receives userId "-1" and an empty token, and userName keeps its
        // default.
        if (!isLogin) {
            userInfo.userId = "-1";
            userInfo.token = "";
            LogUtils3.logInfo("JSBPerformer", "isLogin=false");
        } else {
            LogUtils3.logInfo("JSBPerformer", "isLogin=true");

            userInfo.userId = AppInitManager.requireAccountManager().getUserIdAsString();
            userInfo.token = AppInitManager.requireAccountManager().getToken();

            RetailAccount account = AppInitManager.requireAccountManager().getAccount();
            // A missing account object gives an empty name rather than null.
            userInfo.userName = (account != null) ? account.username : "";

            // Only whether the token is empty is logged, never the token itself.
            String tokenState = TextUtils.isEmpty(userInfo.token) ? "null" : "not null";
            LogUtils3.logInfo("JSBPerformer", "user: id=" + userInfo.userId + " token is " + tokenState);
        }
        userInfo.uuid = UuidProvider.getUuid();
        return userInfo;
    }

    /**
     * Fills the result synchronously from PoiManager2: cityId and cityName come from its city
     * getters, while locCityId and locCityName come from getAddressId and getAddressName. The
     * numeric ids are turned into strings with String.valueOf.
     */
    @Override
    public final void getCityInfo(IJSHandlerDelegate<com.dianping.titansmodel.CityLocationResult> iJSHandlerDelegate) {
        Object[] args = {iJSHandlerDelegate};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 6703959)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 6703959);
            return;
        }
        com.dianping.titansmodel.CityLocationResult cityLocationResult = new com.dianping.titansmodel.CityLocationResult();
        cityLocationResult.cityId = String.valueOf(PoiManager2.getInstance().getCityId());
        cityLocationResult.cityName = PoiManager2.getInstance().getCityName();
        cityLocationResult.locCityId = String.valueOf(PoiManager2.getInstance().getAddressId());
        cityLocationResult.locCityName = PoiManager2.getInstance().getAddressName();
        iJSHandlerDelegate.successCallback(cityLocationResult);
    }

    @Override
    public final void pay(com.dianping.titansmodel.apimodel.e_2 payParams, IJSHandlerDelegate<Object> iJSHandlerDelegate) {
    }

    /**
     * Answers with lat, lng, accuracy and addressText. When "cache" is true it answers from
     * LocationCache alone. Otherwise it uses the cache if it holds a location under five minutes
     * old, and requests a new location from the POI service if not.
     */
    @Override
    public final void getLocation(JSONObject params, final IJSHandlerDelegate<JsBridgeResult> iJSHandlerDelegate) {
        Object[] args = {params, iJSHandlerDelegate};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 1586358)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 1586358);
            return;
        }
        // The delegate is held softly while the request runs, and the request callbacks check it
        // for null before answering. One result object is filled and sent per call.
        final SoftReference<IJSHandlerDelegate<JsBridgeResult>> delegateRef = new SoftReference<>(iJSHandlerDelegate);
        final JsBridgeResult result = new JsBridgeResult();

        // Both timestamps are read before any other work, so the age test below compares the time
        // of the call with the cache's last update.
        final long currentTimestamp = System.currentTimeMillis();
        final long lastUpdateTs = LocationCache.getInstance().getUpdateTime();

        boolean isCacheIfErr = false;
        if (params != null) {
            LogUtils3.logDebug("JSBPerformer", "getLocation param = " + params.toString());
            try {
                // getBoolean throws JSONException when "cache" is absent or not a boolean, and
                // that is treated as false; a null params also leaves it false.
                isCacheIfErr = params.getBoolean("cache");
            } catch (JSONException e) {
                isCacheIfErr = false;
                e.printStackTrace();
            }
        }

        LogUtils3.logDebug("JSBPerformer", "cache = " + isCacheIfErr);
        final RetailLocation cachedLocation = LocationCache.getInstance().getLocation();
        // Cache-only mode never starts a request. An empty cache answers success with a result
        // that has no location keys at all.
        if (isCacheIfErr) {
            if (cachedLocation != null) {
                callbackWithLocation(delegateRef, result, cachedLocation);
            } else {
                delegateRef.get().successCallback(result);
            }
        } else {
            // A new location is requested when the cache is older than five minutes or empty. For
            // example, 360000 ms since the last update exceeds 300000 ms, so a request is made; at
            // 120000 ms with a cached location, the cache is used.
            if (currentTimestamp - lastUpdateTs > TimeUnit.MINUTES.toMillis(5) || cachedLocation == null) {
                // 重新获取定位
                JsHost jsHost = iJSHandlerDelegate.getJsHost();
                // The request needs the host's activity, so a missing host fails with -500 "no
                // host".
                if (jsHost == null) {
                    iJSHandlerDelegate.failCallback(buildErrorResult(-500, "no host"));
                    return;
                }

                String token = "";
                if (params != null) {
                    try {
                        // getString throws when "sceneToken" is missing, which leaves the token
                        // empty for the fallback below.
                        token = params.getString("sceneToken");
                    } catch (JSONException e) {
                        token = "";
                    }
                }

                // An empty scene token is logged as a privacy error together with the page's
                // intent data string. It is then replaced by a fixed default so the request still
                // runs.
                if (TextUtils.isEmpty(token)) {
                    String url = "";
                    if (jsHost.getActivity() != null && jsHost.getActivity().getIntent() != null) {
                        url = jsHost.getActivity().getIntent().getDataString();
                    }
                    MCCodeLog.getInstance().e("Privacy#JSBPerformer", "getLocation token is empty url is :" + url);
                    token = "YOUR_SCENE_TOKEN";//如果是空的给一个默认值
                }

                ((PoiNetwork) PoiManager2.getInstance().getPoiService()).requestLocation(jsHost.getActivity(), token, new Poi.ResultCallback() {
                    // A new location answers the page if its delegate is still reachable, and it
                    // is stored in LocationCache in either case.
                    @Override
                    public void onSuccess(@NonNull Object data) {
                        RetailLocation location = (RetailLocation) data;
                        IJSHandlerDelegate<JsBridgeResult> delegate = delegateRef.get();
                        if (delegate != null) {
                            fillLocation(result, location);
                            delegate.successCallback(result);
                        }
                        LocationCache.getInstance().setLocation(location);
                    }

                    // On error the page still gets a success callback, filled from the location
                    // cached before the request; if nothing was cached, fillLocation sends zeros
                    // and an empty address. That same cached value is written back to
                    // LocationCache.
                    @Override
                    public void onError(@NonNull PoiResult poiResult) {
                        IJSHandlerDelegate<JsBridgeResult> delegate = delegateRef.get();
                        if (delegate != null) {
                            fillLocation(result, cachedLocation);
                            delegate.successCallback(result);
                        }
                        LocationCache.getInstance().setLocation(cachedLocation);
                    }
                });
            } else {
                // The cache is fresh and non-null, so the page is answered synchronously without a
                // request.
                callbackWithLocation(delegateRef, result, cachedLocation);
            }
        }
    }

    /**
     * Shared by both cache paths of getLocation: it fills the result from the given location and
     * sends it as success through the softly held delegate.
     */
    public final void callbackWithLocation(SoftReference<IJSHandlerDelegate<JsBridgeResult>> delegateRef, JsBridgeResult result, RetailLocation location) {
        Object[] args = {delegateRef, result, location};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 7486664)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 7486664);
            return;
        }
        IJSHandlerDelegate<JsBridgeResult> delegate = delegateRef.get();
        fillLocation(result, location);
        delegate.successCallback(result);
    }

    /**
     * Writes the four keys that every location answer carries. A null location gives 0 for lat,
     * lng and accuracy and an empty addressText, so the page always receives the same shape.
     */
    public final void fillLocation(@NonNull JsBridgeResult jsBridgeResult, RetailLocation retailLocation) {
        Object[] args = {jsBridgeResult, retailLocation};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 8899690)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 8899690);
            return;
        }
        if (retailLocation == null) {
            jsBridgeResult.putProperty("lat", 0);
            jsBridgeResult.putProperty("lng", 0);
            jsBridgeResult.putProperty("accuracy", 0);
            jsBridgeResult.putProperty("addressText", "");
        } else {
            jsBridgeResult.putProperty("lat", retailLocation.getLatitude());
            jsBridgeResult.putProperty("lng", retailLocation.getLongitude());
            jsBridgeResult.putProperty("accuracy", retailLocation.getAccuracy());
            jsBridgeResult.putProperty("addressText", retailLocation.getAddress());
        }
    }

    @Override
    public final void bind(com.dianping.titansmodel.apimodel.BindParams apiParams, IJSHandlerDelegate<Object> iJSHandlerDelegate) {
    }

    /**
     * Shares a mini program card with the WEIXIN_FRIEDN share type, built from the page's JSON
     * params. Failures before the share answer with a JsBridgeResult: -500 without a host, -400
     * for a missing params, activity, id or path, and -500 with the exception message for anything
     * thrown while parsing or sharing.
     */
    @Override
    public final void onPerform(int i, JSONObject params, IJSHandlerDelegate<JsBridgeResult> iJSHandlerDelegate) {
        Object[] args = {Integer.valueOf(i), params, iJSHandlerDelegate};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 11454514)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 11454514);
            return;
        }
        // super.onPerform runs before any check here, so it sees the call even when this method
        // then fails it.
        super.onPerform(i, params, iJSHandlerDelegate);
        JsHost jsHost = iJSHandlerDelegate.getJsHost();
        if (jsHost == null) {
            iJSHandlerDelegate.failCallback(buildErrorResult(-500, "no host"));
            return;
        }
        if (params == null) {
            iJSHandlerDelegate.failCallback(buildErrorResult(-400, "missing param"));
            return;
        }
        Activity activity = jsHost.getActivity();
        if (activity == null) {
            iJSHandlerDelegate.failCallback(buildErrorResult(-400, "missing activity"));
            return;
        }
        try {
            // getString throws when a key is missing. The exception is caught below and the
            // page gets a fail callback in that case.
            String miniProgramId = params.getString("miniProgramId");
            String miniProgramPath = params.getString("path");
            // Keys that are present but blank fail with -400 here; keys that are absent have
            // already thrown above.
            if (StringUtils.isBlank(miniProgramId) || StringUtils.isBlank(miniProgramPath)) {
                iJSHandlerDelegate.failCallback(buildErrorResult(-400, "missing miniProgramId or miniProgramPath"));
                return;
            }
            ShareBaseBean shareBaseBean = buildMiniProgramShareBean(params, miniProgramId, miniProgramPath);
            // Only logged-in users get miniProgramType from the "mini_program" preference;
            // otherwise the bean keeps its default type.
            if (AppInitManager.getInstance().isLoggedIn()) {
                shareBaseBean.miniProgramType = PreferenceStore.getInstance("mini_program").getInt("mini_program");
            }
            // Only a weak reference reaches WeakDelegateShareListener, so a finished share answers
            // the page only while the delegate is still reachable. This path makes no
            // WeChat-installed check.
            WeakReference<IJSHandlerDelegate<JsBridgeResult>> delegateRef = new WeakReference<>(iJSHandlerDelegate);
            com.sankuai.android.share.util.ShareUtils.share(activity, IShareBase.ShareType.WEIXIN_FRIEDN, shareBaseBean, new WeakDelegateShareListener(delegateRef));
        } catch (Exception e) {
            // 参数解析或分享失败时回调失败并上报
            iJSHandlerDelegate.failCallback(buildErrorResult(-500, e.getMessage()));
            ShareMonitorUtils.reportError("miniProgramShare", e.getMessage());
        }
    }

    /**
     * Requires title, content, url and image in params. A missing key throws JSONException out to
     * onPerform, which fails the call with that message.
     */
    public final ShareBaseBean buildMiniProgramShareBean(JSONObject params, String miniProgramId, String miniProgramPath) throws JSONException {
        Object[] args = {params, miniProgramId, miniProgramPath};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 1596024)) {
            return (ShareBaseBean) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 1596024);
        }
        ShareBaseBean shareBaseBean = new ShareBaseBean(params.getString("title"), params.getString("content"),
                params.getString("url"), params.getString("image"));
        shareBaseBean.setMiniProgramId(miniProgramId);
        shareBaseBean.setMiniProgramPath(miniProgramPath);
        return shareBaseBean;
    }

    /**
     * Checks the delegate, host, params and activity in that order. Each failure answers -500 and
     * is reported under "share"; a null delegate can only be reported. It then builds the bean and
     * both channel choices and hands them to shareByChannel.
     */
    @Override
    public final void share(com.dianping.titansmodel.apimodel.ShareParams shareParams, final IJSHandlerDelegate<com.dianping.titansmodel.ShareResult> iJSHandlerDelegate) {
        Object[] args = {shareParams, iJSHandlerDelegate};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 579860)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 579860);
            return;
        }
        if (iJSHandlerDelegate == null) {
            ShareMonitorUtils.reportError("share", "no callback");
            return;
        }
        JsHost jsHost = iJSHandlerDelegate.getJsHost();
        if (jsHost == null) {
            iJSHandlerDelegate.failCallback(buildFailResult(-500, "no host"));
            ShareMonitorUtils.reportError("share", "no host");
            return;
        }
        if (shareParams == null) {
            iJSHandlerDelegate.failCallback(buildFailResult(-500, "no param"));
            ShareMonitorUtils.reportError("share", "no param");
            return;
        }
        Activity activity = jsHost.getActivity();
        if (activity == null) {
            iJSHandlerDelegate.failCallback(buildFailResult(-500, "no activity"));
            ShareMonitorUtils.reportError("share", "no activity");
            return;
        }
        // Both the single channel and channelList are converted here, and shareByChannel decides
        // which one is used.
        ShareBaseBean shareBean = toShareBean(shareParams);
        IShareBase.ShareType shareType = toShareType(shareParams.channel);
        IShareBase.ShareType shareTypeV2 = toShareTypeV2(shareParams.channelList);
        shareByChannel(activity, shareType, shareTypeV2, shareBean, iJSHandlerDelegate);
    }

    /**
     * Shares one image, given in params "image" as either a URL or a base64 PNG data URI. Failed
     * checks answer -400 with a ShareResult and are reported under "shareImage"; later failures go
     * through failShareImage with -500.
     */
    @Override
    public final void shareImage(JSONObject params, final IJSHandlerDelegate<com.dianping.titansmodel.ShareResult> iJSHandlerDelegate) {
        Object[] args = {params, iJSHandlerDelegate};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 4348574)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 4348574);
            return;
        }
        // super.shareImage runs before the null checks, so it also sees calls that this method
        // then rejects.
        super.shareImage(params, iJSHandlerDelegate);
        if (iJSHandlerDelegate == null) {
            ShareMonitorUtils.reportError("shareImage", "no callback");
            return;
        }
        if (params == null) {
            iJSHandlerDelegate.failCallback(buildFailResult(-400, "miss param"));
            ShareMonitorUtils.reportError("shareImage", "miss param");
            return;
        }
        JsHost jsHost = iJSHandlerDelegate.getJsHost();
        if (jsHost == null) {
            iJSHandlerDelegate.failCallback(buildFailResult(-400, "miss host"));
            ShareMonitorUtils.reportError("shareImage", "miss host");
            return;
        }
        Activity activity = jsHost.getActivity();
        if (activity == null) {
            iJSHandlerDelegate.failCallback(buildFailResult(-400, "miss activity"));
            ShareMonitorUtils.reportError("shareImage", "miss activity");
            return;
        }
        try {
            String imageUrl = params.getString("image");
            ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
            if (StringUtils.isBlank(imageUrl)) {
                ShareMonitorUtils.reportError("shareImage", "miss shareImageUrl");
            } else if (imageUrl.startsWith("data:image/png;base64,")) {
                File writeBase64ToFile = ImageFileUtils.writeBase64ToFile(imageUrl);
                // If the write left no file, the call fails with "failed to save base64 image".
                // Anything thrown while sharing from the file fails with "failed to share image"
                // instead of the exception message.
                if (writeBase64ToFile.exists()) {
                    shareBaseBean.setLocalImage(true);
                    try {
                        // The size is logged in whole kilobytes by integer division; for example,
                        // 150000 bytes logs as 146kb.
                        LogUtils3.logInfo("shareImage", "share image size is " + (writeBase64ToFile.length() / 1024) + "kb");
                        shareWechatImage(shareBaseBean, writeBase64ToFile.getAbsolutePath(), params, activity, iJSHandlerDelegate);
                        return;
                    } catch (Exception e) {
                        failShareImage("failed to share image", iJSHandlerDelegate);
                        return;
                    }
                }
                failShareImage("failed to save base64 image", iJSHandlerDelegate);
            } else {
                // Any other non-blank value is passed on unchanged as an image URL.
                shareWechatImage(shareBaseBean, imageUrl, params, activity, iJSHandlerDelegate);
            }
        } catch (Exception e2) {
            // Reached for JSON errors, such as a missing "image" or, on the URL path, a missing
            // "channel", and for any other exception; the exception message becomes errorMsg.
            failShareImage(e2.getMessage(), iJSHandlerDelegate);
        }
    }

    /**
     * Sets the image and shares it only when WeChat is installed. A params "channel" of 0 selects
     * WEIXIN_FRIEDN, 1 selects WEIXIN_CIRCLE, and any other number starts no share. A missing
     * "channel" throws to the caller.
     */
    public final void shareWechatImage(ShareBaseBean shareBaseBean, String imageUrl, JSONObject params, Activity activity, final IJSHandlerDelegate<com.dianping.titansmodel.ShareResult> iJSHandlerDelegate) throws Exception {
        Object[] args = {shareBaseBean, imageUrl, params, activity, iJSHandlerDelegate};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 795138)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 795138);
            return;
        }
        shareBaseBean.setImgUrl(imageUrl);
        if (com.sankuai.android.share.util.AppInstallChecker.isWeChatInstalled(activity)) {
            int i = params.getInt("channel");
            if (i == 0) {
                com.sankuai.android.share.util.ShareUtils.share(activity, IShareBase.ShareType.WEIXIN_FRIEDN, shareBaseBean, new ShareListener(iJSHandlerDelegate, "shareImage"));
            } else if (1 == i) {
                com.sankuai.android.share.util.ShareUtils.share(activity, IShareBase.ShareType.WEIXIN_CIRCLE, shareBaseBean, new ShareListener(iJSHandlerDelegate, "shareImage"));
            }
        } else {
            // Without WeChat, the user sees a toast and the error is reported; this path sends the
            // page's delegate no callback.
            ShareMonitorUtils.reportShareError("shareImage", "未安装微信", 1);
            ToastUtils2.showToastRes(R.string.maicai_platform_share_error_wechat_not_installed);
        }
    }

    /**
     * Common failure exit for shareImage: it fails the page with a ShareResult carrying -500 and
     * the message, then reports the same message under "shareImage".
     */
    public final void failShareImage(String errorMsg, IJSHandlerDelegate<com.dianping.titansmodel.ShareResult> iJSHandlerDelegate) {
        Object[] args = {errorMsg, iJSHandlerDelegate};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 1232716)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 1232716);
            return;
        }
        com.dianping.titansmodel.BaseResult2 shareResult = new com.dianping.titansmodel.ShareResult();
        shareResult.errorCode = -500;
        shareResult.errorMsg = errorMsg;
        ((IJSHandlerDelegate) iJSHandlerDelegate).failCallback(shareResult);
        ShareMonitorUtils.reportError("shareImage", errorMsg);
    }

    /**
     * Turns the values that ShareChannelMapper.toV2 returns, and the page's single channel field,
     * into a ShareType. The value 2 is checked before the switch. Any unlisted value, such as 0 or
     * 160, returns null, which moves shareByChannel on to its next option.
     */
    public final IShareBase.ShareType toShareType(int i) {
        Object[] args = {Integer.valueOf(i)};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 14969373)) {
            return (IShareBase.ShareType) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 14969373);
        }
        if (i == 2) {
            return IShareBase.ShareType.QZONE;
        }
        switch (i) {
            case 32:
                return IShareBase.ShareType.SMS;
            case 64:
                return IShareBase.ShareType.EMAIL;
            case 128:
                return IShareBase.ShareType.WEIXIN_FRIEDN;
            case 256:
                return IShareBase.ShareType.WEIXIN_CIRCLE;
            case 512:
                return IShareBase.ShareType.QQ;
            case 1024:
                return IShareBase.ShareType.MORE_SHARE;
            case 2048:
                return IShareBase.ShareType.COPY;
            case 4096:
                return IShareBase.ShareType.PASSWORD;
            default:
                return null;
        }
    }

    /**
     * 有小程序 id 和路径时按小程序分享，否则按普通链接分享
     */
    private ShareBaseBean toShareBean(com.dianping.titansmodel.apimodel.ShareParams shareParams) {
        Object[] args = {shareParams};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 6704676)) {
            return (ShareBaseBean) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 6704676);
        }
        // For example, a miniProgramId with a blank path takes the link branch, and that branch
        // uses shareParams.image.
        boolean isMiniShare = !(StringUtils.isBlank(shareParams.miniProgramId) || StringUtils.isBlank(shareParams.path));
        if (isMiniShare) {
            // The mini branch uses miniImage as the picture and never sets wxTimeLineTitle.
            ShareBaseBean shareBaseBean = new ShareBaseBean(shareParams.title, shareParams.content, shareParams.url, shareParams.miniImage, shareParams.extraJson);
            if (AppInitManager.getInstance().isLoggedIn()) {
                shareBaseBean.miniProgramType = PreferenceStore.getInstance("mini_program").getInt("mini_program");
            }
            shareBaseBean.setMiniProgramId(shareParams.miniProgramId);
            shareBaseBean.setMiniProgramPath(shareParams.path);
            return shareBaseBean;
        } else {
            ShareBaseBean shareBaseBean = new ShareBaseBean(shareParams.title, shareParams.content, shareParams.url, shareParams.image, shareParams.extraJson);
            // wxTimeLineTitle is set only when it is non-blank; otherwise the bean keeps its
            // default.
            if ((!StringUtils.isBlank(shareParams.wxTimeLineTitle))) {
                shareBaseBean.setWxTimeLineTitle(shareParams.wxTimeLineTitle);
            }
            return shareBaseBean;
        }
    }

    /**
     * 渠道编号转换为 ShareType 对应的数值，未知渠道返回 -1
     */
    public static final class ShareChannelMapper {
        /**
         * Patch hook for the static toV2, separate from the outer class's hook.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The outputs are the inputs that toShareType expects. For example, channel 10 returns
         * 128, which toShareType turns into WEIXIN_FRIEDN; channel 21 returns 2, which becomes
         * QZONE.
         */
        static int toV2(int channel) {
            Object[] args = {Integer.valueOf(channel)};
            if (PatchProxy.isSupport(args, null, changeQuickRedirect, 6771457)) {
                return (Integer) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 6771457);
            }
            switch (channel) {
                case 1:
                    return 2048;
                case 2:
                    return 32;
                case 3:
                    return 64;
                case 4:
                    return 4096;
                case 10:
                    return 128;
                case 11:
                    return 256;
                case 20:
                    return 512;
                case 21:
                    return 2;
                default:
                    return -1;
            }
        }
    }

    /**
     * channelMask 只指定一个渠道时返回对应的 ShareType
     */
    private IShareBase.ShareType toShareTypeV2(int[] channelMask) {
        Object[] args = {channelMask};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 15429405)) {
            return (IShareBase.ShareType) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 15429405);
        }
        // Only a list with one entry picks a channel. A null, empty or multi-entry list such as
        // [10, 11] returns null. So does an unknown single entry such as [5], which toV2 maps to
        // -1.
        if (channelMask != null && channelMask.length == 1) {
            int temp = ShareChannelMapper.toV2(channelMask[0]);
            return temp != -1 ? toShareType(temp) : null;
        }
        return null;
    }

    /**
     * Order of preference is channelList first, then the single channel, then the chooser screen.
     * A one-entry channelList therefore overrides channel, and when neither resolves, the user
     * picks in the chooser.
     */
    private void shareByChannel(final Activity activity, final IShareBase.ShareType shareType, IShareBase.ShareType shareTypeV2, final ShareBaseBean shareBaseBean, final IJSHandlerDelegate<com.dianping.titansmodel.ShareResult> iJSHandlerDelegate) {
        Object[] args = {activity, shareType, shareTypeV2, shareBaseBean, iJSHandlerDelegate};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 3881449)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 3881449);
            return;
        }

        LogUtils3.logInfo("JSBPerformer", "shareByChannel share type is: " + shareType + " share type V2 is: " + shareTypeV2);

        if (shareTypeV2 != null) {
            shareToPlatform(activity, shareTypeV2, shareBaseBean, iJSHandlerDelegate);
        } else if (shareType != null) {
            shareToPlatform(activity, shareType, shareBaseBean, iJSHandlerDelegate);
        } else {
            shareToChooser(activity, shareBaseBean, iJSHandlerDelegate);
        }
    }

    /**
     * 直接调用平台接口分享
     */
    public final void shareToPlatform(Activity activity, IShareBase.ShareType shareType, ShareBaseBean shareBaseBean, IJSHandlerDelegate<com.dianping.titansmodel.ShareResult> iJSHandlerDelegate) {
        Object[] args = {activity, shareType, shareBaseBean, iJSHandlerDelegate};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 5755269)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 5755269);
            return;
        }
        // 按 ShareType 的序号区分需要微信或 QQ 的渠道
        switch (shareType.ordinal()) {
            case 0:
            case 1:
                // A missing app shows a toast, reports the error and returns before
                // ShareUtils.share, so the page's delegate gets no callback.
                if (!com.sankuai.android.share.util.AppInstallChecker.isWeChatInstalled(activity)) {
                    ShareMonitorUtils.reportShareError("share", "未安装微信", 1);
                    ToastUtils2.showToastRes(R.string.maicai_platform_share_error_wechat_not_installed);
                    return;
                }
                break;
            case 2:
            case 8:
                if (!com.sankuai.android.share.util.AppInstallChecker.isQqInstalled(activity)) {
                    ToastUtils2.showToastRes(R.string.maicai_platform_share_error_qq_not_installed);
                    ShareMonitorUtils.reportShareError("share", "未安装QQ", 1);
                    return;
                }
                break;
            default:
                break;
        }

        // Unchecked ordinals, and the checked ones once their app is present, share directly with
        // a ShareListener tagged "share".
        com.sankuai.android.share.util.ShareUtils.share(activity, shareType, shareBaseBean, new ShareListener(iJSHandlerDelegate, "share"));
    }

    /**
     * 打开分享面板，由用户选择分享渠道
     */
    private void shareToChooser(final Activity activity, final ShareBaseBean shareBaseBean, IJSHandlerDelegate<com.dianping.titansmodel.ShareResult> iJSHandlerDelegate) {
        Object[] args = {activity, shareBaseBean, iJSHandlerDelegate};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 12105681)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 12105681);
            return;
        }
        // topicId comes from the "topicId" query parameter of the share url, with -1 as the
        // default passed to StringParser.parseLong. It is used only when building
        // ShareJsPerformer.
        long topicId = StringParser.parseLong(Uri.parse(shareBaseBean.getUrl()).getQueryParameter("topicId"), -1L);
        shareBaseBean.setCid("c_xu0y23z");
        // The intent targets the appshare URI and is limited to this app's package, so it resolves
        // only inside this app.
        Intent intent = com.sankuai.android.share.util.ShareBeanUtil.createIntent(Uri.parse("appshare://www.shop.example/shareActivity"));
        intent.putExtra("extra_share_data", shareBaseBean);
        intent.setPackage(activity.getPackageName());

        // The intent's hash code is the key that links this call to its listener. ShareJsPerformer
        // is registered under it, and the same key travels in the "listenercode" extra so the two
        // can be matched.
        final String listenerCode = String.valueOf(intent.hashCode());

        ShareActivity.ShareActivityRegistry.register(listenerCode, new ShareJsPerformer(this, iJSHandlerDelegate, topicId));

        intent.putExtra("listenercode", listenerCode);
        // Activity results for this page are routed to ShareResultPerformer, which is built from
        // this performer and the same delegate.
        iJSHandlerDelegate.setOnActivityResultListener(new ShareResultPerformer(this, iJSHandlerDelegate));
        com.sankuai.android.share.ShareHelper.startShareActivityWithReceiver(activity, intent, 101);

        // Passing zero for both animation resources turns off the transition into the share
        // screen.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * A ShareResult-typed failure for the share entry points, whose delegates expect ShareResult;
     * buildErrorResult below is the JsBridgeResult counterpart used by location and onPerform.
     */
    public final com.dianping.titansmodel.ShareResult buildFailResult(int errorCode, String errorMsg) {
        Object[] args = {Integer.valueOf(errorCode), errorMsg};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 501696)) {
            return (com.dianping.titansmodel.ShareResult) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 501696);
        }
        com.dianping.titansmodel.ShareResult shareResult = new com.dianping.titansmodel.ShareResult();
        shareResult.errorCode = errorCode;
        shareResult.errorMsg = errorMsg;
        return shareResult;
    }

    public final JsBridgeResult buildErrorResult(int errorCode, String errorMsg) {
        Object[] args = {Integer.valueOf(errorCode), errorMsg};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 15682719)) {
            return (JsBridgeResult) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 15682719);
        }
        JsBridgeResult jsBridgeResult = new JsBridgeResult();
        jsBridgeResult.errorCode = errorCode;
        jsBridgeResult.errorMsg = errorMsg;
        return jsBridgeResult;
    }

    /**
     * Relays a share's outcome to the page through a weakly held delegate. sourceTag, which this
     * class sets to "share" or "shareImage", labels the error reports. When the delegate is gone,
     * both callbacks do nothing.
     */
    public static final class ShareListener extends BaseShareListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        public WeakReference<IJSHandlerDelegate<com.dianping.titansmodel.ShareResult>> delegateRef;
        public String sourceTag;

        public ShareListener(IJSHandlerDelegate<com.dianping.titansmodel.ShareResult> iJSHandlerDelegate, String sourceTag) {
            Object[] args = {iJSHandlerDelegate, sourceTag};
            if (PatchProxy.isSupport(args, this, changeQuickRedirect, 16267004)) {
                PatchProxy.accessDispatch(args, this, changeQuickRedirect, 16267004);
                return;
            }
            this.delegateRef = new WeakReference<>(iJSHandlerDelegate);
            this.sourceTag = sourceTag;
        }

        @Override
        public final void onShareComplete(int i) {
            Object[] args = {Integer.valueOf(i)};
            if (PatchProxy.isSupport(args, this, changeQuickRedirect, 2964445)) {
                PatchProxy.accessDispatch(args, this, changeQuickRedirect, 2964445);
                return;
            }
            IJSHandlerDelegate<com.dianping.titansmodel.ShareResult> iJSHandlerDelegate = this.delegateRef.get();
            if (iJSHandlerDelegate != null) {
                com.dianping.titansmodel.ShareResult shareResult = new com.dianping.titansmodel.ShareResult();
                // The success answer carries the channel number that the share library reports.
                shareResult.channel = i;
                LogUtils3.logInfo("MCShare", "TTShareListener onSucceed_channel: " + i);
                iJSHandlerDelegate.successCallback(shareResult);
            }
        }

        @Override
        public final void onShareError(int errorCode, String errorMsg) {
            Object[] args = {Integer.valueOf(errorCode), errorMsg};
            if (PatchProxy.isSupport(args, this, changeQuickRedirect, 1106700)) {
                PatchProxy.accessDispatch(args, this, changeQuickRedirect, 1106700);
                return;
            }
            IJSHandlerDelegate iJSHandlerDelegate = this.delegateRef.get();
            if (iJSHandlerDelegate != null) {
                com.dianping.titansmodel.BaseResult2 shareResult = new com.dianping.titansmodel.ShareResult();
                shareResult.errorCode = errorCode;
                shareResult.errorMsg = errorMsg;
                // The error is reported only while the delegate is still reachable, and the report
                // comes before the page is failed.
                ShareMonitorUtils.reportErrorWithCode(this.sourceTag, errorCode, errorMsg);
                iJSHandlerDelegate.failCallback(shareResult);
            }
        }
    }
}
