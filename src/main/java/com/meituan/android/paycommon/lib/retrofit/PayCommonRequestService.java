/*
 * Declares the wallet settings' requests for WeChat password-free pay: loading its settings,
 * getting the signing URL that turns it on, querying its state, and turning it off. Each one is a
 * form-encoded POST that returns a typed Call, which the caller must enqueue or execute itself.
 * Three of the four send the shared common parameters as extra form fields.
 */
package com.meituan.android.paycommon.lib.retrofit;

import com.meituan.android.paycommon.lib.wxpay.bean.WechatPayWithoutPswResult;
import com.meituan.android.paycommon.lib.wxpay.bean.WxNoPassSign;
import com.meituan.android.paycommon.lib.wxpay.bean.WxNopassSetting;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

/**
 * The wallet settings' requests for WeChat password-free pay. With no pay server the paths are
 * this build's choice.
 */
public interface PayCommonRequestService {

    /**
     * The token goes as its own field, and commonParams are merged into the same form body.
     */
    @POST("/api/wallet/wxnopass/setting")
    @FormUrlEncoded
    Call<WxNopassSetting> enterConfigWechatNoPass(@Field("token") String token, @FieldMap Map<String, String> commonParams);

    /**
     * Unlike the other requests, this one sends only the token, without the common parameters.
     */
    @POST("/api/wallet/wxnopass/signurl")
    @FormUrlEncoded
    Call<WxNoPassSign> getOpenWechatNoPassUrl(@Field("token") String token);

    /**
     * query and pay_type are separate form fields alongside the common parameters.
     */
    @POST("/api/wallet/wxnopass/query")
    @FormUrlEncoded
    Call<WechatPayWithoutPswResult> queryWechatNoPass(@Field("query") String query,
            @FieldMap Map<String, String> commonParams, @Field("pay_type") String payType);

    /**
     * Sends only the common parameters, with no token field.
     */
    @POST("/api/wallet/wxnopass/disable")
    @FormUrlEncoded
    Call<WechatPayWithoutPswResult> disableWechatNoPass(@FieldMap Map<String, String> commonParams);
}
