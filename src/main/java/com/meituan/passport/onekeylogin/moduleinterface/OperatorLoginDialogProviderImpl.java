/*
 * Implements OperatorLoginDialogProvider by showing, hiding and querying the operator login
 * dialog. Show and hide locate the same OperatorLoginDialogFragment through the shared tag
 * "OperatorLoginDialogFragment". Any exception in either method is caught and passed to
 * PasswordUtils.handleException instead of reaching the caller. The phone query depends only on
 * OperatorLoginCenter state.
 */
package com.meituan.passport.onekeylogin.moduleinterface;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.m.u.b_2;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.passport.api.OperatorLoginDialogProvider;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.onekeylogin.OperatorLoginManager;
import com.meituan.passport.onekeylogin.dialog.OperatorLoginDialogCenter;
import com.meituan.passport.onekeylogin.dialog.OperatorLoginDialogFragment;
import com.meituan.passport.utils.CollectionUtils;

import java.util.Map;

/**
 * OperatorLoginDialogProvider 实现类
 */
public class OperatorLoginDialogProviderImpl implements OperatorLoginDialogProvider {

    @Override
    public final void hideOperatorLoginDialog(FragmentActivity fragmentActivity) {
        try {
            if (fragmentActivity == null) {
                return;
            }
            // The lookup finds only a fragment added under this same tag, such as one shown by
            // showOperatorLoginDialog below.
            Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("OperatorLoginDialogFragment");
            if (fragment instanceof OperatorLoginDialogFragment) {
                OperatorLoginDialogFragment operatorLoginDialogFragment = (OperatorLoginDialogFragment) fragment;
                // The dialog is hidden, not dismissed, so the fragment stays in the fragment
                // manager. Nothing happens when it is not visible or has no dialog.
                if (operatorLoginDialogFragment.isVisible() && operatorLoginDialogFragment.getDialog() != null) {
                    operatorLoginDialogFragment.getDialog().hide();
                }
            }
        } catch (Exception e) {
            PasswordUtils.handleException();
        }
    }

    @Override
    public final void showOperatorLoginDialog(FragmentActivity fragmentActivity, Map<String, String> map) {
        try {
            if (fragmentActivity == null) {
                return;
            }
            OperatorLoginDialogFragment fragment = new OperatorLoginDialogFragment();
            // With a null or empty map, the fragment is shown with no arguments at all.
            if (!CollectionUtils.isEmptyMap(map)) {
                Bundle args = new Bundle();
                String cid = map.get("cate_page");
                String type = map.get("type");
                String phoneNo = map.get("phone_no");
                String operatorType = map.get("operatorType");
                // The phone number goes to OperatorLoginDialogCenter and OperatorLoginManager, not
                // into the fragment arguments; an empty number leaves both untouched.
                if (!TextUtils.isEmpty(phoneNo)) {
                    OperatorLoginDialogCenter.INSTANCE.setSecurityPhone(phoneNo);
                    OperatorLoginManager.getInstance(fragmentActivity).saveMaskedMobile(phoneNo);
                }
                // Keys missing from the map are stored as null arguments rather than left out.
                args.putString("cate_page", cid);
                args.putString("type", type);
                args.putString("operatorType", operatorType);
                fragment.setArguments(args);
                b_2.y("OperatorLoginDialogProviderImpl.showOperatorLoginDialog", "cid = " + cid, "type = " + type);
            }
            fragment.show(fragmentActivity.getSupportFragmentManager(), "OperatorLoginDialogFragment");
        } catch (Exception e) {
            PasswordUtils.handleException();
        }
    }

    @Override
    public final String getChinaMobileSecurityPhone() {
        String result = "";
        // Returns an empty string unless operator login is supported; otherwise it returns
        // whatever number OperatorLoginCenter holds.
        if (OperatorLoginCenter.INSTANCE.supportOperatorLogin()) {
            result = OperatorLoginCenter.INSTANCE.getPhoneNumber();
        }
        return result;
    }
}
