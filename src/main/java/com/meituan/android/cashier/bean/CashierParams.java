package com.meituan.android.cashier.bean;

import android.net.Uri;

import android.text.TextUtils;

import com.meituan.android.cashier.common.CashierDisplayHelper;
import com.meituan.android.cashier.newrouter.config.CashierRouterConfig;
import com.meituan.android.pay.base.config.PayConfigs;
import com.meituan.android.cashier.newrouter.predisplay.data.PreDisplayInfo;

import com.meituan.android.paybase.utils.JsonBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What a business hands the cashier for one order: the trade number and pay token that identify
 * the pay, the merchant, product type and the business's extra data, statistics and callback url.
 * The router adds the routing answer (cashierRouterInfo) once it has decided.
 */
@JsonBean
public class CashierParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tradeNo;
    private String payToken;
    private String merchantNo;
    private String productType;
    private String extraData;
    private String extraStatics;
    private String callbackUrl;
    private String cif;
    private String downgradeInfo;
    private String uniqueId;
    private CashierRouterInfo cashierRouterInfo;
    private HashMap<String, String> extendTransmissionParams;
    private String uri;
    private HashMap<String, String> preDispatcherCashierConfigs;
    private PreDisplayInfo preDisplayInfo;
    private String webCashierUrl;

    /**
     * A pay can only start with a trade number and a pay token.
     */
    public static boolean checkValid(CashierParams cashierParams) {
        return cashierParams != null && !TextUtils.isEmpty(cashierParams.tradeNo)
                && !TextUtils.isEmpty(cashierParams.payToken);
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getExtraStatics() {
        return extraStatics;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCif() {
        return cif;
    }

    public String getDowngradeInfo() {
        return downgradeInfo;
    }

    public void setDowngradeInfo(String downgradeInfo) {
        this.downgradeInfo = downgradeInfo;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /** The cashier type the business asked for. */
    public String getBusinessInputCashierType() {
        return productType;
    }

    /** The cashier type the business channel (cif, JSON) names; null when it names none. */
    public String getProductTypeFromCif() {
        if (TextUtils.isEmpty(cif)) {
            return null;
        }
        try {
            return new JSONObject(cif).optString("product_type", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The pre-display request decides the cashier (router config request_predisplay). */
    public boolean isRequestPreDisplay() {
        CashierRouterConfig config = PayConfigs.getService(CashierRouterConfig.class);
        return config != null && config.isPreDisplayEnabled();
    }

    /** The pre-dispatch request asks the rules engine (router config request_rules_engine). */
    public boolean isRequestRulesEngine() {
        CashierRouterConfig config = PayConfigs.getService(CashierRouterConfig.class);
        return config != null && config.isRulesEngineEnabled();
    }

    /** The merchant the pre-dispatcher named; null before it answered. */
    public String getPreDispatcherMerchantNo() {
        return cashierRouterInfo == null ? null : cashierRouterInfo.getMerchantNo();
    }

    /** The web cashier the pay goes on in after a downgrade to it. */
    public String getWebCashierUrl() {
        return webCashierUrl;
    }

    public void setWebCashierUrl(String webCashierUrl) {
        this.webCashierUrl = webCashierUrl;
    }

    /** What the pre-display request answered for the order; null before it answered. */
    public PreDisplayInfo getPreDisplayInfo() {
        return preDisplayInfo;
    }

    public void setPreDisplayInfo(PreDisplayInfo preDisplayInfo) {
        this.preDisplayInfo = preDisplayInfo;
    }

    /** Reads the values of the pre-display answer. */
    public CashierDisplayHelper preDisplayInfoParser() {
        return new CashierDisplayHelper(preDisplayInfo);
    }

    /** The URI the cashier screen was opened with; null when it had none. */
    public Uri getUri() {
        return uri == null ? null : Uri.parse(uri);
    }

    public void setUri(Uri uri) {
        this.uri = uri == null ? null : uri.toString();
    }

    /** The page the user came to the cashier from, as the opening URI names it. */
    public String getLastResumedFeature() {
        Uri cashierUri = getUri();
        return cashierUri == null ? null : cashierUri.getQueryParameter("last_resumed_feature");
    }

    /** The setup the pre-dispatcher gave for the cashier of type (JSON); null when it gave none. */
    public String getPreDispatcherCashierConfig(String cashierType) {
        return preDispatcherCashierConfigs == null ? null : preDispatcherCashierConfigs.get(cashierType);
    }

    /** Parameters the business asks to be passed on to every cashier request; null when none. */
    public HashMap<String, String> getExtendTransmissionParams() {
        return extendTransmissionParams;
    }

    public CashierRouterInfo getCashierRouterInfo() {
        return cashierRouterInfo;
    }

    public void setCashierRouterInfo(CashierRouterInfo cashierRouterInfo) {
        this.cashierRouterInfo = cashierRouterInfo;
    }
}
