/*
 * Runs the carrier one-tap login screen: it reads the carrier icon and type from the operator
 * plugin, then builds a presenter that loads the stored phone number and calls back
 * showPhoneNumber and the icon methods. initViews relies on presenter, operatorType and
 * tipsEnabled set in initVariables. The login button asks the presenter for a carrier token, but
 * when privacy tips are enabled the checkbox must be ticked first, or a popup appears instead. The
 * change-number button navigates to dynamic-code or password login, depending on the stored login
 * type. An optional LoginStateHelper is started in onStart, stopped in onStop and disabled while a
 * login is requested.
 */
package com.meituan.passport.mtui.login.operator;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.LinkTouchMovement;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.mtui.args.LoginArgs;
import com.meituan.passport.mtui.args.LoginBundleBuilder;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.OAuthCenter;
import com.meituan.passport.mtui.login.LoginStateHelper;
import com.meituan.passport.mtui.oauth.OAuthFragmentHelper;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.plugins.PluginStateListener;
import com.meituan.passport.sso.SsoHelper;
import com.meituan.passport.utils.DimenUtils;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.retail.v.android.R;
import com.sankuai.common.utils.NetworkUtils;
import com.sankuai.meituan.navigation.NavControllerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 中国移动登录
 */
public class MobileOperatorFragment extends BasePassportFragment implements
        View.OnClickListener,
        OperatorContract.OperatorView,
        PluginStateListener.PluginStateCallback {

    private TextView changeNumberButton;
    private ImageView operatorImage;
    private TextView phoneNumberView;
    private TextView loginButton;
    /**
     * Drawable resource id from the operator plugin; it stays 0 when no plugin is registered.
     */
    private int operatorIconRes;
    private TextView termAgreeView;
    private TextView operatorTermAgreeView;
    private OperatorContract.OperatorPresenter presenter;
    private LoginStateHelper loginHelper;
    /**
     * Read from the fragment arguments; it stays false when there are no arguments, and then
     * loginHelper is never created.
     */
    private boolean loginHelperEnabled;
    /**
     * When true, the login button only works after operatorCheckbox is ticked.
     */
    private boolean tipsEnabled;
    private LinearLayout operatorCenterTips;
    private AppCompatCheckBox operatorCheckbox;
    private View privacyTipsView;
    /**
     * Stays empty when no plugin is registered; then neither carrier text branch in initViews
     * runs, and an empty operator_type is sent with every statistics event.
     */
    private String operatorType = "";//运营商

    static {
        PaladinResources.trace("10eb195c57005271f4dadcc1f5e6a519");
    }

    @Override
    public int getLayoutId() {
        return PaladinResources.resolve(R.layout.passport_fragment_operator);
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        // The plugin is checked for null first because both the icon and the type come from it.
        if (PluginRegistry.getInstance().getOperatorPlugin() != null) {
            operatorIconRes = PluginRegistry.getInstance().getOperatorPlugin().getOperatorInfo().getIconRes();
            operatorType = PluginRegistry.getInstance().getOperatorPlugin().getOperatorType();
        }
        // This fragment is passed both as the Fragment and as the view the presenter calls back;
        // the presenter must exist before initViews calls loadPhoneNumber.
        presenter = new MobileOperatorLoginPresenter(this, this);
        if (getArguments() != null) {
            LoginArgs loginArgs = new LoginArgs(getArguments());
            loginHelperEnabled = loginArgs.isLoginHelperEnabled();
        }
        // onStart, onStop and onClick all null-check loginHelper, so leaving it null turns those
        // steps off.
        if (loginHelperEnabled) {
            loginHelper = new LoginStateHelper(this);
        }
        tipsEnabled = PassportConfig.isPrivacyTipsEnabled();
    }


    @Override
    public void initViews(final View view, Bundle savedInstanceState) {
        // One tag map is shared by the three exposure events written in this method.
        Map<String, Object> tag = new HashMap<>();
        tag.put("operator_type", operatorType);
        StatisticsWriter.writeModelViewWithParams(this, "b_uqf59186", "c_gdkxlx2v", tag);

        //第三方oauth
        if (OAuthCenter.INSTANCE.isEnabled()) {
            // An OAuth child already registered under the tag is reused, and the isAdded check
            // keeps a second copy from being added when views are built again.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("flag_fragment_oauth");
            if (fragment == null) {
                Bundle bundle = new Bundle();
                bundle.putString("arg_fragment_type", LoginRecord.LoginType.CHINA_MOBILE.getValue());
                fragment = OAuthFragmentHelper.newInstance(OAuthFragmentHelper.class, bundle);
            }
            if (!fragment.isAdded()) {
                // commitAllowingStateLoss lets the add go ahead even after the fragment state has
                // been saved, at the cost of that change being lost if the state is restored.
                getChildFragmentManager().beginTransaction().add(R.id.passport_index_other, fragment, "flag_fragment_oauth").commitAllowingStateLoss();
            }
        }
        operatorCenterTips = (LinearLayout) view.findViewById(R.id.passport_operator_center_tips);
        operatorCheckbox = (AppCompatCheckBox) view.findViewById(R.id.passport_mobile_operator_checkbox);
        privacyTipsView = view.findViewById(R.id.passport_account_privacy_tips);
        termAgreeView = (TextView) view.findViewById(R.id.passport_index_term_agree);
        operatorTermAgreeView = (TextView) view.findViewById(R.id.passport_mobile_operator_tip_term_agree);
        TextView serviceTv = (TextView) view.findViewById(R.id.passport_chinamobile_service);
        // In tips mode the center tips and checkbox are shown, and the bottom term text is made
        // INVISIBLE, so it still takes space. The service text's bottom margin becomes -30dp to
        // pull it down.
        if (tipsEnabled) {
            operatorCenterTips.setVisibility(View.VISIBLE);
            termAgreeView.setVisibility(View.INVISIBLE);
            FrameLayout index_other = (FrameLayout)view.findViewById(R.id.passport_index_other);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)serviceTv.getLayoutParams();
            // Converts dp to px; for example, density 3.0 gives a margin of -90px.
            int margin = (int) (getResources().getDisplayMetrics().density * -(30));
            layoutParams.bottomMargin = margin;
            serviceTv.setLayoutParams(layoutParams);
        } else {
            operatorCenterTips.setVisibility(View.GONE);
            termAgreeView.setVisibility(View.VISIBLE);
        }

        operatorImage = (ImageView) view.findViewById(R.id.image);
        phoneNumberView = (TextView) view.findViewById(R.id.phone_number);
        loginButton = (TextView) view.findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        StatisticsWriter.writeModelViewWithParams(this, "b_kpxy14rd", "c_lfb1eao8", tag);
        changeNumberButton = (TextView) view.findViewById(R.id.change_number);
        changeNumberButton.setOnClickListener(this);
        StatisticsWriter.writeModelViewWithParams(this, "b_group_nyuhpvw8_mv", "c_lfb1eao8", tag);

        // Bounds of 10dp by 11.5dp are set by hand, because setCompoundDrawables draws the
        // drawable with the bounds it already has.
        Drawable drawable = getResources().getDrawable(PaladinResources.resolve(R.drawable.passport_ic_chinamobile_security));
        drawable.setBounds(0, 0, DimenUtils.dp2px(getContext(), 10), DimenUtils.dp2px(getContext(), 11.5f));
        TextView securityTips = (TextView) view.findViewById(R.id.passport_mobile_security_tips);
        securityTips.setCompoundDrawables(drawable, null, null, null);

        //运营商不同的文案
        if (TextUtils.equals(operatorType, "0")) {
            serviceTv.setText(R.string.passport_china_telecom_login_tip);
            termAgreeView.setText(R.string.passport_china_telecom_term_agreed);
            operatorTermAgreeView.setText(R.string.passport_china_telecom_term_agreed);
        } else if(TextUtils.equals(operatorType, "1")) {
            serviceTv.setText(R.string.passport_china_mobile_login_tip);
            termAgreeView.setText(R.string.passport_china_mobile_term_agreed);
            operatorTermAgreeView.setText(R.string.passport_china_mobile_term_agreed);
        }
        // LinkTouchMovement makes the link spans in the term texts respond to taps, and the
        // default link color is then applied.
        termAgreeView.setMovementMethod(new LinkTouchMovement());
        SpannableHelper.applyDefaultLinkColor(termAgreeView);
        operatorTermAgreeView.setMovementMethod(new LinkTouchMovement());
        SpannableHelper.applyDefaultLinkColor(operatorTermAgreeView);

        // Called last, after the views used by showPhoneNumber have been looked up.
        presenter.loadPhoneNumber();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The helper is started and enabled only when a network is available; otherwise it stays
        // idle until the next onStart.
        if (loginHelper != null) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loginHelper.start();
                loginHelper.setEnabled(Boolean.valueOf(true));
            }
        }
    }

    @Override
    public void showPhoneNumber(String number) {
        // phoneNumberView and operatorImage are null-checked because this callback can arrive when
        // the views have not been set.
        if (phoneNumberView != null) {
            phoneNumberView.setText(number);
        }
        // If the number maps to an icon URL, the bitmap is downloaded and delivered through the
        // PluginStateCallback this fragment implements. Otherwise the plugin's static icon is
        // shown.
        String iconUrl = SsoHelper.getIconUrl(getContext(), number);
        if (!TextUtils.isEmpty(iconUrl)) {
            PluginRegistry.getInstance().getImageDownloader().downloadBitmap(iconUrl, this);
        } else if (operatorImage != null) {
            operatorImage.setImageResource(operatorIconRes);
        }

    }

    @Override
    public void onClick(View v) {
        Map<String, Object> unifyAnalysisTags = new HashMap<>();
        // Views are matched by identity against the two buttons saved in initViews; clicks on any
        // other view do nothing.
        if (v == loginButton) {
            //需要checkbox勾选后才可以登录
            if (tipsEnabled && !operatorCheckbox.isChecked()) {
                showPopupTip();
                return;
            }
            if (loginHelper != null) {
                // The helper is disabled while the token is requested; onStop and onStart enable
                // it again.
                loginHelper.setEnabled(Boolean.valueOf(false));
            }
            requestLogin(); //获取token
            StatisticsWriter.writeModelClick2(this, "b_978tvyjh", "c_gdkxlx2v");
            unifyAnalysisTags.put("operator_type", operatorType);
            StatisticsWriter.writeModelClickWithParams(this, "b_7036d6g6", "c_lfb1eao8", unifyAnalysisTags);
        } else if (v == changeNumberButton) {
            navigateToLogin();
            unifyAnalysisTags.put("operator_type", operatorType);
            StatisticsWriter.writeModelClickWithParams(this, "b_group_nyuhpvw8_mc", "c_lfb1eao8", unifyAnalysisTags);
        }
    }

    private void navigateToLogin() {
        Map<String, Object> unifyAnalysisTags = new HashMap<>();
        unifyAnalysisTags.put("operator_type", operatorType);
        // The stored account and password are passed to the next screen to prefill it.
        String currentAccount = LoginRecord.getInstance(getActivity()).getAccount();
        String currentPassword = LoginRecord.getInstance(getActivity()).getPassword();
        Bundle args = new LoginBundleBuilder().setAccount(currentAccount)
                .setPassword(currentPassword)
                .build();
        LoginRecord.LoginType loginType = LoginRecord.getInstance(getActivity()).getLoginType(true);
        // Only the DYNAMIC and ACCOUNT types navigate; any other stored type leaves the user on
        // this screen.
        switch (loginType) {
            case DYNAMIC:
                NavControllerUtils.requireNavController(getView()).navigate(LoginNavigateType.DynamicAccount.getValue(), args);
                break;
            case ACCOUNT:
                NavControllerUtils.requireNavController(getView()).navigate(LoginNavigateType.AccountPassword.getValue(), args);
                break;
        }
    }

    @Override
    public void showLoading() {
        // The dialog is placed in the child fragment manager, so it belongs to this fragment.
        ProgressDialogFragment.showDialog(getChildFragmentManager(), R.string.passport_login_loading);
    }


    /**
     * 显示弹窗文案
     */
    private void showPopupTip() {
        View contentView = LayoutInflater.from(getContext()).inflate(PaladinResources.resolve(R.layout.passport_popupwindow_bg), null);
        // The popup is 104dp by 28dp; for example, density 2.0 gives 208 by 56 px.
        PopupWindow popupWindow = new PopupWindow(contentView,
                (int) (getResources().getDisplayMetrics().density * (104)),
                (int)(getResources().getDisplayMetrics().density * (28)));
        // A -28dp offset lifts the popup by its own height, so it overlaps privacyTipsView instead
        // of sitting below it.
        int offsetY = (int)(getResources().getDisplayMetrics().density * (-28));
        // Focus and outside-touch settings are applied after the popup is shown, so update() is
        // what makes them take effect on the open window.
        popupWindow.showAsDropDown(privacyTipsView, 0,  offsetY);
        // 不获取焦点
        popupWindow.setFocusable(false);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();
    }

    private void requestLogin() {
        presenter.fetchToken();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loginHelper != null) {
            // The helper is stopped but left enabled, so a later onStart starts it again in the
            // enabled state.
            loginHelper.stop();
            loginHelper.setEnabled(Boolean.valueOf(true));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter.onDetach also drops the presenter's reference to this fragment; the null check
        // covers a fragment destroyed before initVariables ran.
        if (presenter != null) {
            presenter.onDetach();
        }
    }

    @Override
    public void showOperatorIcon() {
        // Fallback icon from the plugin's resource id, also used when showPhoneNumber finds no
        // icon URL.
        if (operatorImage != null) {
            operatorImage.setImageResource(operatorIconRes);
        }
    }

    @Override
    public void showOperatorBitmap(Bitmap bitmap) {
        if (operatorImage != null) {
            operatorImage.setImageBitmap(bitmap);
        }
    }


}
