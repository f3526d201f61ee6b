/*
 * Routes a BankInfo result to the next payment screen. process stores the result in bankInfo, then
 * tests BankInfoChecker predicates in a fixed order. The first match wins, and a result that
 * matches none does nothing. In most branches the chosen fragment and bankInfo go to c_2.e when
 * k.K(activity) holds, otherwise to c_2.k0. The sign-factor branch may first show a card update
 * dialog whose button listeners get this instance, so they can later reach continueSignFlow or
 * cancel through the activity field.
 */
package com.meituan.android.pay.process.ntv.sign;

import android.app.Dialog;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.deviceid.c_2;
import com.alipay.sdk.m.j.b_2;
import com.meituan.android.cashier.fragment.CardUpdateConfirmListener;
import com.meituan.android.cashier.fragment.DialogClickHandler;
import com.meituan.android.httpdns.BankInfoChecker;
import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.desk.component.bean.balanceinsufficientguide.AlertPage;
import com.meituan.android.pay.dialogfragment.BankInfoDialogFragment;
import com.meituan.android.pay.fragment.PayDialogHelper;
import com.meituan.android.pay.fragment.PayFragment;
import com.meituan.android.pay.fragment.PaymentFragment;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.model.bean.SetPasswordProcessInfo;
import com.meituan.android.pay.process.PayProcess;
import com.meituan.android.pay.setpassword.SetPasswordFragment;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.pay.utils.HelpFunctionUtils;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.password.verifypassword.PasswordPageText;
import com.meituan.android.paybase.password.verifypassword.VerifyPasswordFragment;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.utils.FragmentUtils;
import com.meituan.retail.v.android.R;
import com.facebook.react.views.scroll.k;

import java.util.HashMap;
import java.util.Map;

public final class SignPayCenter implements PayProcess {

    /**
     * Set in the constructor; process returns at once while it is null, and onDialogButtonClick
     * reads it for the cancel message.
     */
    public FragmentActivity activity;
    /**
     * Holds the result of the latest process call and is overwritten on each call.
     */
    public BankInfo bankInfo;

    public SignPayCenter(FragmentActivity activity) {
        // Reports use of this constructor through NativeCodeRemovalMonitor before the activity is
        // stored.
        NativeCodeRemovalMonitor.reportClassMethodOnce("SignPayCenter", "SignPayCenter");
        this.activity = activity;
    }

    // Right button of the card update dialog: continues with the sign factors if there are any.
    public static void continueSignFlow(SignPayCenter signPayCenter, BankInfo info, Dialog dialog) {
        // With no factors nothing happens, and the dialog stays open because dismiss is skipped
        // too.
        if (!CollectionUtils.isEmpty(info.getFactors())) {
            signPayCenter.showSignFactors(info);
            dialog.dismiss();
        }
    }

    // Left button of the card update dialog: cancels the payment.
    public static void onDialogButtonClick(SignPayCenter signPayCenter, Dialog dialog) {
        FragmentActivity activity = signPayCenter.activity;
        // Cancels the payment with the localized message and code -11016, then closes the dialog.
        PayActivity.cancelWithMessage(activity, activity.getString(R.string.mpay__cancel_msg12), -11016);
        dialog.dismiss();
    }

    @Override
    public final void process(Object result) {
        if (activity == null) {
            return;
        }
        // A non-BankInfo result throws ClassCastException here; a null result passes the cast and
        // reaches BankInfoChecker as null.
        bankInfo = (BankInfo) result;
        // The order of these checks decides the screen when a result matches more than one
        // predicate, so reordering them changes behaviour.
        if (BankInfoChecker.isPayFragmentProcess(bankInfo)) {
            // This local shadows the field but refers to the same object.
            BankInfo bankInfo = this.bankInfo;
            PayFragment payFragment = PayFragment.newInstance(bankInfo);
            com.meituan.android.paycommon.lib.utils.FragmentUtils.replaceFragment(activity, payFragment);
            // The shown flag is set only when password process info exists, and only after the
            // fragment replacement is requested.
            if (bankInfo.getPasswordProcessInfo() != null) {
                bankInfo.getPasswordProcessInfo().setShowAlready(true);
            }
        } else if (BankInfoChecker.isSetPasswordProcess(bankInfo)) {
            processFirstSetPassword(bankInfo);
        } else if (BankInfoChecker.isCheckPasswordProcess(bankInfo)) {
            processCheckPwd(bankInfo);
        } else if (BankInfoChecker.isSignFactorsProcess(bankInfo)) {
            processSignFactor(bankInfo);
        } else if (BankInfoChecker.isNoActiveAccountProcess(bankInfo)) {
            processNoActiveAccount(bankInfo);
        } else if (BankInfoChecker.isDialogFragmentProcess(bankInfo)) {
            // The third argument is passed as null.
            BankInfoDialogFragment.show(activity, bankInfo, null);
        }
    }

    private void processNoActiveAccount(BankInfo bankInfo) {
        // A new PaymentFragment is built on each call.
        if (k.K(activity)) {
            c_2.e(activity, new PaymentFragment(), bankInfo);
        } else {
            c_2.k0(activity, new PaymentFragment(), bankInfo);
        }
    }

