/*
 * Network callback for the other-login-types request made from DynamicAccountLoginFragment. A
 * successful response with a non-empty types list is serialized to JSON. That JSON is stored along
 * with the phone number and help URL, and the ticket is kept in OtherLoginState before success is
 * reported. A null or failed response, empty types, or a JSON failure all fall through to an
 * account-cannot-log-in confirm dialog. Its message comes from the server, or from a formatted
 * string with the phone number when that is empty. API errors only show a toast and report the
 * exception.
 */
package com.meituan.passport.login.fragment;

import com.meituan.android.cashier.oneclick.dialog.DialogButtonClickListener;
import com.meituan.android.cashier.activity.MultiActionClickListener;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.titans.utils.StorageUtil;
import com.google.gson.Gson;
import com.meituan.android.cashier.dialogfragment.DialogActionClickListener;
import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.interfaces.PassportBaseCallback;
import com.meituan.passport.otherlogintype.OtherLoginState;
import com.meituan.passport.pojo.response.OtherLoginTypeResult;
import com.meituan.passport.utils.AccountHelpUrlProvider;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class OtherLoginTypeCallback extends PassportBaseCallback<OtherLoginTypeResult> {
    public final DynamicAccountLoginFragment fragment;

    /**
     * API errors never reach the dialog path; the user sees only the exception message as a toast.
     */
    @Override
    public final void handleError(Call<OtherLoginTypeResult> call, @NonNull ApiException apiException) {
        ToastUtils2.showToast(this.fragment, this.fragment.getActivity(), apiException.getMessage());
        com.meituan.passport.exception.monitor.OtherLoginMonitor.reportLoginException(apiException);
    }

    /**
     * All three checks must pass before body() is used; if any fails, message stays null and the
     * fallback text is built below.
     */
    @Override
    public final void onResponse(Call<OtherLoginTypeResult> call, Response<OtherLoginTypeResult> response) {
        String message;
        if (response != null && response.isSuccessful() && response.body() != null) {
            OtherLoginTypeResult otherLoginTypeResult = response.body();
            Object types = otherLoginTypeResult.types;
            // types is declared as Object, so the instanceof check guards the cast. A non-list or
            // an empty list skips storing and goes on to the dialog.
            if ((types instanceof ArrayList) && ((ArrayList) types).size() > 0) {
                ArrayList typeList = (ArrayList) types;
                String typesJson = "";
                // A Gson failure is swallowed and leaves typesJson empty; the next check then
                // sends that case to the dialog instead of storing it.
                try {
                    typesJson = new Gson().toJson(typeList);
                } catch (Exception ignored) {
                }
                if (!TextUtils.isEmpty(typesJson)) {
                    HashMap map = new HashMap<>();
                    map.put("loginTypes", typesJson);
                    Context context = this.fragment.getContext();
                    // The phone number and help URL go under fixed keys with mode 0 before
                    // saveLoginTypes runs. The number comes from the fragment's phoneInfo, so
                    // phoneInfo must be set by the time the response arrives.
                    StorageUtil.putSharedValue(context, "Channel.Account.LoginMobile", this.fragment.phoneInfo.number, 0);
                    StorageUtil.putSharedValue(context, "Channel.Account.HelpURL", AccountHelpUrlProvider.getInstance().getHelpUrl(this.fragment.getActivity()), 0);
                    Utils.saveLoginTypes(context, map, this.fragment);
                    // The ticket is stored only on this success path; every failure path leaves
                    // OtherLoginState untouched.
                    OtherLoginState.getInstance().setTicket(otherLoginTypeResult.ticket);
                    com.meituan.passport.exception.monitor.OtherLoginMonitor.reportSuccess();
                    return;
                }
            }
            // A successful body without usable types can still supply the server's message, which
            // becomes the dialog text only when it is a String.
            Object rawMessage = otherLoginTypeResult.message;
            message = rawMessage instanceof String ? (String) rawMessage : null;
        } else {
            message = null;
        }
        DynamicAccountLoginFragment dynamicAccountLoginFragment = this.fragment;
        int fragmentId = DynamicAccountLoginFragment.FRAGMENT_ID;
        Objects.requireNonNull(dynamicAccountLoginFragment);
        // An empty or null message falls back to a string resource. The phone number is formatted
        // through the passport instance's country controller before it is inserted.
        if (TextUtils.isEmpty(message)) {
            Context context = dynamicAccountLoginFragment.getContext();
            Object[] formatArgs = new Object[1];
            formatArgs[0] = ((NeoCommonUtils) androidx.core.math.CommonUtils.getPassportInstance()).getCountryController(com.alipay.sdk.m.b.b_2.s(dynamicAccountLoginFragment.phoneInfo.countryCode, 86)).formatNumber(dynamicAccountLoginFragment.phoneInfo.number);
            CharSequence formattedString = Utils.getFormattedString(context, R.string.passport_account_cannot_login_solution_tips, formatArgs);
            message = formattedString.toString();
        }
        // The button texts come from string resources. The integer passed with each listener (1
        // for button 1, 3 for button 2, 1 for cancel) is handled inside those listener classes.
        ConfirmDialog.Builder create = ConfirmDialog.Builder.create();
        create.setTitle(dynamicAccountLoginFragment.getString(R.string.passport_account_cannot_login));
        create.setMessage(message);
        create.setButton1Text(dynamicAccountLoginFragment.getString(R.string.passport_login_with_other_account_or_register));
        create.setButton1Listener(new DialogActionClickListener(dynamicAccountLoginFragment, 1));
        create.setButton2Text(dynamicAccountLoginFragment.getString(R.string.passport_call_kf));
        create.setButton2Listener(new MultiActionClickListener(dynamicAccountLoginFragment, 3));
        create.setCancelListener(new DialogButtonClickListener(dynamicAccountLoginFragment, 1));
        create.setStyle(4);
        create.setLayoutResId(R.layout.passport_fragment_privacy_agreement_dialog);
        // The dialog is shown on the child fragment manager with tag accountHelpDialog, so it
        // belongs to this fragment rather than to the activity.
        create.build().show(dynamicAccountLoginFragment.getChildFragmentManager(), "accountHelpDialog");
        StatisticsWriter.writeModelView2(dynamicAccountLoginFragment, "b_group_oglhyn88_mv", "c_ph4yzc83");
        // The final message is reported, whether it came from the server or the fallback, so the
        // monitor records the same text the user saw.
        HashMap<String, String> shown = new HashMap<>();
        shown.put("message", message);
        com.meituan.passport.exception.monitor.OtherLoginMonitor.reportPassportException(shown);
    }

    public OtherLoginTypeCallback(DynamicAccountLoginFragment dynamicAccountLoginFragment) {
        this.fragment = dynamicAccountLoginFragment;
    }
}
