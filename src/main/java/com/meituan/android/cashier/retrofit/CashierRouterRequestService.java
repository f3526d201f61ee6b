package com.meituan.android.cashier.retrofit;

import com.meituan.android.cashier.bean.CashierRouterInfo;
import com.meituan.android.cashier.newrouter.predisplay.data.PreDisplayInfo;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

/**
 * The cashier router's requests: the pre-display of the cashier to show, and the pre-dispatch
 * that names the product and cashier the order goes to.
 */
public interface CashierRouterRequestService {

    @POST("/cashier/predisplay")
    @FormUrlEncoded
    Call<PreDisplayInfo> preDisplay(@FieldMap Map<String, Object> globalParams, @Field("scene") String scene,
            @Field("client_router_param") String clientRouterParam);

    @POST("/cashier/predispatcher")
    @FormUrlEncoded
    Call<CashierRouterInfo> predispatcher(@Field("tradeno") String tradeNo, @Field("pay_token") String payToken,
            @Field("client_router_params") String clientRouterParams, @Field("extra_data") String extraData,
            @Field("ext_dim_stat") String extDimStat, @Field("device_info") String deviceInfo,
            @FieldMap Map<String, String> extendParams);
}
