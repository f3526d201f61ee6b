/*
 * Shows the one-key operator login as a bottom dialog and drives it through
 * MobileOperatorLoginPresenter. onCreate reads the page arguments and sets the carrier flag.
 * onViewCreated binds the views, settles the operator code from the plugin provider or the
 * argument backup, and picks the agreement text. It then creates the presenter and asks it to load
 * the security phone. Login is triggered only while the agreement box is checked; otherwise the
 * agreement text shakes and TipAnimationListener shows a tip popup. The ProxyView methods show the
 * number, portrait, loading, toasts and failure dialogs.
 */
package com.meituan.passport.onekeylogin.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.ptexperience.msi.ShowFeedBackCallback;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.LinkTouchMovement;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.dialogs.BottomDialogFragment;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.dialogs.DialogHelper;
import com.meituan.passport.login.fragment.presenter.ProxyView;
import com.meituan.passport.onekeylogin.MobileOperatorLoginPresenter;
import com.meituan.passport.onekeylogin.OperatorLoginManager;
import com.meituan.passport.plugins.ImageCallbackAdapter;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.IdentifyVerifyFragment;
import com.meituan.passport.sso.SsoHelper;
import com.meituan.passport.utils.ActionBarHelper;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.OperatorHelper;
import com.meituan.passport.utils.ScreenUtils;
import com.meituan.passport.view.PassportButton;
import com.meituan.retail.v.android.R;
import com.brirotix.impl.PassportUtils;

public class OperatorLoginDialogFragment extends BottomDialogFragment implements ProxyView {
    public static final int INITIAL_STATE = 0;
    /**
     * Page id read from the "cate_page" argument. It decides the carrier flag and is reported
     * along with loginType.
     */
    public String cid;
    public String loginType;
    /**
     * Captured in onCreate. Most handlers act only when it is a LoginActivity, and
     * AgreementClickListener needs it non-null.
     */
    public FragmentActivity hostActivity;
    public CheckBox agreementCheckBox;
    public LinearLayout checkboxArea;
    public LinearLayout checkboxAgreementParent;
    public TextView privacyAgreementText;
    /**
     * Stays 0 when the operator code is not "0", "1" or "2", so the layout's own agreement text is
     * kept.
     */
    public int privacyAgreementTextRes;
    public ImageView portraitView;
    public View agreementTipView;
    public PassportButton loginButton;
    public TextView otherLoginText;
    public TextView phoneNumberText;
    /**
     * Fallback portrait used when no portrait URL exists or the image load fails. Assigned in
     * onViewCreated.
     */
    public int defaultPortraitRes;
    public PopupWindow tipPopup;
    /**
     * A negative value means the tip offset has not been computed yet. TipAnimationListener fills
     * it in once and reuses it afterwards.
     */
    public int tipOffsetX = -1;
    
    /**
     * Set in onViewCreated and used by every click handler to turn the operator code into a
     * channel string, so those handlers rely on onViewCreated having run.
     */
    public OperatorLoginManager analyticsProvider;
    /**
     * Operator code compared against "0", "1" and "2". It stays null if there is neither a plugin
     * provider nor a backup value.
     */
    public String operator;
    /**
     * Read from the "operatorType" argument and used only when no operator provider plugin is
     * registered.
     */
    public String operatorTypeBackup;

