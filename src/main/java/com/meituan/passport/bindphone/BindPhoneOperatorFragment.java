/*
 * Shows the device's own number for one-tap binding through the operator plugin, behind an
 * agreement checkbox that must be ticked first. In initViews, the bind button either opens a
 * privacy dialog, when the box is unticked, or calls bindOperatorNumber, which fetches an operator
 * token and hands the result to a BindMobileCallback. The "other phone" link calls
 * navigateToDynamicBind to open the SMS-code bind page instead. operatorType is read once from the
 * plugin in initViews and picks the tip and term texts. The static helpers read that field from
 * the fragment they are given, so reportBindResult reports whatever initViews stored there.
 */
package com.meituan.passport.bindphone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.LinkTouchMovement;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.utils.ActionBarHelper;
import com.meituan.passport.utils.CommonHornConfig;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.OperatorHelper;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportButton;
import com.meituan.retail.v.android.R;
import com.brirotix.impl.PassportUtils;

import java.util.HashMap;

public class BindPhoneOperatorFragment extends BindPhoneBaseFragment {
    public TextView loginTipText;
    public TextView termText;
    public AppCompatCheckBox agreeCheckBox;
    public View tipsView;
    public View privacyTipsView;

    /**
     * The operator code from the plugin. Only "0", "1" and "2" set the tip and term texts, so any
     * other code leaves the layout's own texts in place.
     */
    public String operatorType;

