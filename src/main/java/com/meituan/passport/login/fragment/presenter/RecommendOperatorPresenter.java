/*
 * Wraps an operator one-key login presenter as a LoginPresenter. The constructor makes a
 * MobileProxyView with weak references to the fragment and its activity, gets the proxy presenter
 * from LoginUtils with that view, and links the view back to it. login triggers the proxy's
 * one-key login, and the proxy reports loading, failures and toasts through MobileProxyView, which
 * acts only while the fragment is still added or the activity is not finishing. Request parameters
 * are ignored.
 */
package com.meituan.passport.login.fragment.presenter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.dialogs.DialogHelper;
import com.meituan.passport.onekeylogin.MobileOperatorLoginPresenter;
import com.meituan.passport.pojo.request.BaseRequestParams;
import com.meituan.passport.presenter.BasePresenter;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.retail.v.android.R;

import java.lang.ref.WeakReference;

/**
 * Delegates login to the operator one-key login presenter.
 */
public final class RecommendOperatorPresenter extends BasePresenter<LoginView> implements LoginPresenter {

    /**
     * login() casts this to MobileOperatorLoginPresenter, so createProxyPresenter must return that
     * type or login() throws ClassCastException.
     */
    public ProxyPresenter proxyPresenter;
    public Fragment fragment;
    public MobileProxyView mobileProxyView;

    public RecommendOperatorPresenter(Fragment fragment, LoginView loginView) {
        super(loginView);
        this.fragment = fragment;
        // The fragment must be non-null because its activity is read here; the view is built first
        // so it can be passed to createProxyPresenter.
        mobileProxyView = new MobileProxyView(this.fragment.getActivity(), this.fragment);
        this.proxyPresenter = LoginUtils.createProxyPresenter(fragment, mobileProxyView);
        // Until this back-link is set the view's presenter is null; handleLoginFail passes it on
        // to LoginUtils.handleProxyLoginFail.
        mobileProxyView.presenter = this.proxyPresenter;
    }

    @Override
    public final void detach() {
        super.detach();
        // Only this presenter's reference is cleared; the proxy view keeps its own weak
        // references, which getFragment checks on each call.
        fragment = null;
    }

    @Override
    public final void setRequestParams(BaseRequestParams requestParams) {
    }

    @Override
    public final void login() {
        ((MobileOperatorLoginPresenter) proxyPresenter).triggerLogin();
    }

    public static final class MobileProxyView implements ProxyView {
        public ProxyPresenter presenter;
        /**
         * Weak references let the fragment and activity be collected even while the proxy
         * presenter still holds this view.
         */
        public WeakReference<FragmentActivity> activityRef;
        public WeakReference<Fragment> fragmentRef;

        public MobileProxyView(FragmentActivity activity, Fragment fragment) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void dismissLoading() {
            Fragment fragment = getFragment();
            if (fragment != null) {
                DialogHelper.hideLoading(fragment.getChildFragmentManager());
            }
        }

        @Override
        public final void showLoading() {
            Fragment fragment = getFragment();
            if (fragment != null) {
                DialogHelper.showLoading(fragment.getChildFragmentManager(), R.string.passport_login_loading);
            }
        }

        @Override
        public final void handleLoginFail(String message, int status) {
            com.alipay.sdk.m.u.b_2.y("RecommendOperatorPresenter.MobileProxyView.handleLoginFail", "message = " + message, "code = " + status);
            Fragment fragment = getFragment();
            if (fragment != null) {
                LoginUtils.handleProxyLoginFail(message, status, fragment, presenter);
            }
        }

        @Override
        public final void showWarning(String content) {
        }

        @Override
        public final void showToast(int resId) {
            // The toast is shown only when the activity is still reachable and not finishing;
            // otherwise the call does nothing.
            FragmentActivity activity = null;
            if (activityRef != null) {
                FragmentActivity temp = activityRef.get();
                if (temp != null && !temp.isFinishing()) {
                    activity = temp;
                }
            }
            if (activity != null) {
                ToastUtils2.createToast(activity, resId).show();
            }
        }

        /**
         * Returns null when the reference has been cleared or the fragment is no longer added,
         * which turns dismissLoading, showLoading and handleLoginFail into no-ops.
         */
        public final Fragment getFragment() {
            if (fragmentRef != null) {
                Fragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded()) {
                    return fragment;
                }
            }
            return null;
        }
    }
}
