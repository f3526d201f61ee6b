/*
 * Gives the host app one place to hand its configuration to the library. Each setter passes its
 * argument unchanged to one of two other singletons: AppInitManager takes the app config, header
 * provider and client info, and WebDelegator takes the white set and the web container config. The
 * instance comes from a holder class, so it is built on the first getInstance call. Every public
 * method first asks PatchProxy whether a patched body should run instead of its own. The setters
 * keep no state here; whether a later call replaces an earlier one is up to the receiving
 * singletons.
 */
package com.meituan.retail.elephant;

import com.meituan.retail.elephant.init.AppConfig;
import com.meituan.retail.elephant.init.ClientInfo;
import com.meituan.retail.elephant.init.HeaderProvider;
import com.meituan.retail.elephant.init.WebAppConfig;
import com.meituan.retail.elephant.init.WebContainerConfig;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.WebDelegator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class AppInitializer {

    /**
     * Patch hook shared by all methods of this class; each method hands it to PatchProxy before
     * running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The JVM loads this nested class only when getInstance first reads it, and class
         * initialization runs once even across threads, so exactly one holder instance is created
         * lazily.
         */
        public static final AppInitializer instance = new AppInitializer();
    }

    public static AppInitializer getInstance() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 4517005)) {
            return (AppInitializer) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 4517005);
        }
        return SingletonHolder.instance;
    }

    /**
     * Public, so other code can create extra instances; their setters still reach the same
     * AppInitManager and WebDelegator singletons.
     */
    public AppInitializer() {
    }

    public final void setAppConfig(AppConfig appConfig) {
        Object[] objArr = {appConfig};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8340489)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8340489);
        } else {
            AppInitManager.getInstance().setAppInfo(appConfig);
        }
    }

    public final void setHeaderProvider(HeaderProvider interceptor) {
        Object[] objArr = {interceptor};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1072866)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1072866);
        } else {
            // The header provider reaches AppInitManager under the name interceptors.
            AppInitManager.getInstance().setInterceptors(interceptor);
        }
    }

    public final void setClientInfo(ClientInfo info) {
        Object[] objArr = {info};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13921835)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13921835);
        } else {
            // Client id and secret are handed to the manager as its device info.
            AppInitManager.getInstance().setDeviceInfo(info);
        }
    }

    public final void registerWhiteSet(WebAppConfig whiteSet) {
        Object[] objArr = {whiteSet};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16494415)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 16494415);
        } else {
            // The white set goes to WebDelegator as its app delegate, not to AppInitManager.
            WebDelegator.getInstance().setAppDelegate(whiteSet);
        }
    }

    public final void registerWebContainer(WebContainerConfig webContainerConfig) {
        Object[] objArr = {webContainerConfig};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3773043)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3773043);
        } else {
            WebDelegator.getInstance().setWebDelegate(webContainerConfig);
        }
    }
}
