/*
 * Turns identity-check error codes into a verification step. handleError sets the recommend-login
 * flag, reports the hit and shows IdentifyVerifyFragment, whose user stream replaces the failed
 * one. Each constructor serves one login path and fills a different set of fields, and fields it
 * leaves unset stay null. showSecondaryCheck decodes e.data into one of two shapes, copies that
 * data and the handler's fields into a Bundle, attaches the fragment and returns the fragment's
 * observable.
 */
package com.meituan.passport.handler.resume;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.passport.pojo.Mobile;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.passport.IdentifyVerifyFragment;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.PassportHostActivity;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.SecondaryCheckConfirmData;
import com.meituan.passport.pojo.SecondaryCheckData;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.ActionBarHelper;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.retail.v.android.R;
import com.brirotix.impl.PassportUtils;

import rx.Observable;

public final class SecondaryCheckHandler extends BaseResumeHandler<User> {

    public String mobile;
    public String countryCode;
    public String loginType;
    public String accessToken;
    public String extraToken;
    public String operator;
    public String appId;
    public SuccessCallback successCallback;
    public String action;
    /**
     * Only the two-argument constructor clears this; it makes codes 101159 and 101320 end the
     * stream empty instead of showing the check.
     */
    public boolean canRetry = true;

    public SecondaryCheckHandler(FragmentActivity activity, ParamEncoder paramEncoder, SuccessCallback successCallback) {
        super(activity);
        mobile = Mobile.numberOf(paramEncoder);
        countryCode = Mobile.countryCodeOf(paramEncoder);
        loginType = "account";
        this.successCallback = successCallback;
        action = "login";
    }

    public SecondaryCheckHandler(FragmentActivity activity, String mobile, String countryCode, String loginType, SuccessCallback successCallback, String action) {
        super(activity);
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.loginType = loginType;
        this.successCallback = successCallback;
        this.action = action;
    }

    /**
     * Token-based login; mobile and country code are empty strings, so showSecondaryCheck leaves
     * them out of the bundle.
     */
    public SecondaryCheckHandler(FragmentActivity activity, String type, String accessToken, String appId, SuccessCallback successCallback) {
        super(activity);
        mobile = "";
        countryCode = "";
        loginType = type;
        this.accessToken = accessToken;
        this.appId = appId;
        this.successCallback = successCallback;
        action = "login";
    }

    //联通登录
    public SecondaryCheckHandler(FragmentActivity activity, String accessToken, String extraToken, String operator, String appId, SuccessCallback successCallback) {
        super(activity);
        mobile = "";
        countryCode = "";
        loginType = "china_unicom";
        this.accessToken = accessToken;
        this.extraToken = extraToken;
        this.operator = operator;
        this.appId = appId;
        this.successCallback = successCallback;
        action = "login";
    }

    /**
     * On this path mobile, countryCode, accessToken, extraToken, operator and appId remain null.
     */
    public SecondaryCheckHandler(FragmentActivity activity, String loginType, SuccessCallback successCallback, String action) {
        super(activity);
        this.loginType = loginType;
        this.successCallback = successCallback;
        this.action = action;
    }

    /**
     * This path has no success callback, a fixed login type of dynamic, and retry turned off.
     */
    public SecondaryCheckHandler(FragmentActivity activity, String action) {
        super(activity);
        canRetry = false;
        this.action = action;
        loginType = "dynamic";
    }

    @Override
    public final Observable<User> handleError(ApiException e, FragmentActivity activity) {
        // Code 101285 always shows the check. With 101159 or 101320, a cleared canRetry returns an
        // empty stream, a finishing activity falls through to the original error, and otherwise
        // the check is shown. Any other code passes the error on unchanged.
        switch (e.code) {
            case 101285:
                // In both matching branches the flag is set and the report sent before deciding
                // whether the check is shown.
                RecommendLoginHelper.getInstance().setRecommendFlag(true);
                reportError(e, activity);
                return showSecondaryCheck(e, activity);
            case 101159:
            case 101320:
                RecommendLoginHelper.getInstance().setRecommendFlag(true);
                reportError(e, activity);
                if (!canRetry) {
                    return Observable.empty();
                }
                if (!activity.isFinishing()) {
                    return showSecondaryCheck(e, activity);
                }
                // a finishing activity falls through to the error
            default:
                return Observable.error(e);
        }
    }

