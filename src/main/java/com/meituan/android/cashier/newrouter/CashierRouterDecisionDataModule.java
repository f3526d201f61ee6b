/*
 * Supplies the routing decision data for the cashier. loadDecideData reads uniqueId and
 * CashierParams from the router's business data. It takes the product type from the "ct" field of
 * the cif JSON, or else from the business input type. It then either answers at once from locally
 * built or remotely configured decision data, or sends a predispatch request. This class is also
 * that request's RequestCallback: it shows and hides the progress, stores the server's router info
 * and merchant number, and builds fresh decision data from "cashier_router". On any failure it
 * falls back to "standard-cashier". The fields set in loadDecideData are the state the callbacks
 * read.
 */
package com.meituan.android.cashier.newrouter;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.bean.CashierRouterInfo;
import com.meituan.android.cashier.bean.ClientRouterParamBean;
import com.meituan.android.cashier.common.CashierCommonUtils;
import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.common.CashierUriUtils;
import com.meituan.android.cashier.retrofit.CashierRouterRequestService;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatUtils;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.GsonProvider;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.payrouter.decision.common.CommonDecideData;
import com.meituan.android.payrouter.decision.common.CommonDecideDataInterface;
import com.meituan.android.payrouter.decision.common.DecideDataCallback;
import com.meituan.android.payrouter.router.RouterData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierRouterDecisionDataModule implements CommonDecideDataInterface,
        RequestCallback {

    /**
     * Request code passed to create() in requestPredispatch; onRequestSucc acts only on this code.
     */
    private static final int REQUEST_ROUTER = 20;

    private String uniqueId;
    private CashierParams cashierParams;
    private CommonDecideData decideData;
    private DecideDataCallback decisionCallback;
    private MTCashierActivity cashierActivity;

    /**
     * Used as the session key for every statistics event logged here.
     */
    private String getUniqueId(){
        return uniqueId;
    }

    /**
     * 获取客户端路由参数
     *
     * @return 路由参数
     */
    private String buildRouterParamJson() {
        // Serialized to JSON and sent as the router parameter of the predispatch request;
        // useNewRouter is always "1".
        ClientRouterParamBean clientRouterParamBean = ClientRouterParamBean.createClientRouterParamBean();
        clientRouterParamBean.setPayToken(cashierParams.getPayToken());
        clientRouterParamBean.setToken(MTPayConfig.getProvider().getUserToken());
        clientRouterParamBean.setTradeno(cashierParams.getTradeNo());
        clientRouterParamBean.setUseNewRouter("1");
        // configDebug is set only in debug builds and is otherwise left as the bean's default.
        if (com.meituan.hotel.android.compat.util.BuildUtils.isDebug()){
            clientRouterParamBean.setConfigDebug("1");
        }
        return GsonProvider.getGson().toJson(clientRouterParamBean);
    }

    /**
     * 获取外部业务的监控参数
     * @return 包含outer_business_statics的json结构
     */
    private String buildExtDimStat() {
        // Returns "" when there are no params or no extra statics. Otherwise it wraps the statics
        // as a one-key object, so "abc" becomes {"outer_business_statics":"abc"}. If put throws,
        // the report is sent and "{}" is returned.
        if (cashierParams == null){
            return "";
        }
        String outerBusinessStatics = cashierParams.getExtraStatics();
        if (TextUtils.isEmpty(outerBusinessStatics)) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("outer_business_statics", outerBusinessStatics);
        } catch (Exception e) {
            AnalyseUtils.reportException(e, "CashierRouter_getExtDimStat", null);
        }
        return json.toString();
    }

    private HashMap<String, String> buildExtraParams() {
        // A null or empty map from CashierParams is replaced by a new one. Otherwise
        // installed_apps is added to the map the getter returned.
        HashMap<String, String> extraParams = cashierParams.getExtendTransmissionParams();
        if (CollectionUtils.isEmpty(extraParams)){
            extraParams = new HashMap<>();
        }
        // A caller-supplied installed_apps value wins; the string concatenation turns a null app
        // list into "null".
        if (!extraParams.containsKey("installed_apps")) {
            // 传递已安装的app列表
            extraParams.put("installed_apps",
                    "" + CashierCommonUtils.getInstalledApps(cashierActivity));
        }
        return extraParams;
    }

    /**
     * 从cif中获取收银台类型参数ct的值
     */
    private String parseCashierType(CashierParams cashierParams) {
        // cif is a JSON string. For {"ct":"weekpay"} this returns "weekpay", and optString gives
        // "" when "ct" is absent. Unparseable cif is reported and also yields "", which makes
        // loadDecideData fall back to the business input type.
        if (cashierParams == null) {
            return "";
        }
        String cashierIf = cashierParams.getCif();
        if (!TextUtils.isEmpty(cashierIf)) {
            try {
                JSONObject jsonObject = new JSONObject(cashierIf);
                return jsonObject.optString("ct");
            } catch (Exception e) {
                AnalyseUtils.reportException(e, "CashierRouter_parse_cif", null);
            }
        }
        return "";
    }

    private void requestPredispatch(RouterData data) {
        // Start events are logged before the request, so each predispatch attempt is counted even
        // if it fails.
        CashierStatistics.logSystemCheck("b_pay_cashier_predispatcher_start_sc", null, getUniqueId());
        CashierStatistics.logCustomEvent("cashier_predispatcher_start", null, getUniqueId());
        // The response arrives asynchronously in onRequestStart, onRequestSucc or
        // onRequestException, and then onRequestFinal, tagged with REQUEST_ROUTER.
        com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler.getInstance()
                .create(CashierRouterRequestService.class, this, REQUEST_ROUTER)
                .predispatcher(
                        cashierParams.getTradeNo(),
                        cashierParams.getPayToken(),
                        buildRouterParamJson(),
                        cashierParams.getExtraData(),
                        buildExtDimStat(),
                        CashierCommonUtils.getDeviceInfo(),
                        buildExtraParams()
                );
    }

    @Override
    public void loadDecideData(RouterData data, DecideDataCallback decisionCallback, RouterActivityProxy activityHost) {
        Map<String, Serializable> businessData = data.getRouterRequestData().getBusinessData();
        // Both values must be stored in the business data under these keys with these types, or
        // the casts throw.
        uniqueId = (String) businessData.get("uniqueId");
        cashierParams = (CashierParams) businessData.get("cashierParams");
        // 1、 从cif 中获取
        String productType = parseCashierType(cashierParams);
        // 2、从cashier_params里获取
        if (TextUtils.isEmpty(productType)) {
            productType = cashierParams.getBusinessInputCashierType();
        }
        // Activity and callback are stored before any branch because the request callbacks need
        // them to show progress, rewrite the intent and report the result.
        cashierActivity = (MTCashierActivity) activityHost.getActivity();
        this.decisionCallback = decisionCallback;
        //组件化走单独逻辑
        if (TextUtils.equals(productType, "meituanpay_component")){
            decideData = NewCashierRouterHornManager.getInstance().getLocalComponentData();
            setProductType(productType);
            if (decisionCallback != null) {
                decisionCallback.onDecideDataResult(true, decideData);
            }
        }else if (!TextUtils.isEmpty(productType)) {
            // Remote config when loaded, else the built-in table. For example, "weekpay" is in the
            // built-in table, so the result is returned at once. An unknown type such as "foo"
            // instead goes to the server.
            decideData = NewCashierRouterHornManager.getInstance().getCommonDecideData();
            // productType在hornConfig中查询不到 走预下单
            if (decideData.getProductData(productType) == null) {
                requestPredispatch(data);
            } else {
                setProductType(productType);
                if (decisionCallback != null) {
                    decisionCallback.onDecideDataResult(true, decideData);
                }
            }
        } else {
            // No product type from cif or params, so the server decides.
            requestPredispatch(data);
        }
    }

    @Override
    public void onRequestException(int requestCode, Exception e) {
        // Any request failure, or a malformed client_router_info on success, ends in the standard
        // cashier. decideData is assigned first so setProductType tags this object as well as the
        // params.
        decideData = NewCashierRouterHornManager.getInstance().getCommonDecideData();
        // 跳转标品收银台
        setProductType("standard-cashier");
        if (e instanceof PayException) {
            PayException mrnException = (PayException) e;
            // For a PayException, the downgrade info becomes JSON such as
            // {"pay_err_code":…,"pay_err_msg":…}; pay_err_msg is omitted when the message is
            // empty. Other exceptions leave the downgrade info untouched.
            JSONObject object = new JSONObject();
            try {
                object.put("pay_err_code", mrnException.getCode());
                if (!TextUtils.isEmpty(mrnException.getMessage())) {
                    object.put("pay_err_msg", mrnException.getMessage());
                }
            } catch (JSONException ignore) {
                CatUtils.logError("CashierRouter", "getExtParam");
            }
            if (cashierParams != null) {
                cashierParams.setDowngradeInfo(object.toString());
            }

        }

        if (decisionCallback != null) {
            decisionCallback.onDecideDataResult(decideData != null, decideData);
        }
    }

    @Override
    public void onRequestFinal(int requestCode) {
        // When the outcome is the standard cashier, which happens after a failure or an unknown
        // server type, the progress shown by onRequestStart is left visible. Otherwise it is
        // hidden.
        if (TextUtils.equals(cashierParams.getProductType(), "standard-cashier")) {
            return;
        }
        if (cashierActivity != null) {
            cashierActivity.hideProgress();
        }
    }

    @Override
    public void onRequestStart(int requestCode) {
        if (cashierActivity != null) {
            cashierActivity.showProgress(true, PayBaseActivity.ProcessType.CASHIER, null);
        }
    }

    @Override
    public void onRequestSucc(int requestCode, Object data) {
        // A payload that is not a CashierRouterInfo is ignored, and the decision callback is then
        // never called.
        switch (requestCode) {

            case REQUEST_ROUTER:
                // 预下单请求成功
                if (data instanceof CashierRouterInfo) {
                    CashierRouterInfo info = (CashierRouterInfo) data;
                    CashierStatistics.logCustomEvent("cashier_predispatcher_succ",
                            new AnalyseUtils.MapBuilder()
                                    .add("product_cashier", info.getProductType())
                                    .build(), getUniqueId()
                    );
                    CashierStatistics.logSystemCheck("b_pay_cashier_predispatcher_succ_sc",
                            new AnalyseUtils.MapBuilder()
                                    .add("product_cashier", info.getProductType())
                                    .build(), getUniqueId()
                    );
                    // 保存预下单结果
                    cashierParams.setCashierRouterInfo(info);

                    // merchantNo为空时使用预下单结果中的merchantNo，并写入uri
                    if (TextUtils.isEmpty(cashierParams.getMerchantNo())
                            || "null".equalsIgnoreCase(cashierParams.getMerchantNo())) {
                        String merchantNo = cashierParams.getPreDispatcherMerchantNo();
                        cashierParams.setMerchantNo(merchantNo);
                        Uri cashierUri;
                        if ((cashierParams.getUri() != null)
                                && (cashierParams.getUri().getQueryParameterNames() != null)
                                && (cashierParams.getUri().getQueryParameterNames().contains(
                                "merchant_no"))) {
                            cashierUri = CashierUriUtils.replaceQueryParam(
                                    cashierParams.getUri(), "merchant_no",
                                    merchantNo);
                        } else {
                            cashierUri = CashierUriUtils.appendMerchantNo(cashierParams.getUri(), merchantNo);
                        }

                        cashierParams.setUri(cashierUri);
                        // setDataAndType sets both fields, so the intent's current type is passed
                        // back to keep it while swapping in the new URI.
                        String sch = cashierActivity.getIntent().getType();
                        cashierActivity.getIntent().setDataAndType(cashierUri, sch);
                    }

                    //拆解client_router_info
                    decideData = new CommonDecideData();
                    try {
                        // client_router_info must be JSON holding a "cashier_router" object. A
                        // null value, bad JSON or a missing key goes to the failure path, and the
                        // return stops a second callback.
                        JSONObject jsonObject = new JSONObject(
                                ((CashierRouterInfo) data).getClientRouterInfo());
                        JSONObject cashierRouter = jsonObject.getJSONObject("cashier_router");
                        decideData.setAllData(cashierRouter);
                    } catch (Exception e) {
                        AnalyseUtils.reportException(e, "CashierRouterDecisionDataModule_getClientRouterInfo", null);
                        onRequestException(REQUEST_ROUTER, e);
                        return;
                    }
                    // A server product type with no entry in the returned table falls back to
                    // "standard-cashier".
                    if (decideData.getProductData(info.getProductType()) == null) {
                        setProductType("standard-cashier");
                    } else {
                        setProductType(info.getProductType());
                    }
                    if (decisionCallback != null) {
                        decisionCallback.onDecideDataResult(true, decideData);
                    }
                }
                break;
        }
    }

    /**
     * Keeps the chosen type in both places, since the params and the decision data are read
     * separately. Each write is skipped when its target is null.
     */
    private void setProductType(String productType) {
        if (cashierParams != null) {
            cashierParams.setProductType(productType);
        }
        if (decideData != null) {
            decideData.setProductType(productType);
        }
    }
}
