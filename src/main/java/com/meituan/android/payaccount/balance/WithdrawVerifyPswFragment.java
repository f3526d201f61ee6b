package com.meituan.android.payaccount.balance;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.payaccount.balance.bean.WithdrawVerifyPswDialogConfig;
import com.meituan.android.paybase.password.BasePasswordVerifyFragment;
import com.meituan.android.paybase.password.retrievepassword.RetrievePasswordActivity;

/**
 * The password step of a withdrawal, on the pay password keyboard. The entered password goes to
 * the host activity, which confirms the withdrawal (request tag 23) and answers through
 * hideLoading, showErrorTip, clearPassword and close.
 */
public class WithdrawVerifyPswFragment extends BasePasswordVerifyFragment {
    private static final String ARG_CONFIG = "config";
    private static final int TAG_CONFIRM_WITHDRAW = 23;
    private static final int SCENE_WITHDRAW = 303;

    /** What the password step asks of its host. */
    public interface Callback {
        void confirmWithdraw2(String password);

        void onButtonClick(int tag);

        void onLoadingDismiss(int tag);
    }

    public static WithdrawVerifyPswFragment newInstance(WithdrawVerifyPswDialogConfig config) {
        WithdrawVerifyPswFragment fragment = new WithdrawVerifyPswFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONFIG, config);
        fragment.setArguments(args);
        return fragment;
    }

    private WithdrawVerifyPswDialogConfig getConfig() {
        return getArguments() == null ? null : (WithdrawVerifyPswDialogConfig) getArguments().getSerializable(ARG_CONFIG);
    }

    @Override
    public String getTitleText() {
        WithdrawVerifyPswDialogConfig config = getConfig();
        return config != null && !TextUtils.isEmpty(config.getPageTitle()) ? config.getPageTitle() : super.getTitleText();
    }

    @Override
    public String getTipText() {
        return getConfig() == null ? null : getConfig().getPageTip();
    }

    @Override
    public void onPasswordSubmit(String password) {
        if (getActivity() instanceof Callback) {
            Callback callback = (Callback) getActivity();
            callback.onButtonClick(TAG_CONFIRM_WITHDRAW);
            callback.confirmWithdraw2(password);
        }
    }

    @Override
    public void onForgetPassword() {
        clearPasswordInput();
        RetrievePasswordActivity.start(getActivity(), SCENE_WITHDRAW);
    }

    @Override
    public void onCancel() {
        close();
    }

    public void hideLoading() {
        if (getActivity() instanceof Callback) {
            ((Callback) getActivity()).onLoadingDismiss(TAG_CONFIRM_WITHDRAW);
        }
    }

    public void showErrorTip(String message) {
        showError(message);
    }

    public void clearPassword() {
        clearPasswordInput();
    }

    /** Ends the check: the host page closes. */
    public void close() {
        if (isAdded()) {
            getActivity().finish();
        }
    }

    /** Sets the keyboard's state (0 normal, 1 showing, 2 hiding); 0 opens it again on resume. */
    public void setStatus(int status) {
        state = status;
    }
}
