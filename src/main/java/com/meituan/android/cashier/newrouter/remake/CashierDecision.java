/*
 * Decides which cashier to open for a payment and records the outcome in the shared CashierParams,
 * which setBusinessData must supply before requestDecision runs. requestDecision shows a loading
 * dialog. It then either hands a usable product type straight to the DecisionManager or sends a
 * pre-display request (request code 8793) or a pre-dispatch request (request code 20). The request
 * callbacks load the returned cashier data into the manager and pick a type, and every failure
 * falls back to standard-cashier. onDecisionResult stores the chosen type, downgrade tag and web
 * URL, and onVisibilityChanged dismisses the loading dialog.
 */
package com.meituan.android.cashier.newrouter.remake;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.bean.CashierRouterInfo;
import com.meituan.android.cashier.common.CashierCommonUtils;
import com.meituan.android.cashier.data.params.CashierGlobalParams;
import com.meituan.android.cashier.newrouter.config.CashierRouterConfig;
import com.meituan.android.cashier.newrouter.predisplay.data.CashierInfo;
import com.meituan.android.cashier.newrouter.predisplay.data.ClientRouterParam;
import com.meituan.android.cashier.newrouter.predisplay.data.PreDisplayInfo;
import com.meituan.android.cashier.retrofit.CashierRouterRequestService;
import com.meituan.android.pay.base.config.PayConfigs;
import com.meituan.android.pay.base.utils.exception.SafeExecutor;
import com.meituan.android.paybase.dialog.DialogHelper;
import com.meituan.android.paybase.dialog.ProgressMode;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.password.utils.BorrowParamsStrategy;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.PayParams;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;
import com.meituan.android.payrouter.remake.base.StateListener;
import com.meituan.android.payrouter.remake.modules.decision.DecisionManager;
import com.meituan.android.payrouter.remake.modules.decision.DecisionTemplate;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;
import com.meizu.cloud.pushsdk.e.h.l;

import java.util.Objects;

public class CashierDecision implements DecisionTemplate, RequestCallback, StateListener {

    /**
     * Set by requestDecision. The request callbacks and onVisibilityChanged dereference it, so
     * they throw a NullPointerException if they run before requestDecision.
     */
    public DecisionManager decisionModule;
    /**
     * Filled from the business Bundle in setBusinessData. Every decision step reads it, and the
     * callbacks write the downgrade info, product type, merchant number and route results back
     * into it.
     */
    public CashierParams cashierParams;

    /**
     * Parses the client router info string into a JsonObject and returns its cashier_router member
     * as JSON text without config_unique_id. It returns null when that member is missing or not an
     * object. Malformed or null input throws, which is why onRequestSucc calls it through
     * ResultUtils.getSafely.
     */
    public static String extractCashierRouter(CashierDecision decision, CashierRouterInfo cashierRouterInfo) {
        JsonObject jsonObject = GsonUtils2.getGsonWithAdapter().fromJson(cashierRouterInfo.getClientRouterInfo(), JsonObject.class);
        return decision.stripConfigUniqueId(jsonObject.get("cashier_router"));
    }

    /**
     * 记录决策结果：降级信息、目标收银台类型以及 web 收银台地址
     */
    @Override
    public final void onDecisionResult(DecisionResult decisionResult) {
        // Downgrade info is rewritten only when the decision came from business, and the tag uses
        // the product type stored before this call. For example, type hybrid_standard_cashier
        // gives the tag hybrid_standard_cashier, or hybrid_standard_cashier-fail when pre-display
        // was requested.
        if (decisionResult.isFromBusiness()) {
            String buildDowngradeInfo = BorrowParamsStrategy.buildDowngradeInfo(cashierParams.getProductType(), decisionResult.getDowngradeInfo());
            //需要预显示时，记录为预显示失败的类型
            if (cashierParams.isRequestPreDisplay()) {
                buildDowngradeInfo = BorrowParamsStrategy.buildDowngradeInfo(cashierParams.getProductType() + "-fail", decisionResult.getDowngradeInfo());
            }
            cashierParams.setDowngradeInfo(buildDowngradeInfo);
        }
        //存储决策出的收银台类型
        cashierParams.setProductType(decisionResult.getDestProductType());
        // Only a web_cashier decision with downgrade extras carries a URL. Any other type keeps
        // whatever web URL was already set.
        if (TextUtils.equals(decisionResult.getDestProductType(), "web_cashier") && decisionResult.getDowngradeExtras() != null) {
            String url = decisionResult.getDowngradeExtras().getString("webCashierUrl");
            cashierParams.setWebCashierUrl(url);
        }
    }

    /**
     * 最终需要降级的结果，web or standard
     */
    @Override
    public final DecisionResult getFinalDowngradeResult() {
        // The downgrade config is fetched inside SafeExecutor.runSafely and passed to l.J. A true
        // answer picks the web cashier, and false picks the native standard cashier.
        boolean downgradeWeb = l.J(SafeExecutor.runSafely(DowngradeConfigFetcher.INSTANCE));
        if (downgradeWeb) {
            return DecisionResult.success("web_cashier", "web_cashier");
        } else {
            return DecisionResult.success("standard-cashier", "native_standard_cashier");
        }
    }

