package com.meituan.android.payaccount.retrofit;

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
}
