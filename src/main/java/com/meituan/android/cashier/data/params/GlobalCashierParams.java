/*
 * Holds the order-level cashier parameters and emits them as two maps, one for the server request
 * and one for the client side. newInstance copies the trade number, pay token, merchant number,
 * cif, extra data and statistics from a CashierParams, but takes the session id from
 * CashierSessionUtil rather than from the source. The server map starts from the serialized field
 * map, so its keys follow the @SerializedName names, while the client map lists its eight keys by
 * hand.
 */
package com.meituan.android.cashier.data.params;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.pay.base.utils.function.ParamMap2;
import com.meituan.android.pay.base.utils.serialize.JsonUtils;
import com.meituan.android.pay.common.data.params.ServerParamsSource;
import com.meituan.android.paybase.utils.CashierSessionUtil;
import com.meituan.android.paybase.utils.PayParams;

import java.io.Serializable;
import java.util.Map;

/**
 * Global cashier params
 */
@Keep
public class GlobalCashierParams implements Serializable, ServerParamsSource {

    @SerializedName("tradeno")
    private String tradeNo;
    @SerializedName("pay_token")
    private String payToken;
    @SerializedName("merchant_no")
    private String merchantNo;
    @SerializedName("cif")
    private String cif;
    @SerializedName("cashier_session_id")
    private String sessionId;
    /**
     * Raw extra data; the server map sends it as outer_business_data and the client map as
     * extra_data.
     */
    @SerializedName("extra_data")
    private String extraData;

    @SerializedName("ext_param")
    private String extParam;

    @SerializedName("extra_statics")
    private String extraStatics;

    @SerializedName("ext_dim_stat")
    private String extDimStat;

    /**
     * A null source yields an instance whose fields are all null.
     */
    public static GlobalCashierParams newInstance(CashierParams sourceParams) {

        GlobalCashierParams globalParams = new GlobalCashierParams();
        if (sourceParams != null) {
            globalParams.setTradeNo(sourceParams.getTradeNo());
            globalParams.setPayToken(sourceParams.getPayToken());
            globalParams.setMerchantNo(sourceParams.getMerchantNo());
            globalParams.setSessionId(CashierSessionUtil.current());
            globalParams.setCif(sourceParams.getCif());
            globalParams.setExtraData(sourceParams.getExtraData());
            // ext_param carries the source's downgrade info, not a field of the same name.
            globalParams.setExtParam(sourceParams.getDowngradeInfo());
            PayParams payParams = PayParams.create();
            // extDimStat ends up as a JSON string whose outer_business_statics entry holds the raw
            // extra statics, which are also stored unchanged in extraStatics.
            payParams.addParam("outer_business_statics", sourceParams.getExtraStatics());
            globalParams.setExtDimStat(payParams.toJsonString());
            globalParams.setExtraStatics(sourceParams.getExtraStatics());
        }
        return globalParams;
    }

    @Override
    public Map<String, Object> toServerParams() {
        // The copied map is keyed by the @SerializedName names, which the removals below rely on.
        ParamMap2<Object> map = ParamMap2.copyOf(JsonUtils.toMap(this));
        // The session id stays out of the server map, and extra_data is sent under another key
        // instead, e.g. extraData "abc" becomes outer_business_data="abc".
        map.remove("cashier_session_id");
        map.remove("extra_data");
        map.put("outer_business_data", this.extraData);
        map.put("ext_dim_stat", this.extDimStat);
        return map.getMap();
    }

    /**
     * Unlike the server map, this one keeps cashier_session_id and extra_data under their own
     * names and leaves out ext_dim_stat.
     */
    public Map<String, Object> toClientParams() {
        ParamMap2.ParamMapBuilder paramsBuilder = ParamMap2.newParams();
        paramsBuilder.putString("tradeno", this.tradeNo);
        paramsBuilder.putString("pay_token", this.payToken);
        paramsBuilder.putString("merchant_no", this.merchantNo);
        paramsBuilder.putString("cif", this.cif);
        paramsBuilder.putString("cashier_session_id", this.sessionId);
        paramsBuilder.putString("extra_data", this.extraData);
        paramsBuilder.putString("ext_param", this.extParam);
        paramsBuilder.putString("extra_statics", this.extraStatics);
        return paramsBuilder.toMap();
    }

    public String getCif() {
        return cif;
    }

    public String getExtDimStat() {
        return extDimStat;
    }

    public String getExtParam() {
        return extParam;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getExtraStatics() {
        return extraStatics;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public void setExtDimStat(String extDimStat) {
        this.extDimStat = extDimStat;
    }

    public void setExtParam(String extParam) {
        this.extParam = extParam;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setExtraStatics(String extraStatics) {
        this.extraStatics = extraStatics;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

}