    private void processSignFactor(final BankInfo bankInfo) {
        // When a card update alert is present, the sign factors wait for the dialog's confirm
        // button, and the back-stack refresh below is skipped.
        if (bankInfo.getCardUpdateAlert() != null) {
            showUpdateCardInfoDialog(bankInfo);
        } else {
            if (bankInfo.isNeedRefresh()) {
                try {
                    // Pops the top back-stack entry before the factors are shown. An
                    // IllegalStateException is logged under the "SignPayCenter_showSignFactors"
                    // tag, and the flow still goes on to showSignFactors.
                    activity.getSupportFragmentManager().popBackStackImmediate();
                } catch (IllegalStateException e) {
                    b_2.m0("SignPayCenter_showSignFactors", e.getMessage());
                }
            }
            showSignFactors(bankInfo);
        }
    }

    private void showUpdateCardInfoDialog(final BankInfo bankInfo) {
        // This check repeats the caller's test, so a direct call without an alert does nothing.
        if (bankInfo.getCardUpdateAlert() != null) {
            AlertPage alertPage = bankInfo.getCardUpdateAlert();
            BasePayDialog.Builder dialogBuilder = new com.meituan.android.paybase.common.dialog.CommonPayDialog.PayDialogBuilderImpl(
                    activity);
            dialogBuilder.setMessage(alertPage.getPageTip());
            dialogBuilder.setLeftButton(alertPage.getLeftButton(),
                    new DialogClickHandler(this, 3));
            dialogBuilder.setRightButton(alertPage.getRightButton(),
                    new CardUpdateConfirmListener(this, bankInfo));
            dialogBuilder.applyDefaultStyle();
            // Not cancelable, so the dialog closes only through one of its two buttons.
            dialogBuilder.setCancelable(false);
            dialogBuilder.build()
                    .show();
        }
    }

    private void processCheckPwd(final BankInfo bankInfo) {
        // The event is reported before the null check, so it is sent even when no password screen
        // follows.
        AnalyseUtils.reportEvent("b_kkvuwj10", null);
        if (bankInfo.getCheckPayPasswordInfo() != null) {
            PasswordPageText passwordPageText = new PasswordPageText();
            passwordPageText.setPageTip(bankInfo.getCheckPayPasswordInfo()
                    .getPageTip());
            passwordPageText.setSubPageTip(bankInfo.getCheckPayPasswordInfo()
                    .getPageSubtip());
            passwordPageText.setPageTitle(bankInfo.getCheckPayPasswordInfo()
                    .getPageTitle());
            // The page tip, subtip and title come from the check-password info, and 5 is passed as
            // the second argument.
            VerifyPasswordFragment fragment = VerifyPasswordFragment.newInstance(passwordPageText, 5);
            if (k.K(activity)) {
                c_2.e(activity, fragment, bankInfo);
            } else {
                c_2.k0(activity, fragment, bankInfo);
            }
        }
    }

    private void processFirstSetPassword(final BankInfo bankInfo) {
        AnalyseUtils.reportEvent("b_xj67k0m1", null);
        // This is the same object that gets setShowAlready(true) below, so the flag is already set
        // when it is converted for the fragment.
        SetPasswordProcessInfo result = bankInfo.getPasswordProcessInfo();
        String id_bindcard = null;
        // id_bindcard stays null unless the extra params hold a non-empty "ext_dim_stat" JSON
        // string whose parsed map has a non-empty "id_bindcard". For example, {"id_bindcard":"7"}
        // passes "7".
        Map map = PaymentPreferences.getExtraParams(activity);
        if (map != null) {
            String dimingStat = (String) map.get("ext_dim_stat");
            if (!TextUtils.isEmpty(dimingStat)) {
                HashMap<String, String> dimMap = HelpFunctionUtils.getOrderInfoMapFromJson(dimingStat);
                if (!TextUtils.isEmpty(dimMap.get("id_bindcard"))) {
                    id_bindcard = dimMap.get("id_bindcard");
                }
            }
        }
        if (bankInfo.getPasswordProcessInfo() != null) {
            bankInfo.getPasswordProcessInfo()
                    .setShowAlready(true);
        }
        // Gets the converted process info, the bind-card id (possibly null) and bankInfo.
        SetPasswordFragment fragment = SetPasswordFragment.newInstance(ErrorCodeChecker.convert(result), id_bindcard, bankInfo);
        if (k.K(activity)) {
            c_2.e(activity, fragment, bankInfo);
        } else {
            c_2.k0(activity, fragment, bankInfo);
        }
    }

    public final void showSignFactors(BankInfo bankInfo) {
        PayDialogHelper fragment = new PayDialogHelper();
        if (k.K(activity)) {
            c_2.e(activity, fragment, bankInfo);
        } else {
            // c_2.l0 is used only when k.K(activity) is false and shouldUseAlternateLaunch holds.
            if (BankInfoChecker.shouldUseAlternateLaunch(bankInfo)) {
                c_2.l0(activity, fragment, bankInfo);
            } else {
                c_2.k0(activity, fragment, bankInfo);
            }
        }
    }

    @Override
    public final void destroy() {
    }

    @Override
    public final String getTag() {
        // Returns a fixed tag that matches the class name.
        return "SignPayCenter";
    }
}
