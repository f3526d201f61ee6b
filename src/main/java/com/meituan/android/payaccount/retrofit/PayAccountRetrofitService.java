package com.meituan.android.payaccount.retrofit;

import com.meituan.android.payaccount.balance.bean.WithdrawConfirmResult;
import com.meituan.android.payaccount.bankcardmanager.bean.BankCardPayLimit;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

/**
 * The wallet's requests to the pay server. With no pay server the paths are this build's choice.
 */
public interface PayAccountRetrofitService {

    @POST("/api/wallet/bankcard/paylimit")
    @FormUrlEncoded
    Call<BankCardPayLimit> getBankCardPayLimit(@Field("bankcard_id") int bankcardId);

    @POST("/api/wallet/withdraw/sms/resend")
    @FormUrlEncoded
    Call<Object> resendSmsWithdraw(@Field("trade_no") String tradeNo);

    @POST("/api/wallet/withdraw/sms/verify")
    @FormUrlEncoded
    Call<WithdrawConfirmResult> verifySmsWithdraw(@Field("trade_no") String tradeNo, @Field("sms_code") String smsCode);

    @POST("/api/wallet/withdraw/confirm")
    @FormUrlEncoded
    Call<WithdrawConfirmResult> confirmWithdraw(@Field("amount") String amount, @Field("bank_type") String bankType,
            @Field("bankcard_id") String bankCardId, @Field("pay_password") String payPassword,
            @Field("trade_no") String tradeNo);
}
