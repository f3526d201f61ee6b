/*
 * Declares the one-click pay's two form-encoded POSTs, both answered with OneClickPayOrderState,
 * so the pay and each later state query are read through the same status, promotion and query
 * fields.
 */
package com.meituan.android.cashier.oneclick.retrofit;

import com.meituan.android.cashier.oneclick.model.bean.OneClickPayOrderState;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;

/**
 * The one-click pay's requests: the pay itself, and the query of its state at the path the pay's
 * answer names.
 */
public interface OneClickRequestService {

    /**
     * The answer's status is compared with OneClickPayOrderState's "success" and "fail"; any other
     * status carries the query_path, query_token and query_extra used by the query below.
     */
    @POST("/cashier/oneclickpay")
    @FormUrlEncoded
    Call<OneClickPayOrderState> oneClickPay(@Field("tradeno") String tradeNo, @Field("pay_token") String payToken,
            @Field("extra_data") String extraData, @Field("verify_token") String verifyToken);

    /**
     * The path argument fills the URL's {path} segment, and its token and extra are sent back as
     * the query_token and query_extra fields.
     */
    @POST("/{path}")
    @FormUrlEncoded
    Call<OneClickPayOrderState> oneClickPayQuery(@Path("path") String path, @Field("tradeno") String tradeNo,
            @Field("query_token") String queryToken, @Field("query_params") String queryParams,
            @Field("query_extra") String queryExtra, @Field("ext_param") String extParam,
            @Field("timeout") long timeout, @Field("query_flag") int queryFlag);
}