    /**
     * The stream returned here is the fragment's own user observable, so whatever the caller
     * receives after the error comes from the fragment.
     */
    public final Observable<User> showSecondaryCheck(ApiException e, FragmentActivity activity) {
        IdentifyVerifyFragment fragment = new IdentifyVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_code", e.code);
        bundle.putString("bundle_key_exception_msg", e.getMessage());
        SecondaryCheckConfirmData confirmData = null;
        SecondaryCheckData data = null;
        // Codes other than 101159 and 101320 (from handleError, only 101285) use the confirm-data
        // shape and carry only the login type, the register message and the ticket.
        if (e.code != 101159 && e.code != 101320) {
            if (!TextUtils.isEmpty(e.data)) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(e.data);
                    Gson gson = new Gson();
                    // Malformed JSON throws in parse or fromJson and falls back to an empty
                    // object; empty data skips parsing, and the null check below covers that case.
                    confirmData = gson.fromJson(element, SecondaryCheckConfirmData.class);
                } catch (Exception ex) {
                    confirmData = new SecondaryCheckConfirmData();
                }
            }
            if (confirmData == null) {
                confirmData = new SecondaryCheckConfirmData();
            }
            bundle.putString("bundle_key_login_type", loginType);
            bundle.putString("secondaryRegisterMessage", confirmData.secondaryRegisterMessage);
            bundle.putString("bundle_key_user_ticket", confirmData.userTicket);
        } else {
            if (!TextUtils.isEmpty(e.data)) {
                try {
                    Gson gson = new Gson();
                    // The fallback works as above, so data is never null when its fields are read
                    // below.
                    data = gson.fromJson(e.data, SecondaryCheckData.class);
                } catch (Exception ex) {
                    data = new SecondaryCheckData();
                }
            }
            if (data == null) {
                data = new SecondaryCheckData();
            }
            // These keys are added only when non-empty, so the token constructors, which store
            // empty strings, leave them out.
            if (!TextUtils.isEmpty(mobile)) {
                bundle.putString("mobile", mobile);
            }
            if (!TextUtils.isEmpty(countryCode)) {
                bundle.putString("bundle_key_country_code", countryCode);
            }
            bundle.putString("bundle_key_avatar", data.avatar);
            bundle.putString("bundle_key_username", data.userName);
            bundle.putString("bundle_key_login_type", loginType);
            bundle.putString("bundle_key_user_ticket", data.userTicket);
            bundle.putString("bundle_key_accessToken", accessToken);
            bundle.putString("bundle_key_extra_token", extraToken);
            bundle.putString("bundle_key_operator", operator);
            bundle.putString("bundle_key_appid_param", appId);
            bundle.putString("bundle_key_action", action);
            bundle.putBoolean("bundle_key_is_system_username", data.systemUsername);
            bundle.putString("bundle_key_mask_mobile", data.maskMobile);
            bundle.putString("bundle_key_real_name", data.realName);
            bundle.putString("bundle_key_reg_time", data.regTime);
        }
        PassportUtils.reportOperatorSecondHandPhone(loginType, "命中", e.code);
        fragment.setArguments(bundle);
        fragment.setUserCallback(successCallback);
        // The fragment goes into the identify container only in a LoginActivity whose display type
        // is not 3, or in a BindPhoneActivity; anywhere else it is added without a view, by tag
        // only.
        if ((ActionBarHelper.getDisplayType() != 3 && activity instanceof LoginActivity)
                || activity instanceof BindPhoneActivity) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container_identify, fragment, "identify");
            // commitAllowingStateLoss lets the commit run after the activity has saved its state
            // instead of throwing, but the add can then be lost when state is restored.
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(fragment, "identify");
            transaction.commitAllowingStateLoss();
        }
        return fragment.getUserObservable();
    }

    /**
     * Each call marks the identification hit and reports the code with a result of 1; the failure
     * report is skipped inside PassportHostActivity.
     */
    public final void reportError(ApiException e, FragmentActivity activity) {
        DeskDataUtils.reportIdentifyVerificationHit();
        LoginReporter.getInstance().reportErrorCode(activity, e.code, loginType, action);
        LoginReporter.getInstance().reportResult(activity, loginType, action, 1);
        if (!(activity instanceof PassportHostActivity)) {
            LoginReporter.getInstance().reportFailure(activity, loginType, action, e.code);
        }
    }
}
