/*
 * Holds the cashier request in the form CashierTask receives it. The constructor copies the fields
 * of a valid CashierParams, derives appId and guidePlanInfos from the extraData JSON, and builds
 * extDimStat from extraStatics. cashierRouterTrace, webCashierUrl and installedApps are filled
 * only through setters. Each getter reports its own name to NativeCodeRemovalMonitor on every call
 * before returning the field, while setters report nothing. The class is Serializable, and all its
 * fields are Strings or an int.
 */
package com.meituan.android.cashier.newrouter;

import androidx.annotation.Keep;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.paybase.utils.MapBuilders;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.PayParams;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class NewCashierParams implements Serializable {
    private String downgradeInfo;
    private String merchantNo;//商户号
    private String productType;
    private String tradeNo;
    private String payToken;
    private String extraData;
    private String extraStatics;//统计数据
    /**
     * JSON built in the constructor that wraps extraStatics under the key outer_business_statics,
     * rather than a plain copy of extraStatics.
     */
    private String extDimStat;//收银台埋点&统计
    private String callbackUrl;
    private String appId;
    private String webCashierUrl;
    private String guidePlanInfos;
    /**
     * Stays 0 unless setInstalledApps is called, because the constructor never assigns it.
     */
    private int installedApps;
    private String cashierUniqueId;
    /**
     * Not set by the constructor; NativeStandardCashierRouterAdapter fills it from the router
     * context right after construction.
     */
    private String cashierRouterTrace; //路由链路追踪
    private String cif;

    public NewCashierParams(CashierParams cashierParams) {
        // An invalid CashierParams does not throw; it leaves every field at its default, null for
        // the Strings and 0 for installedApps.
        if (!CashierParams.checkValid(cashierParams)) {
            return;
        }
        productType = cashierParams.getProductType();
        tradeNo = cashierParams.getTradeNo();
        payToken = cashierParams.getPayToken();
        merchantNo = cashierParams.getMerchantNo();
        extraData = cashierParams.getExtraData();
        extraStatics = cashierParams.getExtraStatics();
        callbackUrl = cashierParams.getCallbackUrl();
        cif = cashierParams.getCif();
        downgradeInfo = cashierParams.getDowngradeInfo();
        // appId and guidePlanInfos come from the keys app_id and guide_plan_infos inside the
        // extraData JSON, not from CashierParams getters.
        PayParams payParams = PayParams.fromJsonString(extraData);
        appId = payParams.getString("app_id");

        guidePlanInfos = payParams.getString("guide_plan_infos");
        // A new PayParams is used here, so extDimStat holds only the outer_business_statics entry
        // and nothing from extraData.
        PayParams params = PayParams.create();
        params.addParam("outer_business_statics", extraStatics);
        extDimStat = params.toJsonString();

        cashierUniqueId = cashierParams.getUniqueId();
    }

    public String getAppId() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getAppId");
        return appId;
    }

    public String getCallbackUrl() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getCallbackUrl");
        return callbackUrl;
    }

    public String getCashierRouterTrace() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getCashierRouterTrace");
        return cashierRouterTrace;
    }

    public String getCashierUniqueId() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getCashierUniqueId");
        return cashierUniqueId;
    }

    public String getCif() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getCif");
        return cif;
    }

    public String getDowngradeInfo() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getDowngradeInfo");
        return downgradeInfo;
    }

    public String getExtDimStat() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getExtDimStat");
        return extDimStat;
    }

    /**
     * Rebuilt from cif through MapBuilders on every call rather than stored, so the result follows
     * whatever cif currently holds.
     */
    public HashMap<String, String> getExtendTransmissionParams() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getExtendTransmissionParams");
        return MapBuilders.createWith(getCif()).getMap();
    }

    public String getExtraData() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getExtraData");
        return extraData;
    }

    public String getExtraStatics() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getExtraStatics");
        return extraStatics;
    }

    public String getGuidePlanInfos() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getGuidePlanInfos");
        return guidePlanInfos;
    }

    public int getInstalledApps() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getInstalledApps");
        return installedApps;
    }

    public String getMerchantNo() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getMerchantNo");
        return merchantNo;
    }

    public String getPayToken() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getPayToken");
        return payToken;
    }

    public String getProductType() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getProductType");
        return productType;
    }

    public String getTradeNo() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getTradeNo");
        return tradeNo;
    }

    /**
     * The constructor never fills webCashierUrl, so this returns null unless setWebCashierUrl ran
     * first.
     */
    public String getWebCashierUrl() {
        NativeCodeRemovalMonitor.reportClassMethod("NewCashierParams", "getWebCashierUrl");
        return webCashierUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setCashierRouterTrace(String cashierRouterTrace) {
        this.cashierRouterTrace = cashierRouterTrace;
    }

    public void setCashierUniqueId(String cashierUniqueId) {
        this.cashierUniqueId = cashierUniqueId;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public void setDowngradeInfo(String downgradeInfo) {
        this.downgradeInfo = downgradeInfo;
    }

    /**
     * Replaces the derived JSON wholesale; nothing is re-derived from extraStatics.
     */
    public void setExtDimStat(String extDimStat) {
        this.extDimStat = extDimStat;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Changing extraStatics afterwards leaves extDimStat as the constructor built it.
     */
    public void setExtraStatics(String extraStatics) {
        this.extraStatics = extraStatics;
    }

    public void setGuidePlanInfos(String guidePlanInfos) {
        this.guidePlanInfos = guidePlanInfos;
    }

    public void setInstalledApps(int installedApps) {
        this.installedApps = installedApps;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setWebCashierUrl(String webCashierUrl) {
        this.webCashierUrl = webCashierUrl;
    }
}
