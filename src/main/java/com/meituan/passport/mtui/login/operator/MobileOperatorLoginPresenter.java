/*
 * Presenter for the carrier login screen. loadPhoneNumber reads the saved phone number from
 * LoginRecord and passes it to the view's showPhoneNumber through runOnView. fetchToken has the
 * view show its loading dialog and then starts the operator plugin's login with a callback. The
 * fragment reference is held until onDetach clears it.
 */
package com.meituan.passport.mtui.login.operator;

import android.content.Context;
import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.singleton.ApplicationContextHolder;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.plugins.PluginRegistry.OperatorPlugin;
import com.meituan.passport.presenter.BasePresenter;

import java.lang.ref.WeakReference;

public class MobileOperatorLoginPresenter extends BasePresenter<OperatorContract.OperatorView> implements OperatorContract.OperatorPresenter {

    private Context context;
    private String phoneNumber;
    private String operatorCode;
    private String operatorType = "";
    private Fragment fragment;

    static {
        PaladinResources.trace("2961cd3045419f5b7d23fb5aa0ca342d");
    }

    public MobileOperatorLoginPresenter(Fragment fragment, OperatorContract.OperatorView operatorView) {
        super(operatorView);
        this.fragment = fragment;
        // The application context is used for LoginRecord, so reading the number does not depend
        // on the fragment's context.
        this.context = ApplicationContextHolder.getContext();
        // Without a plugin, operatorCode stays null and operatorType stays empty.
        if (PluginRegistry.getInstance().getOperatorPlugin() != null) {
            operatorCode = PluginRegistry.getInstance().getOperatorPlugin().getOperatorInfo().getOperatorCode();
            operatorType = PluginRegistry.getInstance().getOperatorPlugin().getOperatorType();
        }
    }

    @Override
    public void loadPhoneNumber() {
        phoneNumber = LoginRecord.getInstance(context).getPhoneNumber();
        requestIcon(phoneNumber);
    }

    private void requestIcon(String phoneNumber) {
        // If the view is already detached, the number is stored in phoneNumber but not shown.
        if (getView() != null) {
            runOnView(() -> displayPhoneNumber(phoneNumber));
        }
    }

    void displayPhoneNumber(String number) {
        getView().showPhoneNumber(number);
    }

    @Override
    public void fetchToken() {
        OperatorPlugin operatorPlugin = PluginRegistry.getInstance().getOperatorPlugin();
        if (operatorPlugin != null) {
            // Has the view show its loading dialog before the plugin login starts.
            loadOperatorIcon();
            operatorPlugin.login(new OperatorPlugin.LoginCallback() {
                long start = System.currentTimeMillis();
                // The fragment is held weakly, so a pending login callback does not keep it
                // reachable.
                WeakReference<Fragment> appContext = new WeakReference<>(MobileOperatorLoginPresenter.this.fragment);
            });
        }
    }

    private void loadOperatorIcon() {
        if (getView() != null) {
            runOnView(() -> showLoading());
        }
    }

    void showLoading() {
        getView().showLoading();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the fragment so the presenter no longer refers to it after detach.
        fragment = null;
    }

    @Keep
    public static class DelayRegisterData {

        public MobileOperatorLoginPresenter.DelayRegisterData.MobileInfo mobile;
        public String ticket;

        @Keep
        public static class MobileInfo {
            public String countryCode;
            public String userMobile;

            private MobileInfo() {
            }
        }

        private DelayRegisterData() {
        }

    }
}
