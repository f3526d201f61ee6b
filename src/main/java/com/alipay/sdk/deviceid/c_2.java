package com.alipay.sdk.deviceid;

import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.paycommon.lib.utils.FragmentUtils;

/**
 * The host app's start times, and the ways a pay step's fragment is opened on the pay page with
 * the pay answer it shows (its "bankInfo" argument). The shrinker moved this app class into a
 * library package.
 */
public final class c_2 {

    private c_2() {
    }

    /** The wall-clock time the host app's process started, in milliseconds. */
    public static long O() {
        return System.currentTimeMillis() - (SystemClock.uptimeMillis() - Process.getStartUptimeMillis());
    }

    /** Inside the standard cashier: the step opens over the cashier's page. */
    public static void e(FragmentActivity activity, Fragment fragment, BankInfo bankInfo) {
        FragmentUtils.addFragment(activity, withBankInfo(fragment, bankInfo));
    }

    /** On the pay page: the step slides in over the current one. */
    public static void k0(FragmentActivity activity, Fragment fragment, BankInfo bankInfo) {
        FragmentUtils.addFragmentWithAnim(activity, withBankInfo(fragment, bankInfo));
    }

    /** On the pay page: the step takes the current one's place. */
    public static void l0(FragmentActivity activity, Fragment fragment, BankInfo bankInfo) {
        FragmentUtils.replaceFragment(activity, withBankInfo(fragment, bankInfo));
    }

    private static Fragment withBankInfo(Fragment fragment, BankInfo bankInfo) {
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putSerializable("bankInfo", bankInfo);
        fragment.setArguments(args);
        return fragment;
    }
}