    @Override
    public void prepare() {
    }

    /**
     * 决策收银台类型：可直接决定时交给 decisionManager，否则请求预显示或预下单
     */
    @Override
    public final void requestDecision(DecisionManager decisionManager) {
        // Stored before validation so the manager is reachable, even though an invalid
        // CashierParams returns without sending any request.
        decisionModule = decisionManager;
        //先进行是否合法的校验
        if (!CashierParams.checkValid(cashierParams)) {
            Objects.requireNonNull(decisionManager);
            return;
        }
        // Dialogs already shown for this activity are reset and hidden, so only the new loading
        // dialog remains visible.
        DialogHelper dialogHelper = DialogHelper.forActivity(decisionManager.getRouterContext().getActivity());
        dialogHelper.reset();
        dialogHelper.hideAll();
        //弹出loading框
        dialogHelper.show(ProgressMode.LOAD);
        //添加状态监听 重置Loading

        decisionManager.getRouterContext().getService(StateListener.class).put(this);

        //从什么地方获取cashierType：order-confirm给予cif / business可以决定cashierType

        String initType = cashierParams.getProductTypeFromCif();
        if (TextUtils.isEmpty(initType)) {
            // cif 未给予时取业务传入的类型
            initType = cashierParams.getBusinessInputCashierType();
        }
        //白名单内的类型直接请求路由
        if (PayConfigs.getService(CashierRouterConfig.class).getSupportedPages().contains(initType)) {
            requestCashierRouter();
        } else {
            // Outside the supported pages, a type the manager reports as available is decided
            // locally with no network request. Any other type, including an empty one, falls
            // through to the server request.
            boolean productTypeAvailable = decisionManager.isProductTypeAvailable(initType);
            if (productTypeAvailable) {
                decisionManager.decideOriginProduct(initType);
            } else {
                //类型不可用时，请求预下单去给予decidedProductType
                requestCashierRouter();
            }
        }
    }

    /**
     * Sends exactly one request with this object as the callback: pre-display under request code
     * 8793 when CashierParams asks for it, otherwise pre-dispatch under code 20. onRequestSucc and
     * onRequestException use that code to tell the two replies apart.
     */
    public final void requestCashierRouter() {
        if (cashierParams.isRequestPreDisplay()) {
            //走predisplay请求
            CashierGlobalParams cashierGlobalParams = CashierGlobalParams.create(cashierParams);
            CashierRouterRequestService cashierRequestService = PayRetrofitExceptionHandler.getInstance().createService(CashierRouterRequestService.class, CashierDecision.this, 8793);
            cashierRequestService.preDisplay(cashierGlobalParams.toServerParams(), "routeDecisionScene", ClientRouterParam.createString(cashierParams));
        } else {
            CashierRouterRequestService cashierRequestService = PayRetrofitExceptionHandler.getInstance().createService(CashierRouterRequestService.class, this, 20);
            //构建路由参数，请求路由
            String uriQueryParameterString = cashierParams.getTradeNo();
            String uriQueryPayTokenString = cashierParams.getPayToken();
            // Route JSON and extend params come from RouterParamsUtil, and the extend params gain
            // an installed_apps entry when it is missing.
            String clientRouterParamsJson = RouterParamsUtil.buildRouterParamsJson(cashierParams);
            String cashierExtraData = cashierParams.getExtraData();

            // Extra statics are wrapped under outer_business_statics, the same shape
            // CashierRouterAdapter.buildStatisticsJson produces.
            PayParams statics = PayParams.create();
            statics.addParam("outer_business_statics", cashierParams.getExtraStatics());

            cashierRequestService.predispatcher(
                    uriQueryParameterString,
                    uriQueryPayTokenString,
                    clientRouterParamsJson,
                    cashierExtraData,
                    statics.toJsonString(),
                    CashierCommonUtils.getDeviceInfo(),
                    RouterParamsUtil.buildExtendParams(cashierParams));
        }
    }

