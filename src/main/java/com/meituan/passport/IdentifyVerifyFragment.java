/*
 * Shows an identity check screen as a dialog fragment when login returns one of several error
 * codes, read from the arguments. Code 101285 switches to a register-only layout. Any other code
 * shows the account's avatar, nickname, real name, register time and masked mobile, with two
 * answer buttons. onCreate must run before onCreateView because it sets registerUiMode, which
 * picks the layout. Clicks go through clickListener either to verifyIdentity, whose request is
 * answered by IdentifySuccessCallback, or to showSignUpDialog, whose confirm button calls
 * registerAccount. showConfirmDialog builds each dialog and can leave an action code in
 * pendingActionCode for the success report.
 */
package com.meituan.passport;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.math.CommonUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.dialogs.DialogHelper;
import com.meituan.passport.pojo.IdentityMessage.AbstractDialogMsg;
import com.meituan.passport.pojo.IdentityMessage.PropertyMessage;
import com.meituan.passport.pojo.IdentityMessage.PropertyReason;
import com.meituan.passport.pojo.IdentityMessage.SignUpMessage;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.IdentifyRequest;
import com.meituan.passport.pojo.request.TicketRequest;
import com.meituan.passport.plugins.ImageCallbackAdapter;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.service.RequestAware;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.successcallback.BaseSuccessCallback;
import com.meituan.passport.utils.ActionBarHelper;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils2;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportButton;
import com.meituan.retail.v.android.R;
import com.brirotix.impl.PassportUtils;

import java.util.HashMap;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 验证身份的界面
 */
public class IdentifyVerifyFragment extends DialogFragment {

    /**
     * Zero, used as the DialogFragment style and as errorCode's default; NONE - 999, that is -999,
     * marks "no action" for pendingActionCode and action.
     */
    public static final int NONE = 0;

    /**
     * Set in onCreate only when errorCode is 101285; it picks the register-only layout and the
     * register page-view report.
     */
    public boolean registerUiMode;

    /**
     * Read from "bundle_key_code" in onCreate, defaulting to 0; the value 101320 swaps the roles
     * of the two answer buttons and takes the question text from the exception message.
     */
    public int errorCode;
    /**
     * Formatted into the sign-up dialog and the question text, where it is the part shown larger
     * and bold.
     */
    public String maskedMobile;
    public String mobile;
    /**
     * Sent, encoded, with both the identity request and the register request.
     */
    public String userTicket;
    public String countryCode;
    public String loginType;
    public String accessToken;
    public String extraToken;
    public String operator;
    public String appId;
    /**
     * Read with a default of 101159 and passed to the button-click and status reports.
     */
    public int code;
    public String action;
    public String avatarUrl;

    public ImageView avatarView;
    public TextView usernameView;
    public TextView realNameView;
    public TextView registerTimeView;
    public TextView registerTimeTagView;
    public TextView mobileInsertTagView;
    /**
     * Exposed read-only through getUserObservable.
     */
    public final PublishSubject<User> userSubject = PublishSubject.create();
    /**
     * Starts at -999, meaning no pending action; a PropertyMessage confirm sets it so
     * IdentifySuccessCallback reports a property verify success with that code.
     */
    public int pendingActionCode = NONE - 999;

    /**
     * Optional; when set, it receives the user in place of LoginUtils2.handleLoginSuccess.
     */
    public SuccessCallback userCallback;

