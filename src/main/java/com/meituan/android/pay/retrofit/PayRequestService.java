package com.meituan.android.pay.retrofit;

import com.meituan.android.pay.model.CFCAModel.IdentifySignatureResult;
import com.meituan.android.pay.model.CFCAModel.RealNameInfo;
import com.meituan.android.pay.model.CFCAModel.ServerSignatureResult;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.model.bean.CardBinTip;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/**
 * The pay server's requests of the pay flow and its certificate (CFCA) steps. Every request is a
 * form POST to the pay host (RetrofitProvider); results come in the pay envelope.
 */
public interface PayRequestService {

    @POST("/cashier/cert/realnameinfo")
    @FormUrlEncoded
    Call<RealNameInfo> queryRealNameInfo(@Field("identity") String identity);

    @POST("/cashier/cert/identityinfosignature")
    @FormUrlEncoded
    Call<IdentifySignatureResult> getidentityinfosignature(@Field("identity") String identity);

    @POST("/cashier/cert/traninfosignature")
    @FormUrlEncoded
    Call<ServerSignatureResult> gettraninfosignature(@Field("trace_id") String traceId,
            @Field("pay_token") String payToken, @Field("cert_info") String certInfo);

    @POST("/cashier/cert/downloadresultnotify")
    @FormUrlEncoded
    Call<Object> yztcertdownloadresultnotify(@Field("is_cert_exist") String isCertExist,
            @Field("ser_number") String serNumber, @Field("pay_token") String payToken);

    /** Goes on with a pay step at the URL the flow is on. */
    @POST
    @FormUrlEncoded
    Call<BankInfo> startHelloPayRequest(@Url String url, @FieldMap Map<String, String> commonParams,
            @FieldMap Map<String, String> params, @Field("extra") String extra,
            @Field("nb_source") String nbSource, @Field("fingerprint") String fingerprint);

    @POST
    @FormUrlEncoded
    Call<BankInfo> startMTPayRequest(@Url String url, @FieldMap Map<String, String> commonParams,
            @FieldMap Map<String, String> params, @Field("extra") String extra,
            @Field("ext_param") String extParam, @Field("nb_source") String nbSource,
            @Field("fingerprint") String fingerprint);

    /** The tip of a card number's bank, asked at the card-number factor's card-bin link. */
    @POST
    @FormUrlEncoded
    Call<CardBinTip> queryCardBin(@Url String url, @Field("bankcard_no") String cardNumber);
}
