package com.meituan.passport.api;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

/**
 * The one-key login dialog module ("passport.operatorlogin.dialog" in the ServiceLoader table).
 */
public interface OperatorLoginDialogProvider {

    void showOperatorLoginDialog(FragmentActivity activity, Map<String, String> params);

    void hideOperatorLoginDialog(FragmentActivity activity);

    /** The masked phone number the operator prefetched, "" when one-key login is not offered. */
    String getChinaMobileSecurityPhone();
}
