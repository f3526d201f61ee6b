/*
 * Contract for a pluggable operator login provider: queries for availability, type, app id and
 * timeout; preloading and requesting authorization; callback and listener registration; and
 * factories for a fragment-bound presenter and a plugin marker.
 */
package com.meituan.passport.interfaces;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.meituan.passport.LoginActivity;
import com.meituan.passport.login.fragment.presenter.ProxyPresenter;
import com.meituan.passport.login.fragment.presenter.ProxyView;
import com.meituan.passport.plugins.PluginMarker;

public interface OperatorProvider {
    void authorizeOperator(String preloginId, LoginActivity.LoginCallback authCallback);

    ProxyPresenter createOperatorPresenter(Fragment fragment, ProxyView proxyView);

    PluginMarker createOperatorPlugin(Context context);

    String getChinaMobileSecurityPhone();

    String getOperatorAppId();

    long getOperatorTimeout();

    int getOperatorType();

    boolean isOperatorAvailable();

    /**
     * An OperatorCallback can arrive two ways: passed with each preload call here, or registered
     * once through registerOperatorCallback.
     */
    void preloadOperatorAuth(Context context, OperatorCallback operatorCallback);

    void registerOperatorCallback(OperatorCallback operatorCallback);

    void requestOperatorAuth(String preloginId, int operatorType, Fragment fragment, ProxyPresenter proxyPresenter);

    void setOperatorListener(OperatorListener operatorListener);
}
