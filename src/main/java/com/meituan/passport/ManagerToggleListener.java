/*
 * Toggles the login page's title-bar manager button between its enter and exit labels. Each click
 * reads the current text, swaps it and reports the click. If the top fragment is a
 * MultipleRecommendFragment, the click also switches that fragment's manage mode to match.
 */
package com.meituan.passport;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.meituan.passport.login.fragment.MultipleRecommendFragment;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;

public final class ManagerToggleListener implements View.OnClickListener {

    public ManagerToggleListener(LoginActivity.ManagerMenuHandler owner) {
        activityHolder = owner;
    }

    @Override
    public final void onClick(View v) {
        Fragment fragment = Utils.getTopFragment(activityHolder.loginActivity);
        String managerText = activityHolder.loginActivity.getString(R.string.passport_menu_manager);
        String exitManagerText = Utils.getString(R.string.passport_menu_manager_exit);
        // 在管理与退出管理之间切换
        if (TextUtils.equals(activityHolder.loginActivity.titleBar.getManagerText(), managerText)) {
            activityHolder.loginActivity.titleBar.setManagerText(exitManagerText);
            // The label reported is the one shown before the click.
            LoginReporter.getInstance().reportManagerClick(fragment, managerText);
            if (fragment instanceof MultipleRecommendFragment) {
                ((MultipleRecommendFragment) fragment).setManageMode(true);
            }
        } else {
            activityHolder.loginActivity.titleBar.setManagerText(managerText);
            LoginReporter.getInstance().reportManagerClick(fragment, exitManagerText);
            if (fragment instanceof MultipleRecommendFragment) {
                ((MultipleRecommendFragment) fragment).setManageMode(false);
            }
        }
    }

    public final LoginActivity.ManagerMenuHandler activityHolder;
}
