/*
 * Routes the two row actions of the multiple-recommend list. actionType 1, the login button, has
 * two outcomes: type 100 navigates to the single recommend login screen with the bean, and any
 * other type logs in directly in the fragment. Any other actionType opens a non-cancelable confirm
 * dialog to remove the saved account. Its confirm button deletes the user, drops the row and shows
 * a toast, and both buttons report their click.
 */
package com.meituan.passport.login.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils2;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.brirotix.impl.PassportUtils;

public final class RecommendItemActionListener implements RecommendUserAdapter.OnRecommendItemClickListener {
    public final MultipleRecommendFragment fragment;

    /**
     * Called from RecommendUserAdapter's view holder with the row position, 1 for login or 2 for
     * delete, the row's bean and the row's computed show type.
     */
    public final void onItemAction(int position, int actionType, RecommendBean bean, int loginType) {
        FragmentActivity activity = this.fragment.getActivity();
        // A null bean or a detached fragment with no activity makes the whole call a no-op.
        if (bean != null && activity != null) {
            // The bean and type are stored on the fragment first, so the login and reporting code
            // below reads the clicked row's values through fragment.loginType.
            this.fragment.setRecommendBean(bean);
            this.fragment.setLoginType(loginType);
            if (actionType == 1) {
                RecommendLoginFragment recommendLoginFragment = this.fragment;
                int currentType = recommendLoginFragment.loginType;
                // currentType is read back from the field just set, so it equals loginType. For
                // example, 100 navigates away, 600 or 700 update the oauth item and then log in,
                // and any other type logs in directly.
                if (currentType == 100) {
                    PassportUtils.reportLoginButton(RecommendUserManager.getInstance().apiTypeName(this.fragment.loginType), "点击");
                    LoginReporter.getInstance().reportLoginEvent(this.fragment.getActivity(), true, "-999");
                    LoginReporter.getInstance().reportLoginResult(this.fragment.getActivity(), "-999", "login");
                    // The bundle carries the bean and a from-multi flag of true for the
                    // RecommendLogin navigation target.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key.bundle.bean", bean);
                    bundle.putBoolean("key.bundle.from.multi", true);
                    Utils.navigateTo(this.fragment.getActivity(), LoginNavigateType.RecommendLogin.getNavigationId(), bundle);
                    return;
                }
                if (currentType == 600 || currentType == 700) {
                    recommendLoginFragment.updateOauthItem(currentType);
                }
                // initPresenter runs before doLogin on each direct login, after the type and oauth
                // item are already set.
                this.fragment.initPresenter();
                this.fragment.doLogin();
                return;
            }
            // Texts and label are captured as effectively final locals, so the dialog's click
            // handlers report the values from when the dialog opened even if the fragment's type
            // changes later.
            String cancelText = this.fragment.getString(R.string.passport_cancel);
            String confirmText = this.fragment.getString(R.string.passport_confirm);
            String label = LoginReporter.getInstance().getLabelForType(this.fragment.loginType);
            LoginReporter.getInstance().reportDeleteDialog(this.fragment.getActivity(), label);
            ConfirmDialog.Builder builder = ConfirmDialog.Builder.create();
            builder.setTitle("确定移除此登录记录吗？");
            builder.hideTitle();
            builder.setButton2Text(cancelText);
            builder.setButton2Listener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LoginReporter.getInstance().reportDialogClick(RecommendItemActionListener.this.fragment.getActivity(), cancelText, label);
                }
            });
            builder.setButton3Text(confirmText);
            builder.setButton3Listener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LoginReporter.getInstance().reportDialogClick(RecommendItemActionListener.this.fragment.getActivity(), confirmText, label);
                    // bean and position are also captured from when the dialog opened. removeItem
                    // ignores a position that has become out of range.
                    RecommendUserManager.getInstance().deleteRecommendUser(bean.userId);
                    RecommendItemActionListener.this.fragment.adapter.removeItem(position);
                    // If the last row is gone, it falls back to normal login. Otherwise, when the
                    // removed type passes isServerErrorCode, the privacy term is reset with -999
                    // and hidden.
                    if (RecommendItemActionListener.this.fragment.adapter.getItemCount() == 0) {
                        RecommendLoginHelper.getInstance().jumpToNormalLogin(RecommendItemActionListener.this.fragment.getActivity());
                    } else if (LoginUtils2.isServerErrorCode(loginType)) {
                        RecommendItemActionListener.this.fragment.showPrivacyTerm(-999);
                        RecommendItemActionListener.this.fragment.privacyView.setVisibility(View.INVISIBLE);
                    }
                    ToastUtils2.showToast(RecommendItemActionListener.this.fragment, RecommendItemActionListener.this.fragment.getActivity(), "移除成功");
                }
            });
            builder.setStyle(2);
            builder.setLayoutResId(R.layout.passport_fragment_privacy_agreement_dialog);
            builder.setFullScreen();
            ConfirmDialog triggerDialog = builder.build();
            // setCancelable(false) blocks back-press and outside-touch dismissal, so the user must
            // answer with one of the two buttons.
            triggerDialog.setCancelable(false);
            triggerDialog.show(activity.getSupportFragmentManager(), "managerDialog");
        }
    }

    public RecommendItemActionListener(MultipleRecommendFragment multipleRecommendFragment) {
        this.fragment = multipleRecommendFragment;
    }
}
