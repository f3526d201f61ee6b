/*
 * Turns a failed carrier login into UI. showLoginFailDialog filters ignored codes, writes
 * statistics and shows a ConfirmDialog, while navigateToLogin moves the user to another login
 * page. Code 101222 gets a retry dialog; 101190 and 101157 show nothing; other codes get a dialog
 * that leads to another login method. A message containing operator_login_identify suppresses the
 * dialog after the view statistics are written.
 */
package com.meituan.passport.onekeylogin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.login.ElderLoginNavigateType;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.fragment.presenter.ProxyPresenter;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.utils.ActionBarHelper;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.utils.Utils;
import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.alipay.sdk.m.u.b_2;
import com.meituan.retail.v.android.R;

import java.util.HashMap;
import java.util.Map;

public final class OperatorLoginResultUtil {

    /**
     * Leaves recommend mode, then opens a page prefilled with the recorded phone and country code.
     * Display type 1 always goes to the elder dynamic-account page; otherwise an ACCOUNT login
     * record picks the password page and anything else the dynamic-account page.
     */
    public static void navigateToLogin(final FragmentActivity activity) {
        String phoneNumber = LoginRecord.getInstance(activity).getPhoneNumber();
        String countryCode = LoginRecord.getInstance(activity).getCountryCode();
        Bundle args = new Bundle();
        args.putString("arg_phone_number", phoneNumber);
        args.putString("arg_country_code", countryCode);
        // The remaining arguments are set to null, false or 0, so the target page starts with no
        // carried-over state.
        args.putString("arg_ticket", null);
        args.putString("arg_requestCode", null);
        args.putString("arg_responseCode", null);
        args.putString("arg_yoda_result", null);
        args.putString("arg_poi_id", null);
        args.putBoolean("arg_voice_confirm", false);
        args.putInt("arg_action", 0);
        args.putBoolean("arg_is_voice", false);
        args.putBoolean("arg_is_checkbox_checked", false);
        args.putBoolean("arg_is_first_show", false);
        RecommendLoginHelper.getInstance().disableRecommendMode();
        if (ActionBarHelper.getDisplayType() == 1) {
            Utils.navigateTo(activity, ElderLoginNavigateType.DynamicAccount.getNavigationId(), args);
        } else {
            if (LoginRecord.getInstance(activity).getLoginType() == LoginRecord.LoginType.ACCOUNT) {
                Utils.navigateTo(activity, LoginNavigateType.AccountPassword.getNavigationId(), args);
            } else {
                Utils.navigateTo(activity, LoginNavigateType.DynamicAccount.getNavigationId(), args);
            }
        }

    }

    /**
     * fragment must be non-null and attached, because its strings, activity and child fragment
     * manager are used. A null presenter, or an ignored code or message, returns before any
     * logging.
     */
    public static void showLoginFailDialog(final String errMessage, final int code, final Fragment fragment, final ProxyPresenter presenter) {
        if (presenter == null) {
            return;
        }

        if (ErrorCodeChecker.isIgnoredCode(code) || ErrorCodeChecker.isIgnoredError(code, errMessage)) {
            return;
        }
        b_2.y("OperatorLoginResultUtil.loginFailed", "message = " + errMessage, "code = " + code);
        // 大部分情况按照 code 得到用文案弹框
        final String operatorType = PluginRegistry.getInstance().getOperatorProvider().getOperatorType();
        String dialogText = fragment.getString(R.string.passport_operator_login_dialog_text);
        // message prefers the server text and falls back to the default text, while dialogText
        // stays default except for the codes listed further down.
        String message = dialogText;
        if (!TextUtils.isEmpty(errMessage)) {
            message = errMessage;
        }
        StatisticsWriter.writeModelView2(fragment, "b_w6b4hfry", "c_gdkxlx2v");

        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("operator_type", operatorType);
        if (code == 101222) {
            StatisticsWriter.writeModelViewWithParams(fragment, "b_group_flmcqxgq_mv", "c_lfb1eao8", paramMap);

            if (!TextUtils.isEmpty(message) && message.contains("operator_login_identify")) {
                // 文案中包含 operator_login_identify 字符串时不弹框
                return;
            }

            final String finalMessage = message;
            ConfirmDialog.Builder builder = ConfirmDialog.Builder.create();
            builder.setMessage(finalMessage);
            builder.setPositiveText("重试");
            builder.setNegativeText("其他方式登录");
            // The cast needs presenter to be a MobileOperatorLoginPresenter when Retry is tapped.
            builder.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MobileOperatorLoginPresenter) presenter).triggerLogin();
                }
            });
            // Only this button writes a click statistic; Retry writes none.
            builder.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToLogin(fragment.getActivity());
                    StatisticsWriter.writeModelClickWithParams(fragment, "b_group_flmcqxgq_mc", "c_lfb1eao8", paramMap);
                }
            });
            builder.build().show(fragment.getChildFragmentManager(), "fail");

        } else if (code != 101190 && code != 101157) {
            // 101223 has its own statistics ids; every other code shares the tim1nc6z ids for view
            // and click.
            if (code == 101223) {
                StatisticsWriter.writeModelViewWithParams(fragment, "b_group_vs2vv1bs_mv", "c_lfb1eao8", paramMap);

            } else {
                StatisticsWriter.writeModelViewWithParams(fragment, "b_group_tim1nc6z_mv", "c_lfb1eao8", paramMap);

            }

            if (!TextUtils.isEmpty(message) && message.contains("operator_login_identify")) {
                // 文案中包含 operator_login_identify 字符串时不弹框
                return;
            }

            // 以下错误码弹提供的文案, 其余弹默认文案
            if (code == 101144 || code == 101116 || code == 101223) {
                // Example: 101144 shows the server message, or the default text if that message is
                // empty; 101200 shows the default text even when errMessage is set.
                dialogText = message;
            }

            final String finalDialogText = dialogText;
            ConfirmDialog.Builder builder = ConfirmDialog.Builder.create();
            builder.setMessage(finalDialogText);
            builder.setPositiveText("其他方式登录");
            builder.setNegativeText("取消");
            builder.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToLogin(fragment.getActivity());
                    if (code == 101223) {
                        StatisticsWriter.writeModelClickWithParams(fragment, "b_group_vs2vv1bs_mc", "c_lfb1eao8", paramMap);
                    } else {
                        StatisticsWriter.writeModelClickWithParams(fragment, "b_group_tim1nc6z_mc", "c_lfb1eao8", paramMap);
                    }
                }
            });
            builder.build().show(fragment.getChildFragmentManager(), "fail");
        }
    }
}
