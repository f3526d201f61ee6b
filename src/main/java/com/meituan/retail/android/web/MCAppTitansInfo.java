/*
 * Answers the web container's IAppTitansInfo questions about the host app: debug mode, app id, app
 * name, user agent, geolocation, file access, and which external URL schemes may be opened. Debug
 * mode and the app id both depend on the login state and the webview_offline_online preference, so
 * the two stay consistent. Instance state is a scheme set and a KnbEnvironment helper, both built
 * in the constructor.
 */
package com.meituan.retail.android.web;

import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.WebDelegator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.titans.config.Config;
import com.sankuai.titans.config.ConfigManager;
import com.sankuai.titans.protocol.adaptor.IAppTitansInfo;
import com.sankuai.titans.protocol.adaptor.IFileAccess;

import java.util.HashSet;
import java.util.Set;

public final class MCAppTitansInfo implements IAppTitansInfo {
    public static ChangeQuickRedirect changeQuickRedirect;

    public Set<String> schemeWhiteList;

    public KnbEnvironment helper;

    public MCAppTitansInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14506409)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14506409);
            return;
        }

        // getSchemeWhiteSet returns this set. Each instance builds its own, so entries added at
        // runtime affect only that instance.
        schemeWhiteList = new HashSet<String>() {{
            add("tel");
            add("sms");
            add("geo");
            add("mailto");
            add("imeituan");
            add("meituanpayment");
            add("weixin");
            add("mqqapi");
            add("alipay");
            add("alipays");
            add("mttower");
            add("wtloginmqq");
            add("qqmap");
            add("bizmeituan");
            add("baidumap");
            add("iosamap");
            add("comgooglemaps");
            add("paesuperbank");
            add("meituanwaimai");
            add("market");
            add("dianping");
            add("mobike");
            add("yoda");
            add("imaicai");
        }};
        helper = new KnbEnvironment(AppInitManager.getAppContext());
    }

    @Override
    public boolean isDebugMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 12113955)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 12113955);
        }

        // Debug mode is on only when logged in with the preference false or absent. For example, a
        // logged-in user who has set the preference to true is not in debug mode.
        return !PreferenceStore.getDefault().getBoolean("webview_offline_online", false) && AppInitManager.getInstance().isLoggedIn();
    }

    @Override
    public boolean usingSlowDraw() {
        return false;
    }

    @Override
    public boolean geolocationEnable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6652796)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6652796);
        }

        // When no "webview" config is present, a default Config is used, so allowGeolocation takes
        // that object's default value. A config without a switch counts as on, like that default.
        Config config = ConfigManager.getConfig("webview", Config.class, new Config());
        return config.switcher == null || config.switcher.allowGeolocation;
    }

    @Override
    public Set<String> CDNDomain() {
        return null;
    }

    @Override
    public String titansAppId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14154904)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14154904);
        }

        // Mirrors isDebugMode. Logged out gives the regular id; logged in with the preference
        // false or unset gives the test id; logged in with it true gives the regular id again. So
        // getTestAppId is used exactly when isDebugMode would return true.
        if (!AppInitManager.getInstance().isLoggedIn()) {
            return WebDelegator.getInstance().getAppId();
        }

        if (!PreferenceStore.getDefault().getBoolean("webview_offline_online", false)) {
            return WebDelegator.getInstance().getTestAppId();
        } else {
            return WebDelegator.getInstance().getAppId();
        }
    }

    @Override
    public String appName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 9870238)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 9870238);
        }

        // appName answers with the device model from AppInitManager.
        return AppInitManager.getInstance().getDeviceModel();
    }

    @Override
    public String appUa() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2289697)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2289697);
        }

        // The user agent answer is whatever helper.getSoPath returns.
        return helper.getSoPath();
    }

    @Override
    public IFileAccess getFileAccess() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 4245911)) {
            return (IFileAccess) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 4245911);
        }

        // A new FileAccess is returned on each call, and it denies all three file access options.
        return new FileAccess();
    }

    @Override
    public Set<String> getSchemeWhiteSet() {
        return schemeWhiteList;
    }
}
