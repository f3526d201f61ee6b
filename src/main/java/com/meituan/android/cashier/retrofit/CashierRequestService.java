package com.meituan.android.cashier.retrofit;

import com.meituan.android.cashier.model.bean.Cashier;
import com.meituan.android.cashier.model.bean.MTPaymentURL;
import com.meituan.android.cashier.model.bean.OrderResult;
import com.meituan.android.cashier.model.bean.PayResult;
import com.meituan.android.cashier.model.bean.RetainWindow;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;

import java.util.Map;

/**
 * The cashier server's requests: the order's pay state, the Meituan-pay (hello pay) step of a
 * cashier, a direct third-party pay, the retain window shown when the user leaves, and the record
 * of a pop window shown. Every request is a form POST to the pay host; the result comes to the
 * RequestCallback given to create() under its request code.
 */
public interface CashierRequestService {

    /** The payments the cashier offers for the order. */
    @POST("/cashier/dispatcher")
    @FormUrlEncoded
    Call<Cashier> dispatch(@Field("tradeno") String tradeNo, @Field("pay_token") String payToken,
            @Field("extra_data") String extraData);

    @POST("/cashier/queryorder")
    @FormUrlEncoded
    Call<OrderResult> queryOrder(@Field("tradeno") String tradeNo, @Field("pay_token") String payToken,
            @Field("is_query") String isQuery, @Field("extra_data") String extraData,
            @Field("ext_dim_stat") String extDimStat, @FieldMap Map<String, String> extendTransmissionParams);

    /** The Meituan-pay step at the path the cashier's product info names. */
    @POST("/{path}")
    @FormUrlEncoded
    Call<MTPaymentURL> goHelloPay(@Path("path") String path, @FieldMap Map<String, String> params,
            @Field("fingerprint") String fingerprint);

    @POST("/cashier/directpay")
    @FormUrlEncoded
    Call<PayResult> startDirectPay(@FieldMap Map<String, String> params, @Field("fingerprint") String fingerprint,
            @Field("pay_extra") String payExtra, @Field("ext_para") String extPara,
            @Field("notify_url") String notifyUrl, @Field("cashier_type") String cashierType,
            @Field("request_source") String requestSource, @Field("ext_dim_stat") String extDimStat);

    @POST("/cashier/retainwindow")
    @FormUrlEncoded
    Call<RetainWindow> requestRetainWindow(@Field("biz_data") String bizData, @Field("is_bind_card") String isBindCard,
            @Field("order_tag") String orderTag, @Field("order_component") String orderComponent,
            @Field("is_guide_bind_card") String isGuideBindCard, @Field("pay_token") String payToken,
            @Field("merchant_type") String merchantType, @FieldMap Map<String, String> extraParams);

    @POST("/cashier/saveactioninfo")
    @FormUrlEncoded
    Call<Object> saveActionInfo(@FieldMap Map<String, String> actionInfo);
}
