/*
 * Fragment for the recommended-account login page: it shows a remembered account (avatar, name,
 * masked phone) and logs in with the method recorded for that account. initVariables takes the
 * bean from the arguments or from the latest stored user, shares it through the recommend-login
 * helper, reads the show type and picks a presenter. initViews then reads that same bean and type
 * to choose the layout, margins, privacy text and exposure reports. doLogin builds type-specific
 * params for the presenter, or opens the OAuth activity for types 600 and 700. Presenter results
 * come back through onSuccess and onError.
 */
package com.meituan.passport.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.android.cashier.fragment.FragmentOwnerCallback;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.dialogs.ForgetPasswordDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.login.AvatarImageCallback;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.fragment.presenter.AccountLoginPresenter;
import com.meituan.passport.login.fragment.presenter.LoginPresenter;
import com.meituan.passport.login.fragment.presenter.LoginView;
import com.meituan.passport.login.fragment.presenter.RecommendOperatorPresenter;
import com.meituan.passport.login.fragment.presenter.SmsCodePresenter;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.pojo.RecommendOauthItem;
import com.meituan.passport.pojo.request.BaseRequestParams;
import com.meituan.passport.pojo.request.PasswordLoginParams;
import com.meituan.passport.pojo.request.RecommendMobileParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.utils.CommonHornConfig;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.OperatorHelper;
import com.meituan.passport.utils.ScreenUtils;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportRoundImageView;
import com.meituan.passport.view.PwdInputView;
import com.meituan.retail.v.android.R;
import com.brirotix.impl.PassportUtils;

public class RecommendLoginFragment extends BasePassportFragment implements LoginView {
    /**
     * Account being shown; initViews checks it for null and then skips every bean-driven view
     * step, while the click actions are still set.
     */
    public RecommendBean recommendBean;
    /**
     * Show type read from the helper: 100 is password, 300/400/500 operator one-tap, 600/700 third
     * party, and any other value SMS. It selects the presenter, layout, privacy text and
     * statistics.
     */
    public int loginType;
    /**
     * True only when the bundle carried the bean key and the multi flag was set; it hides the
     * other-login link and the privacy text and switches statistics to the group events.
     */
    public boolean fromMultiple;
    /**
     * Set only for types 600 and 700, in initViews or updateOauthItem; doLogin reads its type and
     * name.
     */
    public RecommendOauthItem oauthItem;
    /**
     * Stays null for types 600 and 700, whose login bypasses the presenter.
     */
    public LoginPresenter presenter;
    //中间头像
    public PassportRoundImageView avatarView;
    //用户名称
    public TextView titleView;
    //用户手机号码
    public TextView maskPhoneView;
    //密码输入
    public PwdInputView passwordInput;
    //登录按钮
    public PassportButton loginButton;
    //错误信息展示
    public TextView errorHintView;
    //其他方式登录
    public TextView otherLoginView;
    //一键登录隐私协议
    public TextView privacyView;
    //密码
    public String password;
    //密码监听
    public LoginButtonStateListener passwordWatcher = new LoginButtonStateListener(this);