    public MobileOperatorLoginPresenter loginPresenter;
    
    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Installs the back key handler before the layout is inflated, so getDialog() must already
        // return the dialog at this point.
        getDialog().setOnKeyListener(new OperatorLoginDialogOnKeyListener());
        return inflater.inflate(R.layout.passport_fragment_operator_login_dialog, container, false);
    }
    
    @Override
    public final void onOverlayClicked() {
        // Without a host activity an overlay tap does nothing. Close actions are reported as 0 for
        // the close button, 1 for the overlay and 2 for the back key.
        if (hostActivity == null) {
            return;
        }
        LoginReporter.getInstance().reportCloseAction(hostActivity, 1);
        dismissAndGoBack();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        // Arguments are parsed before the page report so that cid and loginType are filled in.
        // Both stay null when there are no arguments.
        parseArguments(getArguments());
        LoginReporter.getInstance().reportPageArgs(cid, loginType);
    }
    
    private void parseArguments(final Bundle args) {
        if (args != null) {
            cid = args.getString("cate_page");
            loginType = args.getString("type");
            operatorTypeBackup = args.getString("operatorType");
        }
        com.alipay.sdk.m.u.b_2.y("OperatorLoginDialogFragment.parseArguments", "cid = " + cid, ",type = " + loginType + ",operatorTypeBackup = " + operatorTypeBackup);
        // An empty or missing cid leaves the carrier flag at whatever value it already had.
        if (!TextUtils.isEmpty(cid)) {
            // 这几个 cid 的 carrier 为 0，其余为 1
            if (TextUtils.equals("c_group_htprgnei", cid)||
                    TextUtils.equals("c_group_h8tgwbjm", cid) ||
                    TextUtils.equals("c_ozo3qpt", cid)) {
                OperatorHelper.setCarrier("0");
            } else {
                OperatorHelper.setCarrier("1");
            }
            com.alipay.sdk.m.u.b_2.y("OperatorLoginDialogFragment.parseArguments", "cidType = " + OperatorHelper.getCarrier(), "");
        }
    }
    
    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before any listener below can fire, because each listener reads the
        // channel from it.
        analyticsProvider = OperatorLoginManager.getInstance(PageRenderUtils.getAppContext());
        defaultPortraitRes = R.drawable.pic_avatar;
        ImageView closeView = (ImageView) view.findViewById(R.id.operator_login_dialog_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Close taps are ignored unless the host is a LoginActivity.
                if (hostActivity instanceof LoginActivity) {
                    LoginReporter.getInstance().reportCloseAction(hostActivity, 0);
                    PassportUtils.reportBackButtonDefault("关闭", com.meituan.passport.utils.OperatorHelper.getOperatorTag(operator));
                    dismissAndGoBack();
                }
            }
        });
        portraitView = (ImageView) view.findViewById(R.id.operator_login_dialog_portrait);
        agreementTipView = view.findViewById(R.id.operator_login_dialog_agreement_tips);
        checkboxAgreementParent = (LinearLayout) view.findViewById(R.id.operator_login_dialog_checkbox_agreement_parent);
        privacyAgreementText = (TextView) view.findViewById(R.id.operator_login_dialog_privacy_agreement);
        loginButton = (PassportButton) view.findViewById(R.id.operator_login_dialog_operator_login);
        loginButton.setClickAction(new ClickAction() {

            @Override
            public void onClick(View view) {
                PassportUtils.reportLoginButton(analyticsProvider.getOperatorChannel(operator), "点击");
                // A missing or unchecked box never reaches the presenter and only produces the
                // shake and tip feedback.
                if (agreementCheckBox != null && agreementCheckBox.isChecked()) {
                    if (loginPresenter != null) {
                        loginPresenter.triggerLogin();
                    }
                    LoginReporter.getInstance().reportAgreementCheck(hostActivity, true, com.meituan.passport.utils.OperatorHelper.getOperatorTag(operator));
                } else {
                    if (agreementTipView != null && privacyAgreementText != null) {
                        Animation agreementAnimation = AnimationUtils.loadAnimation(OperatorLoginDialogFragment.this.getContext(), R.anim.passport_translate_checkbox_shake);
                        // The listener shows the tip popup anchored at agreementTipView when the
                        // shake ends.
                        agreementAnimation.setAnimationListener(new TipAnimationListener(OperatorLoginDialogFragment.this, agreementTipView));
                        privacyAgreementText.startAnimation(agreementAnimation);
                    }
                    LoginReporter.getInstance().reportAgreementCheck(hostActivity, false, com.meituan.passport.utils.OperatorHelper.getOperatorTag(operator));
                }
            }
        });
        otherLoginText = (TextView) view.findViewById(R.id.operator_login_dialog_other_login);
        otherLoginText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gotoOtherLogin(OperatorLoginDialogFragment.this);
                    
                PassportUtils.reportSwitchLoginTypeButton(analyticsProvider.getOperatorChannel(operator), "其他方式登录");
            }
        });
        // The cast requires the link's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams otherLoginLayoutParams = (RelativeLayout.LayoutParams) otherLoginText.getLayoutParams();
        int bottomHeight = ScreenUtils.getNavigationBarHeight(hostActivity);
        // Negative navigation bar heights are clamped to 0. For example, a 16 px margin with a 48
        // px bar becomes 64 px, which keeps the link above the bar.
        bottomHeight = bottomHeight < 0 ? 0 : bottomHeight;
        otherLoginLayoutParams.bottomMargin = otherLoginLayoutParams.bottomMargin + bottomHeight;
        otherLoginText.setLayoutParams(otherLoginLayoutParams);
        phoneNumberText = (TextView) view.findViewById(R.id.operator_login_dialog_phone_number_content);
        agreementCheckBox = (CheckBox) view.findViewById(R.id.operator_login_dialog_checkbox);
        AgreementClickListener agreementListener = new AgreementClickListener();
        // One listener serves the checkbox and either the whole checkbox area or the
        // checkbox-and-agreement parent, depending on config. That listener tells the cases apart
        // by view type.
        agreementCheckBox.setOnClickListener(agreementListener);
        checkboxArea = (LinearLayout) view.findViewById(R.id.operator_login_dialog_checkbox_area);
        if (PassportConfig.isCheckboxAreaEnabled()) {
            checkboxArea.setOnClickListener(agreementListener);
        } else {
            checkboxAgreementParent.setOnClickListener(agreementListener);
        }

        // The plugin provider takes precedence, and the argument backup is used only if it is
        // non-empty.
        if (PluginRegistry.getInstance().getOperatorProvider() != null) {
            operator = PluginRegistry.getInstance().getOperatorProvider().getOperatorType();
        } else if (!TextUtils.isEmpty(operatorTypeBackup)) {
            operator = operatorTypeBackup;
        }
        // Each recognized code reports its module show and selects matching agreement text.
        if (TextUtils.equals(operator, "0")) {
            PassportUtils.reportModuleShow("china_tele");
            privacyAgreementTextRes = R.string.passport_login_privacy_agreement_agreed_telecom;
        } else if (TextUtils.equals(operator, "1")) {
            PassportUtils.reportModuleShow("china_mobile");
            privacyAgreementTextRes = R.string.passport_login_privacy_agreement_agreed_chinamobile;
        } else if (TextUtils.equals(operator, "2")) {
            PassportUtils.reportModuleShow("china_unicom");
            privacyAgreementTextRes = R.string.passport_login_privacy_agreement_agreed_china_unicom;
        }
        if (privacyAgreementTextRes != 0) {
            privacyAgreementText.setText(privacyAgreementTextRes);
        }
        // Makes the links in the agreement text clickable. Link taps go to a callback built with
        // the operator channel.
        LinkTouchMovement movement = new LinkTouchMovement();
        privacyAgreementText.setMovementMethod(movement);
        SpannableHelper.applyDefaultLinkColor(privacyAgreementText);
        String operatorChannel = analyticsProvider.getOperatorChannel(operator);
        movement.setListener(new ShowFeedBackCallback(operatorChannel));
        if (agreementCheckBox != null) {
            agreementCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(OperatorLoginDialogFragment.this, operatorChannel));
        }
        // The presenter is created only after every view is bound, and it receives this fragment
        // as both of its constructor arguments.
        loginPresenter = new MobileOperatorLoginPresenter(this, this);
        loginPresenter.loadSecurityPhone();
        com.alipay.sdk.m.u.b_2.y("OperatorLoginDialogFragment.onViewCreated", "", "");
        AppUtils.reportOperatorLoginDialogSuccess(cid, loginType);
        // The phone show report fires only if the number text is already visible and non-empty at
        // this point.
        reportLoginButtonShowAnalytics(operatorChannel);
        reportSecurityPhoneShowAnalytics();
    }
    
    private void reportSecurityPhoneShowAnalytics() {
        String clickInfoStr;
        if (phoneNumberText != null && phoneNumberText.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(phoneNumberText.getText())) {
                return;
            }
            String operatorChannel = analyticsProvider.getOperatorChannel(operator);
            LoginReporter loginReporter = LoginReporter.getInstance();
            clickInfoStr = loginReporter.getClickInfo(operatorChannel);
            PassportUtils.reportUserKeyMsgShow(operatorChannel, clickInfoStr);
        }
    }
    
    private void reportLoginButtonShowAnalytics(String operatorChannel) {
        if (loginButton != null && loginButton.getVisibility() == View.VISIBLE) {
            PassportUtils.reportLoginButton(operatorChannel, "曝光");
        }
    }

    public static void reportAgreementClick(String channelId) {
        PassportUtils.reportPrivacyCheckboxLinkButton(channelId, "弹窗", "点击协议", false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Dialog 上返回键监听
     */
    public final class OperatorLoginDialogOnKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts only on the back key release. Returning false for every key leaves the event
            // unconsumed, so normal dialog key handling still sees it.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                LoginReporter.getInstance().reportCloseAction(hostActivity, 2);
                dismissAndGoBack();
            }
            com.alipay.sdk.m.u.b_2.y("OperatorLoginDialogFragment.OperatorLoginDialogOnKeyListener.onKey", "", "");
            return false;
        }
    }

    /**
     * Loads the portrait into portraitView. A failed load falls back to defaultPortraitRes, and a
     * null view skips both outcomes.
     */
    public final class PortraitLoadCallback extends ImageCallbackAdapter {
        @Override
        public final void onSuccess2(Bitmap bitmap) {
            if (portraitView != null) {
                portraitView.setImageBitmap(bitmap);
            }
        }

        @Override
        public final void onFailure() {
            if (portraitView != null) {
                portraitView.setImageResource(defaultPortraitRes);
            }
        }
    }

    /**
     * 复选框点击事件监听
     */
    public final class AgreementClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            // For a click on the CheckBox itself, isChecked already reflects the toggled state
            // here. prevCheckState is the true pre-click state only in the branch below.
            if (agreementCheckBox == null) {
                return;
            }
            //点击前的状态
            boolean prevCheckState = agreementCheckBox.isChecked();
            // Area or parent clicks do not toggle the box, so it is flipped by hand and reported
            // here. For example, an unchecked box tapped via the area becomes checked and is
            // reported as checked.
            if (!(view instanceof CompoundButton)) {
                //如果不是 checkbox 原生的点击状态，需要修正状态
                agreementCheckBox.setChecked(!prevCheckState);
                PassportUtils.reportPrivacyCheckboxLinkButton(analyticsProvider.getOperatorChannel(operator), "弹窗", !prevCheckState ? "勾选协议" : "取消勾选协议", false);
            }
            // The message describes the state after the click has been applied, and it needs
            // hostActivity to be non-null.
            String message = hostActivity.getResources().getString(R.string.passport_operator_login_dialog_checkbox_uncheck);
            if (agreementCheckBox.isChecked()) {
                message = hostActivity.getResources().getString(R.string.passport_operator_login_dialog_checkbox_check);
            }
            LoginReporter.getInstance().reportCheckboxChange(hostActivity, message, analyticsProvider.getOperatorChannel(operator));
        }
    }

    public static void gotoOtherLogin(OperatorLoginDialogFragment fragment) {
        // Does nothing unless the host is a LoginActivity. The marker string is stored before back
        // navigation is triggered.
        if (fragment.hostActivity instanceof LoginActivity) {
            ParamStore.getInstance().setString("operator_login_dialog_to_other");
            ((LoginActivity) fragment.hostActivity).onBackPressed();
            OperatorHelper.reportOtherDialog(fragment.hostActivity);
            StatisticsWriter.writeModelClick2(fragment, "b_group_01zfvewt_mc", "c_edycunb");
            com.alipay.sdk.m.u.b_2.y("OperatorLoginDialogFragment.gotoOtherLogin", "", "");
        }
    }

    public final void showTipPopup(View anchorView, int offsetPixel) {
        Context context = getContext();
        // Without a context no popup is shown.
        if (context == null) {
            return;
        }
        View popupContainer = LayoutInflater.from(context).inflate(R.layout.passport_operator_login_dialog_popupwindow_bg, null);
        // Below API 23 the container background is removed and a drawable is set on the popup
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            popupContainer.setBackground(null);
        }
        // A new 93 by 28 dp popup is created on every call and replaces the stored reference.
        tipPopup = new PopupWindow(popupContainer, Utils.dpToPx(context, 93.0F), Utils.dpToPx(context, 28.0F));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Drawable drawable = getResources().getDrawable(R.drawable.passport_operator_login_dialog_tip_bg);
            tipPopup.setBackgroundDrawable(drawable);
        }
        // The negative y offset equals the popup height, so the popup's bottom lines up with the
        // anchor's bottom edge instead of hanging below it.
        tipPopup.showAsDropDown(anchorView, offsetPixel, -Utils.dpToPx(context, 28.0F));
        tipPopup.setFocusable(false);
        tipPopup.setOutsideTouchable(true);
        // Focusable and outside-touch settings changed after showing take effect only through
        // update().
        tipPopup.update();
    }

    @Override
    public final void showLoading() {
        // The loading dialog lives in the child fragment manager and is shown only while this
        // fragment is attached.
        if (isAdded() && getActivity() != null) {
            DialogHelper.showLoadingDialog(getChildFragmentManager(), R.string.passport_login_loading);
        }
    }

    @Override
    public final void dismissLoading() {
        if (isAdded() && getActivity() != null) {
            DialogHelper.dismissLoadingDialog(getChildFragmentManager());
        }
    }

    @Override
    public final void showToast(int toastMessageId) {
        if (getActivity() != null) {
            ToastUtils2.createToast(getActivity(), toastMessageId).show();
        }
    }

    @Override
    public final void showWarning(final String phoneNumber) {
        // Numbers that are empty or shorter than 11 characters leave the number text and portrait
        // unchanged.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {
            phoneNumberText.setText(OperatorHelper.formatPhoneNumber(phoneNumber));
            String portraitUrl = SsoHelper.getPortraitUrl(getContext(), phoneNumber);
            // A known portrait URL is loaded asynchronously; otherwise the default portrait is set
            // right away.
            if (!TextUtils.isEmpty(portraitUrl)) {
                PluginRegistry.getInstance().getImageLoader().loadWithAdapter(portraitUrl, new PortraitLoadCallback());
            } else if (portraitView != null) {
                portraitView.setImageResource(defaultPortraitRes);
            }
        }
    }

    /**
     * 返回到触发此弹框的页面
     */
    public final void dismissAndGoBack() {
        // The dismiss animation always starts, but the back press also happens only for a
        // LoginActivity whose display type is 3.
        startDismissAnimation();
        FragmentActivity activity = getActivity();
        if (activity instanceof LoginActivity && ActionBarHelper.getDisplayType() == 3) {
            ((LoginActivity) activity).onBackPressed();
        }
    }

    @Override
    public final void handleLoginFail(String errorMessage, int code) {
        // Failures whose message contains "operator_login_identify" are ignored entirely.
        if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("operator_login_identify")) {
            return;
        }
        boolean isActivityAvailable = isAdded() && getActivity() != null;
        if (isActivityAvailable) {
            String defaultErrorMessage = getResources().getString(R.string.passport_operator_login_dialog_text);
            boolean identifyFragmentVisible = false;

            // 身份验证页可见时，失败后不隐藏本弹窗
            FragmentActivity hostActivity = this.hostActivity;
            if (hostActivity instanceof LoginActivity) {
                LoginActivity loginActivity = (LoginActivity) hostActivity;
                // Looks up the identify page by the "identify" tag. If it is visible, this dialog
                // stays shown after a failure.
                Fragment fragment = (IdentifyVerifyFragment) loginActivity.getSupportFragmentManager().findFragmentByTag("identify");
                if (fragment != null && fragment.isVisible()) {
                    identifyFragmentVisible = true;
                }
            }

            // An empty message is replaced by the default text before any branch uses it.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = defaultErrorMessage;
            }
            // 101222 offers retry, which calls triggerLogin again, or switching to another login
            // method, and it always shows the message text.
            if (code == 101222) {
                ConfirmDialog.Builder commonDialogBuilder = ConfirmDialog.Builder.create();
                commonDialogBuilder.setMessage(errorMessage);
                commonDialogBuilder.setPositiveText(getResources().getString(R.string.passport_operator_login_dialog_retry));
                commonDialogBuilder.setNegativeText(getResources().getString(R.string.passport_operator_login_dialog_other_login));
                commonDialogBuilder.setPositiveListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        if (loginPresenter != null) {
                            loginPresenter.triggerLogin();
                        }
                    }
                });
                commonDialogBuilder.setNegativeListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        gotoOtherLogin(OperatorLoginDialogFragment.this);
                    }
                });
                ConfirmDialog commonDialog = commonDialogBuilder.build();
                commonDialog.show(getActivity().getSupportFragmentManager(), "OperatorLoginDialogFragment.fail");
                if (!identifyFragmentVisible && getDialog() != null) {
                    getDialog().hide();
                }
            } else if (code != 101190 && code != 101157) {
                // 101190、101157 不弹窗；只有这几种错误码展示服务端文案
                String dialogMessage = code == 101144 || code == 101116 || code == 101223
                        ? errorMessage : defaultErrorMessage;

                ConfirmDialog.Builder commonDialogBuilder = ConfirmDialog.Builder.create();
                commonDialogBuilder.setMessage(dialogMessage);
                commonDialogBuilder.setPositiveText(getResources().getString(R.string.passport_operator_login_dialog_other_login));
                commonDialogBuilder.setNegativeText(getResources().getString(R.string.passport_operator_login_dialog_cancel));
                commonDialogBuilder.setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        gotoOtherLogin(OperatorLoginDialogFragment.this);
                    }
                });
                // The flag is reassigned above, so the anonymous listener needs a final copy to
                // capture it.
                final boolean identifyVisible = identifyFragmentVisible;
                commonDialogBuilder.setNegativeListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FragmentActivity activity = OperatorLoginDialogFragment.this.hostActivity;
                        // Goes back only from a LoginActivity, and not when the identify page was
                        // visible at the time of the failure.
                        if (activity instanceof LoginActivity) {
                            if (identifyVisible) {
                                // 身份验证页可见时不返回
                                return;
                            }
                            ((LoginActivity) activity).onBackPressed();
                        }
                    }
                });
                ConfirmDialog commonDialog = commonDialogBuilder.build();
                commonDialog.show(getActivity().getSupportFragmentManager(), "OperatorLoginDialogFragment.fail");
                if (!identifyFragmentVisible && getDialog() != null) {
                    getDialog().hide();
                }
            }
        }
    }
}
