/*
 * Navigation callback for BindPhoneActivity. Each time the destination changes, it maps the label
 * to a NavagateNode and installs a back handler for that node on the host's toolbar. It then
 * recolors the back icon and the menu text with the theme color and adds the help menu when the
 * menu is enabled. The static helpers take the listener explicitly and act on its host. One
 * handles a menu click for a node, and two handle back on the phone-input and code-input pages.
 */
package com.meituan.passport.bindphone;

import androidx.annotation.NonNull;

import com.meituan.android.pay.common.selectdialog.view.SelectDialogClickListener;
import com.meituan.android.pay.desk.payment.fragment.MultiActionClickListener;
import com.meituan.android.pay.fragment.NavigateClickListener;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.NavController;
import com.sankuai.meituan.navigation.NavControllerUtils;
import com.sankuai.meituan.navigation.common.NavDestination;

public final class NavigationListener implements NavController.Callback {
    public final BindPhoneActivity host;

    public NavigationListener(BindPhoneActivity bindPhoneActivity) {
        this.host = bindPhoneActivity;
    }

    public static void openNode(NavigationListener navigationListener, NavagateNode navagateNode) {
        BindPhoneActivity bindPhoneActivity = navigationListener.host;
        Utils.handleMenuClick(bindPhoneActivity, navagateNode, BindPhoneBaseFragment.getLoginTypeName(bindPhoneActivity.loginType));
    }

    public static void onPhoneInput(NavigationListener navigationListener, NavagateNode navagateNode) {
        BindPhoneActivity.reportBack(navigationListener.host, "短信绑定输入手机号");
        BindPhoneActivity bindPhoneActivity = navigationListener.host;
        // Uses the shared dynamic flag. Once the dialog has been shown, back goes through
        // onBackPressed, which routes by the current destination.
        if (bindPhoneActivity.dynamicRetainPending) {
            bindPhoneActivity.showRetainDialog(Utils.getString(R.string.passport_bind_phone_retain_dialog_content), Utils.getString(R.string.passport_bind_continue_login), navagateNode);
        } else {
            bindPhoneActivity.onBackPressed();
        }
    }

    public static void onDynamicCodeInput(NavigationListener navigationListener, NavagateNode navagateNode) {
        BindPhoneActivity.reportBack(navigationListener.host, "短信绑定输入验证码");
        BindPhoneActivity bindPhoneActivity = navigationListener.host;
        // Same shared flag. Once the dialog has been shown, back navigates up one destination
        // directly instead of calling onBackPressed.
        if (bindPhoneActivity.dynamicRetainPending) {
            bindPhoneActivity.showRetainDialog(Utils.getString(R.string.passport_bind_phone_retain_dialog_content_v2), Utils.getString(R.string.passport_bind_continue_wait_dynamic_code), navagateNode);
        } else {
            NavControllerUtils.requireNavController(bindPhoneActivity.fragmentContainer).navigateUp();
        }
    }

    @Override
    public final void onNavigate(@NonNull NavDestination destination) {
        NavagateNode node = NavagateNode.fromLabel(destination.getLabel().toString());
        // Branches on the enum ordinal, so reordering NavagateNode changes which back handler each
        // page gets. Ordinals 0, 1 and 2 each install their own listener, and any higher ordinal
        // leaves the previous back handler in place.
        int ordinal = node.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                this.host.toolbar.setBackImage(R.drawable.passport_actionbar_back, new MultiActionClickListener(this, node, 1));
            } else if (ordinal == 2) {
                this.host.toolbar.setBackImage(R.drawable.passport_actionbar_back, new BindPhoneBackClickListener(this, node));
            }
        } else {
            this.host.toolbar.setBackImage(R.drawable.passport_actionbar_back, new NavigateClickListener(this, node, 1));
        }
        this.host.toolbar.setBackImageColor(Utils.getThemeColor(this.host));
        this.host.toolbar.setMenuTextColor(Utils.getThemeColor(this.host));
        if (PassportUIConfig.isMenuEnabled()) {
            // The help menu is added only when enabled. Nothing here removes a menu that was set
            // earlier.
            this.host.toolbar.setMenu(R.string.passport_menu_help, new SelectDialogClickListener(this, node, 2));
        }
    }
}