    //密码变化时记录密码并清除错误提示
    public static void onPasswordChanged(RecommendLoginFragment fragment, Editable editable) {
        // The stored text is what doLogin wraps as the password for type 100, and the hint is
        // cleared so an earlier error disappears once the user edits.
        fragment.password = editable.toString();
        TextView errorHintView = fragment.errorHintView;
        if (errorHintView != null) {
            errorHintView.setText("");
            fragment.errorHintView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_recommend;
    }

    @Override
    public final void initVariables(final Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        RecommendBean recommendBean = null;
        // The parcelable read is wrapped so that a failing bundle leaves the bean null and falls
        // through to the latest stored user.
        try {
            if (arguments != null && arguments.containsKey("key.bundle.bean")) {
                recommendBean = arguments.getParcelable("key.bundle.bean");
                // When the bean key is absent, fromMultiple keeps its default of false.
                fromMultiple = arguments.getBoolean("key.bundle.from.multi");
            }
        } catch (Exception e) {
        }
        if (recommendBean == null) {
            recommendBean = RecommendUserManager.getInstance().getLatestUser();
        }
        this.recommendBean = recommendBean;
        // The bean is handed to the shared helper before the helper's show type is read, and that
        // type then selects the presenter.
        RecommendLoginHelper.getInstance().setRecommendBean(recommendBean);
        this.loginType = RecommendLoginHelper.getInstance().getRecommendShowType();
        initPresenter();
    }

    @Override
    public void initViews(final View view, final Bundle savedInstanceState) {
        avatarView = (PassportRoundImageView) view.findViewById(R.id.avatar_image);
        titleView = (TextView) view.findViewById(R.id.avatar_title);
        maskPhoneView = (TextView) view.findViewById(R.id.mask_phone_num_text);
        passwordInput = (PwdInputView) view.findViewById(R.id.password_input_area);
        // The type name is reused for the input's error label and for both exposure reports at the
        // end.
        final String apiType = RecommendUserManager.getInstance().apiTypeName(loginType);
        passwordInput.showError(apiType, "密码", "账号密码登录");
        if (fromMultiple) {
            passwordInput.focusInput();
        }
        loginButton = (PassportButton) view.findViewById(R.id.login_button_area);
        errorHintView = (TextView) view.findViewById(R.id.input_error_hint);
        otherLoginView = (TextView) view.findViewById(R.id.layout_other_login_type);
        privacyView = (TextView) view.findViewById(R.id.privacy_agreement_message);
        // With no bean, the avatar, name, phone and type-specific layout are all left as the
        // layout file defines them.
        if (recommendBean != null) {
            //头像
            if (!TextUtils.isEmpty(recommendBean.avatarUrl)) {
                PluginRegistry.getInstance().getImageDownloader().loadWithAdapter(recommendBean.avatarUrl, new AvatarImageCallback(avatarView));
            }
            //用户名称
            if (TextUtils.isEmpty(recommendBean.userName) || recommendBean.isSystemUsername == 1) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(recommendBean.userName);
            }
            //脱敏手机号
            if (!TextUtils.isEmpty(recommendBean.phoneNum)) {
                String formatPhone = OperatorHelper.formatPhoneNumber(recommendBean.phoneNum);
                maskPhoneView.setText(formatPhone);
            }
            //类型判断，显示不同布局
            // 100 账号密码
            // 300、400、500 运营商一键登录
            // 600、700 第三方登录
            // 其他 短信登录，不显示密码输入框
            switch (loginType) {
                case 100:
                    passwordInput.requestFocus();
                    passwordInput.setVisibility(View.VISIBLE);
                    loginButton.setText(R.string.passport_password_login);
                    //密码输入监听
                    passwordInput.register(passwordWatcher);
                    break;
                case 300:
                case 400:
                case 500:
                    passwordInput.setVisibility(View.GONE);
                    loginButton.setText(R.string.passport_recommend_mobile_login);
                    break;
                case 600:
                case 700:
                    oauthItem = RecommendOauthItem.from(RecommendUserManager.getInstance().apiTypeName(loginType));
                    passwordInput.setVisibility(View.GONE);
                    //设置登录按钮icon
                    loginButton.post(new SetLoginButtonIconRunnable(this));
                    break;
                default:
                    passwordInput.setVisibility(View.GONE);
                    loginButton.setText(R.string.passport_sms_login);
                    break;
            }
            // Read after the name check above, since a visible title changes the type 100 margin.
            boolean hasTitle = titleView.getVisibility() == View.VISIBLE;
            // A non-positive screen height makes both branches fall back to fixed dp margins.
            int screenHeight = ScreenUtils.getScreenHeight(getContext());
            com.alipay.sdk.m.u.b_2.y("adJustUI", "screenHeight = " + screenHeight, "");
            ViewGroup.MarginLayoutParams maskPhoneParams = (ViewGroup.MarginLayoutParams) maskPhoneView.getLayoutParams();
            ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) loginButton.getLayoutParams();
            if (loginType == 100) {
                if (screenHeight <= 0) {
                    maskPhoneParams.topMargin = Utils.dpToPx(getContext(), 129);
                } else {
                    // For a 2000 px screen the masked number sits 400 px down with a title
                    // (2000/5) and 300 px without one (2000*3/20).
                    maskPhoneParams.topMargin = hasTitle ? screenHeight / 5 : screenHeight * 3 / 20;
                }
            } else {
                if (screenHeight <= 0) {
                    maskPhoneParams.topMargin = Utils.dpToPx(getContext(), 245);
                    buttonParams.topMargin = Utils.dpToPx(getContext(), 114);
                } else {
                    // For a 2000 px screen: 666 px for the number (integer division of 2000/3) and
                    // 280 px for the button (2000*7/50); the button margin is changed only for
                    // types other than 100.
                    maskPhoneParams.topMargin = screenHeight / 3;
                    buttonParams.topMargin = screenHeight * 7 / 50;
                }
            }
            // Only type 100 sets the input visible in the switch above, so only that type gets the
            // text-change callback.
            if (passwordInput.getVisibility() == View.VISIBLE) {
                passwordInput.setTextChangeListener(new FragmentOwnerCallback(this));
            }
        }
        // 登录按钮
        loginButton.setClickAction(new RecommendLoginClickListener(this));
        //其他方式登录点击监听
        if (fromMultiple) {
            // INVISIBLE keeps the link's space in the layout, and in this case no click listener
            // is set.
            otherLoginView.setVisibility(View.INVISIBLE);
        } else {
            otherLoginView.setOnClickListener(new RecommendLoginOtherAccountListener(this));
        }
        //隐私协议显示
        showPrivacyTerm(loginType);
        //除长按多类型外，默认单类型展示曝光统计
        if (!fromMultiple) {
            PassportUtils.reportModuleShow(
                    RecommendUserManager.getInstance().apiTypeName(loginType));
        }
        // Both exposure reports check the views' final visibility, so they must run after all the
        // layout work above.
        setupTypeView(maskPhoneView, apiType, LoginReporter.getInstance().getTypeTag(apiType));
        setupLoginButton(loginButton, apiType);
    }

    /**
     * Exposure of the account's key message (the masked number) for the type: reported only when
     * the view shows a non-empty text, as the multi-account rows do for their numbers.
     */
    public final void setupTypeView(TextView typeView, String apiType, String typeTag) {
        // A null view, a hidden view or a view with empty text reports nothing.
        if (typeView != null && typeView.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(typeView.getText())) {
            PassportUtils.reportUserKeyMsgShow(apiType, typeTag);
        }
    }

    /**
     * Exposure of the login button for the type: reported only when the button is shown.
     */
    public final void setupLoginButton(PassportButton button, String apiType) {
        if (button != null && button.getVisibility() == View.VISIBLE) {
            PassportUtils.reportLoginButton(apiType, "曝光");
        }
    }

    @Override
    public final void onSuccess(Object result) {
        //短信登录，短信发送成功，前往下一个页面
        if (result instanceof SmsRequestCode) {
            SmsRequestCode smsRequestCodeResult = (SmsRequestCode) result;
            if (isAdded()) {
                // These empty defaults remain when the presenter is not an SMS presenter, so the
                // verify page then gets an empty phone and country code.
                String mobile = "";
                String countryCode = "";
                boolean loginAuthConfirm = false;
                if (presenter instanceof SmsCodePresenter) {
                    SmsCodePresenter smsPresenter = (SmsCodePresenter) presenter;
                    // loginAuthConfirm stays false unless the params are recommend-mobile params.
                    if (smsPresenter.getMobileParams() instanceof RecommendMobileParams) {
                        loginAuthConfirm = ((RecommendMobileParams) smsPresenter.getMobileParams()).loginAuthConfirm;
                    }
                    mobile = smsPresenter.getMobileParams().mobile.getValue().number;
                    countryCode = smsPresenter.getMobileParams().mobile.getValue().countryCode;
                }
                com.alipay.sdk.m.u.b_2.y("RecommendLoginFragment.handleLoginSuccess", "mobile = " + mobile, "countryCode = " + countryCode);
                Bundle bundle = new Bundle();
                int action = smsRequestCodeResult.action;
                String requestCode = smsRequestCodeResult.value;
                // A type of 1 selects voice confirmation; any other value leaves it off.
                boolean useVoiceConfirm = smsRequestCodeResult.type == 1;
                bundle.putString("arg_phone_number", mobile);
                bundle.putString("arg_country_code", countryCode);
                // The ticket, response code, yoda result and poi id are passed as null, and the
                // voice, checkbox and first-show flags as false, for this entry into the verify
                // page.
                bundle.putString("arg_ticket", null);
                bundle.putString("arg_requestCode", requestCode);
                bundle.putString("arg_responseCode", null);
                bundle.putString("arg_yoda_result", null);
                bundle.putString("arg_poi_id", null);
                bundle.putBoolean("arg_voice_confirm", useVoiceConfirm);
                bundle.putInt("arg_action", action);
                bundle.putBoolean("arg_is_voice", false);
                bundle.putBoolean("arg_is_checkbox_checked", false);
                bundle.putBoolean("arg_is_first_show", false);
                bundle.putBoolean("loginAuthConfirm", loginAuthConfirm);
                //统一跳转页面
                Utils.navigateTo(getActivity(), LoginNavigateType.DynamicVerify.getNavigationId(), bundle);
            }
        }
    }

    @Override
    public final void onError(@NonNull final ApiException exception) {
        // Only error code 101005 is handled; every other code gets no UI response here.
        if (exception.code == 101005) {
            // With no extra message, the main message is shown in the inline hint, if both exist;
            // with an extra message, the forgot-password dialog is shown instead, with its
            // listener bound to this fragment.
            if (TextUtils.isEmpty(exception.getExtraMessage())) {
                if (errorHintView != null && !TextUtils.isEmpty(exception.getMessage())) {
                    errorHintView.setText(exception.getMessage());
                    errorHintView.setVisibility(View.VISIBLE);
                }
            } else {
                ForgetPasswordDialog dialog = new ForgetPasswordDialog();
                dialog.setListener(new RecommendLoginDialogListener(this));
                dialog.show(getFragmentManager(), "errorMessageTv");
            }
        }
    }

    public final void updateOauthItem(int loginType) {
        // Uses the same type-name mapping that initViews applies for 600 and 700.
        oauthItem = RecommendOauthItem.from(RecommendUserManager.getInstance().apiTypeName(loginType));
    }

    public final void initPresenter() {
        // Worked cases: 100 gets the account presenter, 300, 400 and 500 the operator presenter,
        // 600 and 700 none, and any other value, for example 200, the SMS presenter.
        switch (loginType) {
            case 100:
                presenter = new AccountLoginPresenter(this, this);
                break;
            default:
                switch (loginType) {
                    case 300:
                    case 400:
                    case 500:
                        presenter = new RecommendOperatorPresenter(this, this);
                        break;
                    case 600:
                    case 700:
                        //第三方登录，直接走该类型的跳转，不需要初始化Presenter
                        break;
                    default:
                        presenter = new SmsCodePresenter(this, this);
                }
                break;
        }
    }

    /**
     * 展示隐私条款
     *
     * @param loginType 推荐登录类型
     */
    public final void showPrivacyTerm(final int loginType) {
        //单条或多条，都是控制显示
        boolean notHide = CommonHornConfig.isRecommendShowAgreement();
        // With the config flag off the whole method returns, leaving the privacy view as the
        // layout defines it.
        if (!notHide) {
            return;
        }
        // The privacy text is never shown in the multi-account list, even when the flag is on.
        if (privacyView == null || fromMultiple) {
            return;
        }
        privacyView.setVisibility(View.VISIBLE);
        int stringId;
        // Only the three operator types get carrier-specific terms; every other type gets the
        // general login terms.
        switch (loginType) {
            case 300:
                stringId = R.string.passport_recommend_mobile_term;
                break;
            case 400:
                stringId = R.string.passport_recommend_telecom_term;
                break;
            case 500:
                stringId = R.string.passport_recommend_unicom_term;
                break;
            default:
                stringId = R.string.passport_recommend_login_term;
                break;
        }
        if (stringId != 0) {
            privacyView.setText(stringId);
        }
        // The link movement method makes the links in the text clickable; the secondary text color
        // is then applied to them.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableHelper.applyLinkColor(privacyView, getResources().getColor(R.color.textColorSecondary));
    }

    public final void setRecommendBean(RecommendBean recommendBean) {
        // Keeps the shared helper holding the same bean as this fragment.
        this.recommendBean = recommendBean;
        RecommendLoginHelper.getInstance().setRecommendBean(recommendBean);
    }

    public final void setLoginType(final int loginType) {
        // Only stores the type; the presenter, views and oauth item chosen earlier are not rebuilt
        // here.
        this.loginType = loginType;
    }

    public final void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public final void doLogin() {
        //上报点击登录按钮
        PassportUtils.reportLoginButton(
                RecommendUserManager.getInstance().apiTypeName(loginType), "点击");
        //置空一键登录flag
        RecommendLoginHelper.getInstance().setRecommendFlag(false);
        com.alipay.sdk.m.j.b_2.g0();
        // Third-party types need oauthItem to be set by initViews or updateOauthItem, and they
        // never touch the presenter.
        if (loginType == 600 || loginType == 700) {
            LoginHelper.startOauthActivity(this, oauthItem.type, oauthItem.name);
        } else {
            // With no presenter, nothing is sent and no click statistics are written.
            if (presenter != null) {
                final String authTicket = RecommendLoginHelper.getInstance().getTicket();
                BaseRequestParams requestParams = null;
                // Type 100 wraps the typed password and the ticket, the operator types pass null
                // params, and every other type builds a mobile from the bean's phone number.
                switch (loginType) {
                    case 100:
                        //账号密码登录
                        final PasswordLoginParams accountParams = new PasswordLoginParams();
                        accountParams.password = ParamEncoder.wrap(password);
                        accountParams.loginAuthTicket = ParamEncoder.wrap(authTicket);
                        requestParams = accountParams;
                        break;
                    case 300:
                    case 400:
                    case 500:
                    case 600:
                    case 700:
                        break;
                    default:
                        //短信登录
                        final RecommendMobileParams mobileParams = new RecommendMobileParams();
                        // recommendBean must be non-null here, since both the number and the
                        // country code are split out of its phoneNum.
                        Mobile mobile = new Mobile(Utils.getMobileNumber(recommendBean.phoneNum),
                                Utils.getCountryCode(recommendBean.phoneNum));
                        mobileParams.mobile = ParamEncoder.wrap(mobile);
                        mobileParams.loginAuthTicket = ParamEncoder.wrap(authTicket);
                        requestParams = mobileParams;
                        break;
                }
                presenter.setRequestParams(requestParams);
                presenter.login();
                //记录统计: 移动、电信、联通、短信登录
                if (fromMultiple) {
                    StatisticsWriter.writeModelClickWithParams(this, "b_group_p299y58u_mc",
                            "c_group_e84oft53", null);
                } else {
                    LoginReporter.getInstance().reportLoginClick(getActivity(), true, "-999");
                    LoginReporter.getInstance().reportLoginEvent(getActivity(), "-999", "login");
                }
            }
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        MiscMonitor.startMonitor();
        MiscMonitor.startTrace();
        // Request code 1 goes to the shared login-result handler tagged as recommend login; other
        // codes go to the base class, and the monitor and trace calls bracket both paths.
        if (requestCode == 1) {
            LoginUtils.handleActivityResult(this, LoginRecord.LoginType.RECOMMEND.getValue(), requestCode,
                    resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        MiscMonitor.stopMonitor();
        MiscMonitor.stopTrace();
    }

    @Override
    public final void onDestroy() {
        // The presenter is destroyed after the base teardown, and the activity release runs last.
        super.onDestroy();
        if (this.presenter != null) {
            presenter.destroy();
        }
        Utils.releaseActivity(getActivity());
    }

    @Override
    public void onResume() {
        // Page type 5 is set before the base resume, matching the 5 passed to reportPageShow
        // below.
        PassportUtils.updateLoginPageType(5);
        super.onResume();
        //统计
        if (fromMultiple) {
            StatisticsWriter.writePageView2(this, "c_group_e84oft53", null);
        } else {
            //多账号推荐页不在此统计
            if (this instanceof MultipleRecommendFragment) {
                return;
            }
            // The carrier code is empty when no carrier plugin is registered.
            String carrierCode = PluginRegistry.getInstance().getCarrierPlugin() != null ?
                    PluginRegistry.getInstance().getCarrierPlugin().getCarrierCode() : "";
            // The operator types 300, 400 and 500 pass carrierCode and -999 through a helper for
            // the reported value; all other types report -999 directly.
            if (loginType != 300 && loginType != 400 && loginType != 500) {
                LoginReporter.getInstance().reportPageShow(getActivity(),
                        5, -999);
            } else {
                LoginReporter.getInstance().reportPageShow(getActivity(),
                        5,
                        com.alipay.sdk.m.b.b_2.s(carrierCode, -999));
            }
        }
    }
}