    /**
     * Routes both answer buttons and the register button; for errorCode 101320 the first and
     * second buttons swap actions, matching the swapped labels set in onViewCreated.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.identify_first_button) {
                if (errorCode == 101320) {
                    showSignUpDialog(IdentifyVerifyFragment.this);
                } else {
                    verifyIdentity(IdentifyVerifyFragment.this);
                }
            } else if (v.getId() == R.id.identify_second_button) {
                if (errorCode == 101320) {
                    verifyIdentity(IdentifyVerifyFragment.this);
                } else {
                    showSignUpDialog(IdentifyVerifyFragment.this);
                }
            } else if (v.getId() == R.id.register_ui_btn) {
                // In the register-only layout the button calls registerAccount directly, with no
                // confirmation dialog.
                registerAccount(IdentifyVerifyFragment.this, userTicket);
                LoginReporter.getInstance().reportRegisterButtonClick(getActivity(), loginType);
            }
        }
    };

    /**
     * Removes the fragment through its activity's fragment manager, but leaves it in place when
     * there is no activity or when the host is PassportHostActivity or BindPhoneActivity.
     */
    public static void removeSelf(IdentifyVerifyFragment fragment) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (fragment.getActivity() instanceof PassportHostActivity || fragment.getActivity() instanceof BindPhoneActivity) {
            return;
        }
        FragmentTransaction tx = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        tx.remove(fragment);
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where commit would throw.
        tx.commitAllowingStateLoss();
    }

    //注册时选择 不是我的
    public static void showSignUpDialog(IdentifyVerifyFragment fragment) {
        PassportUtils.reportButtonClick(fragment.loginType, "不是我的按钮", fragment.code);
        LoginReporter.getInstance().reportIdentityAnswer("否", fragment.loginType);
        // The masked mobile is substituted into the sign-up content string resource.
        String content = String.format(Utils.getString(fragment.getContext(), R.string.passport_identity_verification_sign_up_content), fragment.maskedMobile);
        // -999 is passed as the action code, and the SignUpMessage confirm, cancel and dismiss
        // paths never read it.
        fragment.showConfirmDialog(new SignUpMessage(content), NONE - 999);
    }

    //注册时选是
    public static void verifyIdentity(IdentifyVerifyFragment fragment) {
        PassportUtils.reportButtonClick(fragment.loginType, "是我的按钮", fragment.code);
        ServiceFactory provider = CommonUtils.getPassportInstance();
        RequestAware requestService = ((NeoCommonUtils) provider).createPassportService(NetWorkServiceType.TYPE_IDENTIFY_VERIFICATION_SERVICE);
        IdentifyRequest request = new IdentifyRequest();
        request.ticket = ParamEncoder.encode(fragment.userTicket);
        request.mobile = ParamEncoder.encode(fragment.mobile);
        request.countryCode = ParamEncoder.encode(fragment.countryCode);
        request.loginType = ParamEncoder.encode(fragment.loginType);
        request.accessToken = ParamEncoder.encode(fragment.accessToken);
        request.extraToken = ParamEncoder.encode(fragment.extraToken);
        request.operator = ParamEncoder.encode(fragment.operator);
        request.appId = ParamEncoder.encode(fragment.appId);
        request.action = ParamEncoder.encode(fragment.action);

        requestService.setRequest(request);
        BaseRequestService baseService = (BaseRequestService) requestService;
        baseService.setFragment(fragment);
        // fragment.new binds the inner callback to this fragment, so it reads loginType, code,
        // action and pendingActionCode from it.
        baseService.setSuccessListener(fragment.new IdentifySuccessCallback(fragment));
        baseService.setErrorHandler(new LoginErrorHandler(fragment));
        baseService.retry();
        // Reported after retry() returns, so the "yes" answer is recorded whatever the request's
        // outcome.
        LoginReporter.getInstance().reportIdentityAnswer("是", fragment.loginType);
    }

    //注册新账号
    public static void registerAccount(IdentifyVerifyFragment fragment, String userTicket) {
        ServiceFactory provider = CommonUtils.getPassportInstance();
        RequestAware requestService = ((NeoCommonUtils) provider).createPassportService(NetWorkServiceType.TYPE_IDENTIFY_VERIFICATION);
        requestService.setRequest(new TicketRequest<>(ParamEncoder.encode(userTicket)));
        BaseRequestService baseService = (BaseRequestService) requestService;
        baseService.setFragment(fragment);
        baseService.setSuccessListener(new LoginSuccessHandler(fragment));
        baseService.setErrorHandler(new IdentifyErrorHandler(fragment));
        baseService.retry();
    }

    /**
     * True only for a LoginActivity host whose fragment tagged "identify" is visible; any other
     * activity gives false. The cast assumes that whatever sits under that tag is an
     * IdentifyVerifyFragment.
     */
    public static boolean isIdentifyShowing(Activity activity) {
        if (activity instanceof LoginActivity) {
            IdentifyVerifyFragment identifyVerifyFragment = (IdentifyVerifyFragment) ((LoginActivity) activity).getSupportFragmentManager().findFragmentByTag("identify");
            if (identifyVerifyFragment != null && identifyVerifyFragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Success handler for verifyIdentity; as an inner class it reads loginType, code, action,
     * pendingActionCode and userCallback from the enclosing fragment.
     */
    public final class IdentifySuccessCallback extends BaseSuccessCallback<User> {

        public IdentifySuccessCallback(Fragment fragment) {
            super(fragment);
        }

        /**
         * Left empty; all the handling is in onSuccessFragment.
         */
        @Override
        public void onSuccessActivity(User user, FragmentActivity activity) {
        }

        @Override
        public void onSuccessFragment(User user, Fragment fragment) {
            PassportUtils.reportButtonClick(loginType, "成功", code);
            // A property verify success is reported only when a PropertyMessage confirm has moved
            // pendingActionCode away from -999.
            if (NONE - 999 != pendingActionCode) {
                LoginReporter.getInstance().reportPropertyVerifySuccess(getActivity(), loginType, pendingActionCode);
            }
            if (logEnabled) {
                LoginReporter.getInstance().reportIdentifyStatus(getActivity(), loginType, 1, action);
            }
            if (analyticsEnabled) {
                LoginReporter.getInstance().reportVerifyResult(getActivity(), loginType, action, 1);
            }

            // Analytics on a BaseSuccessCallback user callback are turned off before it is given
            // the user.
            if (userCallback instanceof BaseSuccessCallback) {
                ((BaseSuccessCallback) userCallback).disableAnalytics();
            }
            // In PassportHostActivity the login is handled with a final flag of true and the login
            // flow is finished. In any other live activity, push is also disabled on the callback,
            // the flag is false, and removeSelf runs, which leaves the fragment in place in
            // BindPhoneActivity. With no activity, nothing after the reports runs.
            if (getActivity() instanceof PassportHostActivity) {
                if (userCallback != null) {
                    userCallback.onSuccess(user);
                } else {
                    LoginUtils2.handleLoginSuccess(user, getActivity(), 200, RecommendUserManager.getInstance().apiTypeOf(loginType), true);
                }
                LoginUtils2.finishLogin(getActivity());
            } else if (getActivity() != null) {
                if (userCallback instanceof BaseSuccessCallback) {
                    ((BaseSuccessCallback) userCallback).disablePush();
                }
                if (userCallback != null) {
                    userCallback.onSuccess(user);
                } else {
                    LoginUtils2.handleLoginSuccess(user, getActivity(), 200, RecommendUserManager.getInstance().apiTypeOf(loginType), false);
                }
                removeSelf(IdentifyVerifyFragment.this);
            }
        }
    }

    /**
     * A null message shows nothing, and an unknown message type gets empty texts and an empty tag.
     * actionCode is used only for PropertyMessage: confirm stores it in pendingActionCode and
     * reruns verifyIdentity, while close and dismiss report it.
     */
    public final void showConfirmDialog(final AbstractDialogMsg message, final int actionCode) {
        if (null == message) {
            return;
        }
        ConfirmDialog.Builder builder = ConfirmDialog.Builder.create();
        builder.setLayoutRes(R.layout.passport_fragment_privacy_agreement_dialog);
        builder.setType(3);
        // Starts empty, so an unknown message type still sets a non-null message.
        String msgText = "";
        String confirmText;
        String titleText;
        String tag;

        if (message instanceof PropertyMessage) {
            confirmText = Utils.getString(getActivity(), R.string.passport_identity_verification_property_message_confirm_btn);
            titleText = Utils.getString(getActivity(), R.string.passport_identity_verification_property_message_title);
            msgText = ((PropertyMessage) message).propertyMessage;
            tag = "passportPropertyReasonDialog";
        } else if (message instanceof PropertyReason) {
            confirmText = Utils.getString(getActivity(), R.string.passport_identity_verification_property_reason_known);
            titleText = Utils.getString(getActivity(), R.string.passport_identity_verification_property_reason_title);
            msgText = ((PropertyReason) message).propertyReason;
            tag = "passportPropertyMessageDialog";
        } else if (message instanceof SignUpMessage) {
            confirmText = Utils.getString(getActivity(), R.string.passport_identity_verification_sign_up_confirm_btn);
            titleText = Utils.getString(getActivity(), R.string.passport_identity_verification_sign_up_title);
            msgText = ((SignUpMessage) message).signUpMessage;
            tag = "passportSignUpMessageDialog";
        } else {
            confirmText = "";
            titleText = "";
            tag = "";
        }
        builder.setMessage(msgText);
        builder.setConfirmText(confirmText);
        builder.setTitle(titleText);
        builder.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message instanceof PropertyMessage) {
                    LoginReporter.getInstance().reportPropertyMessageConfirm(getActivity(), loginType, actionCode);
                    // Must be set before verifyIdentity, so the success callback sees this action
                    // code rather than -999.
                    pendingActionCode = actionCode;
                    verifyIdentity(IdentifyVerifyFragment.this);
                } else if (message instanceof PropertyReason) {
                    LoginReporter.getInstance().reportPropertyReasonConfirm(getActivity(), loginType);
                } else if (message instanceof SignUpMessage) {
                    registerAccount(IdentifyVerifyFragment.this, userTicket);
                    LoginReporter.getInstance().reportSignUpConfirm(getActivity(), loginType);
                    PassportUtils.reportButtonClick(loginType, "去注册新账号按钮", code);
                }
            }
        });
        builder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message instanceof PropertyMessage) {
                    LoginReporter.getInstance().reportPropertyMessageClose(getActivity(), loginType, actionCode);
                } else if (message instanceof PropertyReason) {
                    LoginReporter.getInstance().reportPropertyReasonClose(getActivity(), loginType);
                } else if (message instanceof SignUpMessage) {
                    LoginReporter.getInstance().reportSignUpClose(getActivity(), loginType);
                    PassportUtils.reportButtonClick(loginType, "注册新账号弹窗关闭按钮", code);
                }
            }
        });
        builder.setDismissCallback(new ConfirmDialog.DismissCallback() {
            @Override
            public void onDismiss() {
                if (message instanceof PropertyMessage) {
                    LoginReporter.getInstance().reportPropertyMessageDismiss(getActivity(), loginType, actionCode);
                } else if (message instanceof PropertyReason) {
                    LoginReporter.getInstance().reportPropertyReasonDismiss(getActivity(), loginType);
                } else if (message instanceof SignUpMessage) {
                    LoginReporter.getInstance().reportSignUpDismiss(getActivity(), loginType);
                }
            }
        });
        ConfirmDialog dialog = builder.build();
        // getActivity() must be non-null here; the dialog goes on the activity's fragment manager,
        // not the child manager.
        dialog.show(getActivity().getSupportFragmentManager(), tag);
    }

    /**
     * errorCode is read here before any view exists, because onCreateView and onViewCreated branch
     * on registerUiMode and errorCode. Codes 101320 and 101159 set the reporter's scene type,
     * which onResume sends and onDestroy clears; other codes leave it unchanged.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            errorCode = args.getInt("bundle_key_code", NONE);
            if (errorCode == 101285) {
                registerUiMode = true;
            } else if (errorCode == 101320) {
                LoginReporter.getInstance().setSceneType("确认二次放号但有混用风险");
            } else if (errorCode == 101159) {
                LoginReporter.getInstance().setSceneType("疑似二次放号");
            }
        }
        // NONE is 0, the same value as DialogFragment.STYLE_NORMAL, so the dialog keeps the normal
        // style with the PassportBase theme.
        setStyle(NONE, R.style.PassportBase);
    }

    /**
     * Inflates one of two layouts by registerUiMode and styles the toolbar from the activity's
     * ActionBarHelper style: a white background, that height, and a square back icon of the same
     * size. The title is styled and set only in the normal layout.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (registerUiMode) {
            view = inflater.inflate(R.layout.passport_fragment_identify_verify_register_ui, container, false);
        } else {
            view = inflater.inflate(R.layout.passport_fragment_identify_verify_new, container, false);
        }
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.yoda_fragment_toolbar);
        toolbar.setTitle("");
        ActionBarHelper.ActionBarStyle actionBarStyle = ActionBarHelper.getActionBarStyle(getActivity());
        toolbar.setBackground(getResources().getDrawable(android.R.color.white));
        toolbar.getLayoutParams().height = actionBarStyle.height;
        if (!registerUiMode) {
            TextView title = (TextView) toolbar.findViewById(R.id.yoda_fragment_toolbar_title);
            title.setTextColor(actionBarStyle.textColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionBarStyle.textSize);
            title.setText(R.string.passport_identity_verification_to_check_account_msg);
        }
        ImageButton icon = (ImageButton) toolbar.findViewById(R.id.yoda_fragment_toolbar_icon);
        icon.getLayoutParams().height = actionBarStyle.height;
        icon.getLayoutParams().width = actionBarStyle.height;
        icon.setImageDrawable(actionBarStyle.icon);
        icon.setOnClickListener(new BackClickListener(this));
        return view;
    }

    /**
     * Clears the scene type set in onCreate, so it does not stay on the shared LoginReporter after
     * this screen is gone.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        LoginReporter.getInstance().setSceneType(null);
    }

    /**
     * Register mode sends its own page view; otherwise the page view goes out with page_version 1
     * and the current scene type, nested under a "custom" map.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (registerUiMode) {
            LoginReporter.getInstance().reportRegisterPageView(getActivity(), loginType);
        } else {
            HashMap<String, Object> custom = new HashMap<>();
            custom.put("page_version", 1);
            custom.put("scene_type", LoginReporter.getInstance().getSceneType());
            HashMap<String, Object> valLab = new HashMap<>();
            valLab.put("custom", custom);
            StatisticsWriter.writePageView2(this, "c_group_clin2kzw", valLab);
        }
    }

    /**
     * Copies the remaining arguments into the fields and fills the views. Register mode assumes
     * the arguments exist; normal mode does nothing when they are missing, which leaves the fields
     * at their defaults.
     */
    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (registerUiMode) {
            TextView tips = view.findViewById(R.id.register_ui_tips);
            PassportButton registerBtn = view.findViewById(R.id.register_ui_btn);
            Bundle bundle = getArguments();
            loginType = bundle.getString("bundle_key_login_type", "account");
            code = bundle.getInt("bundle_key_code", 101159);
            userTicket = bundle.getString("bundle_key_user_ticket", "");
            tips.setText(bundle.getString("secondaryRegisterMessage", ""));
            // clickAction forwards to clickListener, whose register_ui_btn branch calls
            // registerAccount with the ticket read just above.
            registerBtn.setClickAction(clickAction);
            DialogHelper.dismissDialog(getFragmentManager());
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                avatarView = (ImageView) view.findViewById(R.id.identify_verify_image);
                usernameView = (TextView) view.findViewById(R.id.identify_verify_name);
                realNameView = (TextView) view.findViewById(R.id.identify_real_name);
                Button btn1 = (Button) view.findViewById(R.id.identify_first_button);
                Button btn2 = (Button) view.findViewById(R.id.identify_second_button);
                registerTimeView = (TextView) view.findViewById(R.id.identify_verify_register_time);
                registerTimeTagView = (TextView) view.findViewById(R.id.identify_verify_register_time_tag);
                mobileInsertTagView = (TextView) view.findViewById(R.id.mobile_insert_tag);

                // With 101320 the labels swap to match clickListener's swapped actions; the
                // subtitle becomes INVISIBLE, so it still takes up its space in the layout.
                if (errorCode == 101320) {
                    btn1.setText(R.string.passport_identity_verification_not_me);
                    btn2.setText(R.string.passport_identity_verification_is_me);
                    ((TextView) view.findViewById(R.id.passport_mobile_resale_subtitle)).setVisibility(View.INVISIBLE);
                }

                btn1.setOnClickListener(clickListener);
                btn2.setOnClickListener(clickListener);

                // Fallbacks for missing keys: country code "86", login type "account", code
                // 101159, action "-999", and empty strings for the rest.
                mobile = bundle.getString("mobile", "");
                userTicket = bundle.getString("bundle_key_user_ticket", "");
                countryCode = bundle.getString("bundle_key_country_code", "86");
                loginType = bundle.getString("bundle_key_login_type", "account");
                accessToken = bundle.getString("bundle_key_accessToken", "");
                extraToken = bundle.getString("bundle_key_extra_token", "");
                operator = bundle.getString("bundle_key_operator", "");
                appId = bundle.getString("bundle_key_appid_param", "");
                code = bundle.getInt("bundle_key_code", 101159);
                action = bundle.getString("bundle_key_action", String.valueOf(NONE - 999));
                bundle.getString("bundle_key_username", "");

                avatarUrl = bundle.getString("bundle_key_avatar", "");
                maskedMobile = bundle.getString("bundle_key_mask_mobile", "");
                // PassportButton instances also get clickAction, which forwards to the same
                // clickListener.
                if (btn1 instanceof PassportButton && btn2 instanceof PassportButton) {
                    ((PassportButton) btn1).setClickAction(clickAction);
                    ((PassportButton) btn2).setClickAction(clickAction);
                }
                boolean isSystemUsername = bundle.getBoolean("bundle_key_is_system_username", false);
                String userName = bundle.getString("bundle_key_username", "");
                String realName = bundle.getString("bundle_key_real_name", "");
                String registerTime = bundle.getString("bundle_key_reg_time", "");
                // The nickname row shows only for a non-empty name that is not a system username.
                // Bold starts at the fixed index 3, so the bold boundary lines up with the prefix
                // only while that prefix resource is three characters long.
                if (!isSystemUsername && !TextUtils.isEmpty(userName)) {
                    usernameView.setVisibility(View.VISIBLE);
                    String userNameStr = getActivity().getString(R.string.passport_identity_verification_nickname) + userName;
                    SpannableString content = new SpannableString(userNameStr);
                    content.setSpan(new StyleSpan(Typeface.BOLD), 3, userNameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    usernameView.setText(content);
                } else {
                    usernameView.setVisibility(View.GONE);
                }

                // Same pattern as the nickname row, with bold starting at the fixed index 5 after
                // the real-name prefix.
                if (!TextUtils.isEmpty(realName)) {
                    realNameView.setVisibility(View.VISIBLE);
                    String realNameStr = getActivity().getString(R.string.passport_identity_verification_realname) + realName;
                    SpannableString content = new SpannableString(realNameStr);
                    content.setSpan(new StyleSpan(Typeface.BOLD), 5, realNameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    realNameView.setText(content);
                } else {
                    realNameView.setVisibility(View.GONE);
                }

                // The register time tag and its value are shown or hidden together.
                if (!TextUtils.isEmpty(registerTime)) {
                    registerTimeTagView.setVisibility(View.VISIBLE);
                    registerTimeView.setVisibility(View.VISIBLE);
                    registerTimeView.setText(registerTime);
                } else {
                    registerTimeTagView.setVisibility(View.GONE);
                    registerTimeView.setVisibility(View.GONE);
                }

                // Offset of the mask in tagText. It is fixed at 3 for the formatted default
                // question. For 101320 it comes from indexOf, which gives -1 when the message
                // lacks the mask, and the check below then skips the highlight. Example: text "Is
                // 1**4 yours" with mask "1**4" gives begin 3.
                int begin = 3;
                String tagText;
                if (errorCode == 101320) {
                    tagText = bundle.getString("bundle_key_exception_msg", "");
                    if (TextUtils.isEmpty(tagText)) {
                        tagText = String.format(Utils.getGlobalString(R.string.passport_identity_verification_question_content_v2), maskedMobile);
                    }
                    begin = tagText.indexOf(maskedMobile);
                } else {
                    tagText = String.format(Utils.getString(getContext(), R.string.passport_identity_verification_question_content), maskedMobile);
                }

                // Exposure is reported only when a masked mobile is present.
                if (!TextUtils.isEmpty(maskedMobile)) {
                    PassportUtils.reportExposure(loginType, PassportUtils.getSceneName(errorCode));
                }

                SpannableString content = new SpannableString(tagText);
                // Highlights only when the mask is found and ends at or before the text end; a
                // mask at the very end is highlighted too. Example: text length 20, begin 3, an
                // 11-character mask gives span 3 to 14, and 14 <= 20.
                if (!TextUtils.isEmpty(tagText) && begin >= 0 && begin + TextUtils.getTrimmedLength(maskedMobile) <= tagText.length()) {
                    int mediumTextSize = (int) Utils.getMediumTextSize(getContext());
                    content.setSpan(new AbsoluteSizeSpan(mediumTextSize), begin, begin + TextUtils.getTrimmedLength(maskedMobile), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    content.setSpan(new StyleSpan(Typeface.BOLD), begin, begin + TextUtils.getTrimmedLength(maskedMobile), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                mobileInsertTagView.setText(content);
                // Reports the status with the code from the arguments, whereas the success
                // callback reports 1.
                LoginReporter.getInstance().reportIdentifyStatus(getActivity(), loginType, code, action);
                //set image
                if (!TextUtils.isEmpty(avatarUrl)) {
                    PluginRegistry.getInstance().getImageLoader().loadWithAdapter(avatarUrl, new AvatarLoadCallback());
                }
                DialogHelper.dismissDialog(getFragmentManager());
            }
        }
    }

    /**
     * Puts the loaded avatar into avatarView as a round bitmap sized by the bitmap's width, or the
     * default avatar drawable on failure.
     */
    public final class AvatarLoadCallback extends ImageCallbackAdapter {
        @Override
        public void onSuccess2(Bitmap bitmap) {
            avatarView.setImageBitmap(Utils.toRoundBitmap(bitmap, bitmap.getWidth()));
        }

        @Override
        public void onFailure() {
            avatarView.setImageResource(R.drawable.pic_avatar);
        }
    }

    /**
     * Exposes userSubject without its subject methods, so callers can subscribe but not emit.
     */
    public final Observable<User> getUserObservable() {
        return userSubject.asObservable();
    }

    public final void setUserCallback(SuccessCallback userCallback) {
        this.userCallback = userCallback;
    }

    /**
     * Adapter for PassportButton that forwards to clickListener; that field is declared above, so
     * it is already set when this initializer runs.
     */
    public ClickAction clickAction = new ClickAction() {

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }
    };

}
