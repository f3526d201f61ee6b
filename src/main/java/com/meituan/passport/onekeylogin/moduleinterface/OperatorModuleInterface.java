/*
 * Adapts the OperatorProvider interface onto the OperatorLoginCenter singleton,
 * OperatorLoginManager and a few presenter and result helpers. Each method is a single delegation,
 * and the class keeps no state of its own. Methods that receive no context use
 * PageRenderUtils.getAppContext() to reach OperatorLoginManager or OperatorLoginCenter.
 */
package com.meituan.passport.onekeylogin.moduleinterface;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.interfaces.OperatorCallback;
import com.meituan.passport.interfaces.OperatorListener;
import com.meituan.passport.interfaces.OperatorProvider;
import com.meituan.passport.login.fragment.presenter.ProxyPresenter;
import com.meituan.passport.login.fragment.presenter.ProxyView;
import com.meituan.passport.onekeylogin.MobileOperatorLoginPresenter;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.onekeylogin.OperatorLoginManager;
import com.meituan.passport.onekeylogin.OperatorLoginResultUtil;
import com.meituan.passport.plugins.PluginMarker;

/**
 * OperatorProvider 实现类
 */
public class OperatorModuleInterface implements OperatorProvider {

    @Override
    public final boolean isOperatorAvailable() {
        return OperatorLoginCenter.INSTANCE.supportOperatorLogin();
    }

    @Override
    public final int getOperatorType() {
        // Reports OperatorLoginCenter's prelogin state integer as the operator type.
        return OperatorLoginCenter.INSTANCE.getPreloginState();
    }

    @Override
    public final long getOperatorTimeout() {
        // Reports the elapsed time since initialization, as kept by OperatorLoginCenter.
        return OperatorLoginCenter.INSTANCE.getElapsedSinceInit();
    }

    @Override
    public final String getOperatorAppId() {
        return OperatorLoginCenter.INSTANCE.getSecurityPhoneSceneType();
    }

    @Override
    public final ProxyPresenter createOperatorPresenter(Fragment fragment, ProxyView view) {
        // Creates a new presenter on every call, bound to the given fragment and view.
        return new MobileOperatorLoginPresenter(fragment, view);
    }

    @Override
    public final void setOperatorListener(OperatorListener listener) {
        // The listener is passed on to fetchLoginToken on the manager obtained with the app
        // context.
        OperatorLoginManager.getInstance(PageRenderUtils.getAppContext()).fetchLoginToken(listener);
    }

    @Override
    public final void preloadOperatorAuth(Context context, OperatorCallback operatorCallback) {
        OperatorLoginCenter.INSTANCE.registerCallback(context, operatorCallback);
    }

    @Override
    public final void registerOperatorCallback(OperatorCallback operatorCallback) {
        OperatorLoginCenter.INSTANCE.removeCallback(operatorCallback);
    }

    @Override
    public final PluginMarker createOperatorPlugin(Context context) {
        // Returns the config listener of the manager for the given context as the plugin marker.
        return OperatorLoginManager.getInstance(context).getConfigListener();
    }

    @Override
    public final String getChinaMobileSecurityPhone() {
        // Unlike OperatorLoginDialogProviderImpl, this returns the stored number without first
        // checking supportOperatorLogin.
        return OperatorLoginCenter.INSTANCE.getPhoneNumber();
    }

    @Override
    public final void authorizeOperator(String preloginId, LoginActivity.LoginCallback callback) {
        // Passes the prelogin id and callback to initAndPrelogin together with the app context.
        OperatorLoginCenter.INSTANCE.initAndPrelogin(PageRenderUtils.getAppContext(), preloginId, callback);
    }

    @Override
    public final void requestOperatorAuth(String preloginId, int operatorType, Fragment mFragment, ProxyPresenter mProxyPresenter) {
        OperatorLoginResultUtil.showLoginFailDialog(preloginId, operatorType, mFragment, mProxyPresenter);
    }
}
