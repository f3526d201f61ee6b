/*
 * Listener for the forget-password dialog on RecommendLoginFragment. Confirming launches the
 * password retrieval activity with two empty string arguments. Cancelling navigates to the dynamic
 * account login screen with an empty bundle.
 */
package com.meituan.passport.login.fragment;

import android.os.Bundle;

import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.dialogs.ForgetPasswordDialog;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.retrieve.RetrievePassportActivity;

public final class RecommendLoginDialogListener implements ForgetPasswordDialog.ForgetPasswordListener {
    public final RecommendLoginFragment fragment;

    public RecommendLoginDialogListener(RecommendLoginFragment recommendLoginFragment) {
        this.fragment = recommendLoginFragment;
    }

    @Override
    public final void onConfirm() {
        // isAdded guards against an answer arriving after the fragment is detached, when
        // getActivity can return null.
        if (this.fragment.isAdded()) {
            RetrievePassportActivity.launch(this.fragment.getActivity(), "", "");
        }
    }

    @Override
    public final void onCancel() {
        // Cancel also checks the activity explicitly, because the navigation helper is handed it
        // directly.
        if (this.fragment.isAdded() && this.fragment.getActivity() != null) {
            RecommendLoginHelper.getInstance().jumpToTargetByNavigation(this.fragment.getActivity(), LoginNavigateType.DynamicAccount.getNavigationId(), new Bundle());
        }
    }
}
