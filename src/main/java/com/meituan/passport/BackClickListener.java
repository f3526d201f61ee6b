package com.meituan.passport;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.bindphone.BindPhoneActivity;

/**
 * The back button of the identity check page: inside the login or bind screen it goes back as the
 * back key does; over any other screen the page just closes.
 */
public final class BackClickListener implements View.OnClickListener {

    public final IdentifyVerifyFragment fragment;

    public BackClickListener(IdentifyVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof PassportHostActivity || activity instanceof BindPhoneActivity) {
            activity.onBackPressed();
        } else {
            IdentifyVerifyFragment.removeSelf(fragment);
        }
    }
}