    /**
     * Static, so it holds for every instance in the process. When true, initViews ticks the box
     * each time the view is built.
     */
    public static boolean autoCheckEnabled;
    /** Toggles the agreement box when its tips, its term text or the box itself is tapped. */
    public AgreementCheckListener agreementCheckListener;
    /**
     * The tips area, the term text and the checkbox all share this one listener. The null check
     * covers a call made before initViews creates agreementCheckListener.
     */
    public final View.OnClickListener agreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (agreementCheckListener != null) {
                agreementCheckListener.onCheckboxAreaClick(v);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.passport_fragment_bindphone_operator;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof BindPhoneActivity) {
            // The tag is set only when the host is a BindPhoneActivity. setPageTag is a static
            // call on that class.
            BindPhoneActivity.setPageTag("\u4e00\u952e\u7ed1\u5b9a");
        }
    }

    @Override
    public void initViews(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        loginTipText = view.findViewById(R.id.passport_bind_phone_chinamobile_service);
        final TextView phoneText = view.findViewById(R.id.user_phone_text);
        termText = view.findViewById(R.id.passport_bind_operator_tip_term_agree);
        agreeCheckBox = view.findViewById(R.id.passport_bind_operator_checkbox);
        privacyTipsView = view.findViewById(R.id.passport_bind_privacy_tips);
        operatorType = PluginRegistry.getInstance().getOperatorPlugin().getOperatorType();
        operatorTermEnabled = true;
        phoneText.setText(OperatorHelper.formatPhoneNumber(LoginUtils.getPhoneNumber()));
        PassportButton bindBtn = view.findViewById(R.id.bind_phone_operator_btn);
        bindBtn.setClickAction(new ClickAction() {
            @Override
            public void onClick(View view) {
                // The tap is reported before the agreement check, so every click is counted
                // whatever branch follows.
                PassportUtils.reportOauthBindPhoneButton(
                        loginType,
                        "\u8fd0\u8425\u5546\u7ed1\u5b9a",
                        "\u672c\u673a\u53f7\u7801\u4e00\u952e\u7ed1\u5b9a"
                );
                // A missing checkbox counts as agreed and goes straight to binding. An unticked
                // box shows the privacy dialog with both the raw code and the mapped name, and
                // reports the click with flag 0 instead of binding.
                if (agreeCheckBox != null && !agreeCheckBox.isChecked()) {
                    showPrivacyDialog(operatorType, mapOperatorType(operatorType), null);
                    LoginReporter.getInstance().reportOneKeyBindClick(getContext(), getLoginTypeName(loginType), 0);
                } else {
                    bindOperatorNumber(BindPhoneOperatorFragment.this);
                }
            }
        });

        TextView otherTypeText = view.findViewById(R.id.other_bind_phone_type);
        otherTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation happens first, and the tap is reported afterwards with the same page
                // name as the bind button.
                navigateToDynamicBind(BindPhoneOperatorFragment.this);
                PassportUtils.reportOauthBindPhoneButton(
                        loginType,
                        "\u8fd0\u8425\u5546\u7ed1\u5b9a",
                        "\u7ed1\u5b9a\u5176\u4ed6\u624b\u673a\u53f7"
                );
            }
        });

        // With display type 1 the link gets a drawable at its end side. This is skipped when
        // getContext returns null, since the drawable cannot be loaded then.
        if (ActionBarHelper.getDisplayType() == 1) {
            Context context = getContext();
            if (context != null) {
                otherTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.passport_recommend_other_login_ic), null);
            }
        }

        // For example, a code of "1" sets the tip and term strings for that operator, while "5" or
        // null matches no branch and keeps the texts already in the layout.
        if (TextUtils.equals(operatorType, "0")) {
            loginTipText.setText(R.string.passport_china_telecom_login_tip);
            termText.setText(R.string.passport_bind_phone_china_telecom_term_agreed);
        } else if (TextUtils.equals(operatorType, "1")) {
            loginTipText.setText(R.string.passport_china_mobile_login_tip);
            termText.setText(R.string.passport_bind_phone_china_mobile_term_agreed);
        } else if (TextUtils.equals(operatorType, "2")) {
            loginTipText.setText(R.string.passport_unicom_login_tip);
            termText.setText(R.string.passport_bind_phone_china_unicom_term_agreed);
        }
        final View tipsContainer = view.findViewById(R.id.passport_bind_operator_tips_container);
        // The clickable tips area is the centered tips view when PassportConfig.useCenterTips is
        // true, and otherwise the whole tips container.
        tipsView = PassportConfig.useCenterTips() ? view.findViewById(R.id.passport_bind_operator_center_tips) : tipsContainer;
        // Posted so it runs after layout. Before layout getWidth returns 0, so the privacy tips
        // view would be given zero width.
        tipsContainer.post(new Runnable() {
            @Override
            public void run() {
                int width = tipsContainer.getWidth();
                ViewGroup.LayoutParams layoutParams = privacyTipsView.getLayoutParams();
                layoutParams.width = width;
                privacyTipsView.setLayoutParams(layoutParams);
            }
        });
        tipsView.setOnClickListener(this.agreeClickListener);
        termText.setOnClickListener(this.agreeClickListener);
        agreeCheckBox.setOnClickListener(this.agreeClickListener);

        // Created after the click listeners are attached; agreeClickListener only reads this field
        // when a tap happens.
        this.agreementCheckListener = new AgreementCheckListener(this);
        LinkTouchMovement movement = new LinkTouchMovement();
        // The movement method makes links inside the term text respond to touches, and
        // bindTermMovement reports those link taps.
        termText.setMovementMethod(movement);
        bindTermMovement(movement, mapOperatorType(operatorType));
        // The change listener is attached before the auto-check below. A programmatic tick that
        // changes the state therefore also fires the checkbox-change report.
        bindTermCheckBox(agreeCheckBox, mapOperatorType(operatorType));
        SpannableHelper.applyDefaultLinkColor(termText);
        if (autoCheckEnabled) {
            setCheckBoxChecked(agreeCheckBox, true);
        }
        bindPageLabel(phoneText, loginType, "\u8fd0\u8425\u5546\u7ed1\u5b9a");
    }

    /** Ticks or clears the agreement box. */
    public final void setCheckBoxChecked(AppCompatCheckBox checkBox, boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    /** A tap on a term link of the agreement text is reported with the operator's name. */
    public final void bindTermMovement(LinkTouchMovement movement, final String operatorName) {
        movement.setListener(new LinkTouchMovement.OnLinkClickListener() {
            @Override
            public void onLinkClicked() {
                PassportUtils.reportPrivacyCheckboxLinkButton(loginType, "\u8fd0\u8425\u5546\u7ed1\u5b9a", operatorName, false);
            }
        });
    }

    /** A change of the agreement box is reported with the operator's name. */
    public final void bindTermCheckBox(AppCompatCheckBox checkBox, final String operatorName) {
        checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                LoginReporter.getInstance().reportCheckboxChange(getContext(), isChecked ? "\u52fe\u9009" : "\u53d6\u6d88", operatorName);
            }
        });
    }

    // Maps the operator code to the operator name used by the agreement terms
    public final String mapOperatorType(@Nullable String operatorType) {
        // Null gives "-999" and an unknown code gives an empty string. For example, "2" gives
        // "china_unicom" and "7" gives "".
        if (operatorType == null) {
            return "-999";
        }
        switch (operatorType) {
            case "0":
                return "china_tele";
            case "1":
                return "china_mobile";
            case "2":
                return "china_unicom";
            default:
                return "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this page from another one reports the page view
        // again.
        LoginReporter.getInstance().reportPageView(getLoginTypeName(loginType), "c_group_aug4qpbz");
    }

    /**
     * Static and given the fragment explicitly, so the button click and other callers share one
     * path. It reports the click with flag 1, turns off the host's retain behaviour when the host
     * is a BindPhoneActivity, and records the current time. That time and the fragment are then
     * handed to BindMobileCallback for the token fetch.
     */
    public static void bindOperatorNumber(final BindPhoneOperatorFragment fragment) {
        LoginReporter.getInstance().reportOneKeyBindClick(fragment.getContext(), getLoginTypeName(fragment.loginType), 1);
        FragmentActivity context = fragment.getActivity();
        if (context instanceof BindPhoneActivity) {
            ((BindPhoneActivity) context).disableChinaMobileRetain();
        }
        final Long startTime = System.currentTimeMillis();
        LoginUtils.fetchOperatorToken(new BindMobileCallback(fragment, startTime));
    }

    /**
     * Builds a fresh argument bundle for the SMS bind page. Only ticket, loginType and currentPage
     * carry over; phone, country code, request and response codes, verification result and POI id
     * are put as null. The boolean flags are false and the action is 0, so the destination starts
     * without an earlier number or verification. It then navigates to BindDynamic's destination id
     * and reports the click.
     */
    public static void navigateToDynamicBind(BindPhoneOperatorFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        final String ticket = fragment.ticket;
        Bundle args = new Bundle();
        args.putString("arg_phone_number", null);
        args.putString("arg_country_code", null);
        args.putString("arg_ticket", ticket);
        args.putString("arg_requestCode", null);
        args.putString("arg_responseCode", null);
        args.putString("arg_yoda_result", null);
        args.putString("arg_poi_id", null);
        args.putBoolean("arg_voice_confirm", false);
        args.putInt("arg_action", 0);
        args.putBoolean("arg_is_voice", false);
        args.putBoolean("arg_is_checkbox_checked", false);
        args.putBoolean("arg_is_first_show", false);
        args.putString("loginType", fragment.loginType);
        args.putString("currentPage", fragment.currentPage);

        Utils.navigateTo(activity, NavagateNode.BindDynamic.getNavigationId(), args);
        LoginReporter.getInstance().reportOtherPhoneClick(fragment.getContext(), getLoginTypeName(fragment.loginType));
    }

    /**
     * Does nothing when CommonHornConfig turns this report off. Otherwise it records the elapsed
     * milliseconds, result 1 or 0, the operator code and a status string. Both branches write the
     * same event and page ids and differ only in result and status. For example, startTime 1000
     * with the clock at 1450 and success gives time 450, result 1 and the success string.
     */
    public static void reportBindResult(BindPhoneOperatorFragment fragment, boolean success, long startTime) {
        if (CommonHornConfig.isBindTokenMpeDisabled()) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        long time = System.currentTimeMillis() - startTime;
        map.put("time", time);
        map.put("result", success ? 1 : 0);
        map.put("operator_type", fragment.operatorType);
        if (success) {
            map.put("status", Utils.getString(R.string.passport_return_success));
            StatisticsWriter.writeModelViewWithParams(fragment, "b_group_hgkr5eoe_mv", "c_lfb1eao8", map);
        } else {
            map.put("status", Utils.getString(R.string.passport_return_fail));
            StatisticsWriter.writeModelViewWithParams(fragment, "b_group_hgkr5eoe_mv", "c_lfb1eao8", map);
        }
    }

    /**
     * A null activity or an empty message shows no dialog and reports nothing. The positive button
     * carries the agree text and the negative button the cancel text, and each listener is given
     * the fragment and its own button text. The dialog cannot be dismissed by tapping outside it,
     * and the show is reported only once the dialog is shown.
     */
    public static void showBindErrorDialog(final BindPhoneOperatorFragment fragment, final FragmentActivity context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            final String retrieveTip = Utils.getString(R.string.passport_reopen_cancel);
            final String retrieveTipAgreed = Utils.getString(R.string.passport_bind_phone_error_dialog_agree_btn);
            ConfirmDialog.Builder builder = ConfirmDialog.Builder.newBuilder();
            builder.setMessage(message);
            builder.setPositiveText(retrieveTipAgreed);
            builder.setNegativeText(retrieveTip);
            builder.setPositiveListener(new BindPhoneTermConfirmClickListener(fragment, retrieveTipAgreed));
            builder.setNegativeListener(new BindPhoneTermClickListener(fragment, retrieveTip));
            builder.setMessageAlignment(2);
            builder.setLayoutId(R.layout.passport_fragment_privacy_agreement_dialog);
            builder.enableCustomLayout();
            ConfirmDialog dialog = builder.build();
            dialog.setCancelableOutside(false);
            dialog.showDialog(context.getSupportFragmentManager(), "bindOtherPhoneDialog");
            LoginReporter.getInstance().reportBindErrorDialogShow(fragment.getContext(), getLoginTypeName(fragment.loginType));
        }
    }
}
