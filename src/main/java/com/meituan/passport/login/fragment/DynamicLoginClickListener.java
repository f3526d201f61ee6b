/*
 * Click handler for the dynamic login entry on MobileIndexFragment. It reports the tap, then
 * checks consent. If no privacy check is needed or the checkbox is ticked, login proceeds and is
 * reported as allowed. Otherwise the attempt is reported as refused and the privacy tip is shown.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.StatisticsWriter;
import com.brirotix.impl.PassportUtils;

import java.util.Objects;

public final class DynamicLoginClickListener implements ClickAction {
    public final MobileIndexFragment fragment;

    @Override
    public final void onClick(View view) {
        MobileIndexFragment mobileIndexFragment = this.fragment;
        boolean flag = MobileIndexFragment.FLAG;
        Objects.requireNonNull(mobileIndexFragment);
        // The tap is reported before the privacy check, so it is counted whether or not login goes
        // ahead.
        PassportUtils.reportLoginButton("dynamic", "点击");
        // The checkbox is consulted only when needPrivacyCheck is true; without that flag the
        // click always proceeds.
        if (!mobileIndexFragment.needPrivacyCheck || mobileIndexFragment.privacyCheckbox.isChecked()) {
            mobileIndexFragment.onPrivacyAccepted();
            LoginReporter.getInstance().reportLoginEvent(mobileIndexFragment.getActivity(), true, "短信-语音验证码登录");
            StatisticsWriter.writeModelClick2(mobileIndexFragment.getParentFragment(), "b_i7df8i62", "c_hvcwz3nv");
            return;
        }
        // Reached only when consent is missing: the event is reported with false and no login
        // starts.
        LoginReporter.getInstance().reportLoginEvent(mobileIndexFragment.getActivity(), false, "短信-语音验证码登录");
        mobileIndexFragment.showPrivacyTip();
    }

    public DynamicLoginClickListener(MobileIndexFragment mobileIndexFragment) {
        this.fragment = mobileIndexFragment;
    }
}
