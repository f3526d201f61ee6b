/*
 * Declares the wallet's calls to the pay server. Each method only describes a form-encoded POST:
 * its @Field parameters become the body's fields, and the answer is read into the bean the Call is
 * typed with. The withdraw calls share WithdrawConfirmResult. The password checks each answer with
 * the bean of the step they unlock.
 */
package com.meituan.android.payaccount.retrofit;

import com.meituan.android.payaccount.balance.bean.WithdrawConfirmResult;
import com.meituan.android.payaccount.bankcardmanager.bean.BankCardPayLimit;
import com.meituan.android.payaccount.password.bean.UnbindBankCardResponse;
import com.meituan.android.payaccount.password.bean.WalletNoPswPayIdentifyResponse;
import com.meituan.android.payaccount.paymanager.bean.WalletOperateFingerprintPayResponse;
import com.meituan.android.paybase.fingerprint.bean.SoterVerifyInfo;
import com.meituan.android.paycommon.lib.paypassword.setpassword.PresetPasswordResponse;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

/**
 * The wallet's requests to the pay server. With no pay server the paths are this build's choice.
 */
public interface PayAccountRetrofitService {

    /**
     * The card id goes as an int here, while unbindBankCard and confirmWithdraw take their card id
     * as a String.
     */
    @POST("/api/wallet/bankcard/paylimit")
    @FormUrlEncoded
    Call<BankCardPayLimit> getBankCardPayLimit(@Field("bankcard_id") int bankcardId);

    /**
     * Only the trade number is sent. The answer is typed Object, so no bean is read from it.
     */
    @POST("/api/wallet/withdraw/sms/resend")
    @FormUrlEncoded
    Call<Object> resendSmsWithdraw(@Field("trade_no") String tradeNo);

    /**
     * This call and confirmWithdraw answer with the same WithdrawConfirmResult, so one handler can
     * take the outcome of either step.
     */
    @POST("/api/wallet/withdraw/sms/verify")
    @FormUrlEncoded
    Call<WithdrawConfirmResult> verifySmsWithdraw(@Field("trade_no") String tradeNo, @Field("sms_code") String smsCode);

    /**
     * Amount, bank type, card id and trade number are the fields of WithdrawVerifyPswDialogConfig,
     * so that config plus the typed password fills this call.
     */
    @POST("/api/wallet/withdraw/confirm")
    @FormUrlEncoded
    Call<WithdrawConfirmResult> confirmWithdraw(@Field("amount") String amount, @Field("bank_type") String bankType,
            @Field("bankcard_id") String bankCardId, @Field("pay_password") String payPassword,
            @Field("trade_no") String tradeNo);

    @POST("/api/wallet/password/verify/modify")
    @FormUrlEncoded
    Call<PresetPasswordResponse> verifyPswToModifyPsw(@Field("pay_password") String payPassword, @Field("scene") String scene);

    /**
     * The device info is sent with the password in the same form body.
     */
    @POST("/api/wallet/password/verify/nopasspay")
    @FormUrlEncoded
    Call<WalletNoPswPayIdentifyResponse> verifyPswToSetNoPassPay(@Field("pay_password") String payPassword,
            @Field("device_info") String deviceInfo);

    /**
     * finger_type and fingerprint go with the password; the answer's challenge is what a soter
     * fingerprint key later signs.
     */
    @POST("/api/wallet/password/verify/fingerprintpay")
    @FormUrlEncoded
    Call<WalletOperateFingerprintPayResponse> verifyPswToOpenFingerprintPay(@Field("pay_password") String payPassword,
            @Field("finger_type") String fingerType, @Field("fingerprint") String fingerprint);

    @POST("/api/wallet/bankcard/unbind")
    @FormUrlEncoded
    Call<UnbindBankCardResponse> unbindBankCard(@Field("bankcard_id") String bankcardId, @Field("pay_password") String payPassword,
            @Field("scene") String scene);

    /**
     * Each entry of verifyResult becomes a form field of its own, sent beside the fingerprint
     * field.
     */
    @POST("/api/wallet/fingerprintpay/soter/verify")
    @FormUrlEncoded
    Call<SoterVerifyInfo> verifySoterInfo(@FieldMap Map<String, Object> verifyResult, @Field("fingerprint") String fingerprint);
}