    /**
     * Removes config_unique_id from the given object in place and returns the remaining JSON text.
     * A null element, a non-object element or any exception yields null. For example,
     * {"a":1,"config_unique_id":"x"} becomes {"a":1}.
     */
    public final String stripConfigUniqueId(JsonElement cashierRouter) {
        try {
            if (cashierRouter != null && cashierRouter.isJsonObject()) {
                ((JsonObject) cashierRouter).remove("config_unique_id");
                return cashierRouter.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 预下单异常处理（预下单or预显示）
     */
    @Override
    public final void onRequestException(int requestCode, Exception error) {
        // Only a PayException updates the downgrade tag. The RuntimeExceptions raised from
        // onRequestSucc for bad replies keep the earlier tag.
        if (error instanceof PayException) {
            if (requestCode == 8793) {
                // 分流、预显示失败
                cashierParams.setDowngradeInfo(BorrowParamsStrategy.buildExceptionInfo("prediplay-fail", (PayException) error));
            } else {
                //预下单失败  使用兜底的收银台
                cashierParams.setDowngradeInfo(BorrowParamsStrategy.buildExceptionInfo("preposed-mtcashier", (PayException) error));
            }
        }
        // Every failure path ends by deciding the standard cashier, whatever the error type or
        // request code.
        decisionModule.decideOriginProduct("standard-cashier");
    }

    /**
     * 预显示请求成功：校验收银台信息，保存预显示结果并决策收银台
     * 预下单请求成功：保存路由结果，解析分流数据并决策收银台
     */
    @Override
    public final void onRequestSucc(int requestCode, Object cashierInfo) {
        //判断是预显示请求成功 还是 预下单成功
        boolean prepareData = false;
        // Pre-display replies are handled entirely in this branch. The flag makes the method
        // return afterwards, so a PreDisplayInfo is never re-checked as a CashierRouterInfo and
        // reported as a second failure.
        if (requestCode == 8793) {
            if (!(cashierInfo instanceof PreDisplayInfo)) {
                onRequestException(requestCode, new RuntimeException("preDisplay type error"));
            } else {
                PreDisplayInfo preDisplayInfo = (PreDisplayInfo) cashierInfo;
                CashierInfo realCashierInfo = preDisplayInfo.getCashierInfo();
                // An illegal CashierInfo is reported through onRequestException, so the decision
                // falls back to standard-cashier.
                boolean legal = CashierInfo.isLegal(realCashierInfo);
                if (!legal) {
                    onRequestException(requestCode, new RuntimeException("cashierInfo error"));
                } else {
                    String toastInfo = CashierInfo.toast(realCashierInfo);
                    if (toastInfo != null) {
                        ToastUtils.show(decisionModule.getRouterContext().getActivity(), toastInfo);
                    }

                    String cashierType = realCashierInfo.getCashierType();
                    // The status tag joins the prefix with the returned type. For example, cashier
                    // type pre-cashier gives predisplay-pre-cashier.
                    String preDisplay = "predisplay-" + cashierType;
                    cashierParams.setDowngradeInfo(BorrowParamsStrategy.buildStatusInfo(preDisplay, -1, ""));
                    cashierParams.setPreDisplayInfo(preDisplayInfo);
                    // The merchant number is filled in after the pre-display info is saved,
                    // because attachMerchantNo reads that info back through preDisplayInfoParser.
                    RouterParamsUtil.attachMerchantNo(decisionModule.getRouterContext().getActivity(), cashierParams, true);
                    String cashierDatas = stripConfigUniqueId(cashierParams.preDisplayInfoParser().toJson());

                    // The stripped pre-display JSON is loaded into the manager first, and then the
                    // cashier type named by the server is decided.
                    decisionModule.loadProductData(cashierDatas);
                    decisionModule.decideOriginProduct(cashierType);
                }
            }
            prepareData = true;
        }
        if (prepareData) {
            return;
        }

        if (!(cashierInfo instanceof CashierRouterInfo)) {
            onRequestException(requestCode, new RuntimeException("preDispatcher type error"));
        } else {
            final CashierRouterInfo cashierRouterInfo = (CashierRouterInfo) cashierInfo;
            // The route info is stored first, and then attachMerchantNo fills a missing merchant
            // number from getPreDispatcherMerchantNo.
            cashierParams.setCashierRouterInfo(cashierRouterInfo);
            RouterParamsUtil.attachMerchantNo(decisionModule.getRouterContext().getActivity(), cashierParams, false);

            // Extraction runs through ResultUtils.getSafely and its outcome is logged under
            // CashierDecision_onRequestSucc. As a result, a malformed router info still reaches
            // decideOriginProduct instead of throwing here.
            ResultUtils.Outcome outcome = ResultUtils.getSafely(() -> extractCashierRouter(CashierDecision.this, cashierRouterInfo));
            outcome.logTo("CashierDecision_onRequestSucc");
            String cashierDatas = (String) outcome.getValue();
            decisionModule.loadProductData(cashierDatas);
            decisionModule.decideOriginProduct(cashierRouterInfo.getProductType());
        }
    }

    @Override
    public final void onRequestStart(int requestCode) {

    }

    @Override
    public final void onRequestFinal(int requestCode) {

    }

    /**
     * Must run before requestDecision. A value of another type under cashierParams throws
     * ClassCastException.
     */
    @Override
    public final void setBusinessData(Bundle bundle) {
        // 这个Bundle携带业务给予的CashierParams
        cashierParams = (CashierParams) bundle.get("cashierParams");
    }

    /**
     * Runs through the StateListener registered in requestDecision. Any visibility change, shown
     * or hidden, dismisses the loading dialog that requestDecision opened.
     */
    @Override
    public final void onVisibilityChanged(boolean visible) {
        Activity activity = decisionModule.getRouterContext().getActivity();
        DialogHelper dialogHelper = DialogHelper.forActivity(activity);
        dialogHelper.dismiss(ProgressMode.LOAD);
    }
}
