/*
 * Decides which payment product and adapter type a router loads, and which fallback comes next
 * when a loaded one fails. The constructor looks up a DecisionTemplate for the router type and
 * builds a DecisionData from a built-in JSON table. startDecision then asks the template to
 * decide, and the answer comes back through decideOriginProduct or handleDowngrade. Both of these
 * end in dispatchResult, which records the adapter in the downgrade trace, adopts a successful
 * result, calls the template back and notifies the DecisionListener. The trace keeps any adapter
 * from being chosen twice, and finalDowngraded limits the template's last-resort result to one
 * use.
 */
package com.meituan.android.payrouter.remake.modules.decision;

import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.shield.dynamic.processor.c_2;
import com.meituan.android.payrouter.remake.base.PayRouterMarker;
import com.meituan.android.payrouter.remake.config.RouterConfigCache;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionData;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionProductTypeData;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;
import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;
import com.meituan.android.payrouter.remake.router.context.RouterContext;
import com.meituan.android.payrouter.remake.router.data.RouterData;
import com.meituan.android.payrouter.remake.router.manager.RouterRegistry;
import com.meituan.android.payrouter.utils.save.Save;
import com.meituan.android.payrouter.utils.save.SaveInstanceHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 决策主类，进行核心的决策流程管控，采用模板模式把差异实现于模板中{@link DecisionTemplate}
 *
 * <p>实现流程如下</p>
 * <p>
 * 1.首先调用{@link #startDecision}开始决策</p>
 * <p>
 * 2.还没有决策结果时，交给模板{@link DecisionTemplate#requestDecision}进行决策</p>
 * <p>
 * 3.降级时调用{@link #handleDowngrade(DowngradeData)}，按降级列表找出还没有降级过的类型，都用完后执行模板的最终降级</p>
 * <p>
 * 4.在{@link #dispatchResult(DecisionResult)}方法中会对决策模板的决策结果进行回调，然后通知决策监听</p>
 */
public final class DecisionManager implements PayRouterMarker {
    //路由Context
    public final RouterContext routerContext;
    //决策模板
    public final DecisionTemplate template;
    //需要传递到决策模块的数据
    public final Bundle businessData;
    //决策的数据模型
    @Save
    public DecisionData decisionData;
    //路由类型
    @Save
    public String routerType;
    //是否执行了最终降级策略
    @Save
    public boolean finalDowngraded;


    public DecisionManager(RouterContext routerContext, RouterData routerData) {
        this.routerContext = routerContext;
        this.businessData = routerData.businessData();
        String routerType1 = routerData.getRouterType();
        this.routerType = routerType1;
        // The template is used right away with no null check, so every router type passed here
        // needs a registered template.
        template = RouterRegistry.findDecisionTemplate(routerType1);
        String routerType2 = this.routerType;
        DecisionTemplate decisionTemplate = template;
        // prepare runs once per manager, at construction, before startDecision hands the template
        // its business data.
        decisionTemplate.prepare();
        // The JSON maps each product type to a decisionType and an ordered downgradeList, the keys
        // DecisionProductTypeData reads. The decisionType is the adapter tried first, and the list
        // gives the fallbacks. For example, "standard-cashier" starts on hybrid_standard_cashier
        // and can fall back to native_standard_cashier and then web_cashier, if this entry reaches
        // the lookup table.
        decisionData = new DecisionData(routerType2, "{\n  \"pre-cashier\": {\n    \"downgradeList\": [\n      \"pay_container_cashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\",\n      \"web_cashier\"\n    ],\n    \"decisionType\": \"pay_container_cashier\"\n  },\n  \"meituanpay_component\": {\n    \"downgradeList\": [\n      \"meituanpay_component\"\n    ],\n    \"decisionType\": \"meituanpay_component\"\n  },\n  \"oneclickpay\": {\n    \"downgradeList\": [\n      \"oneclickpay\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\",\n      \"web_cashier\"\n    ],\n    \"decisionType\": \"oneclickpay\"\n  },\n  \"preposed-mtcashier\": {\n    \"downgradeList\": [\n      \"hybrid_preposed_mtcashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\",\n      \"web_cashier\"\n    ],\n    \"decisionType\": \"hybrid_preposed_mtcashier\"\n  },\n  \"standard-cashier\": {\n    \"downgradeList\": [\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\",\n      \"web_cashier\"\n    ],\n    \"decisionType\": \"hybrid_standard_cashier\"\n  },\n  \"preorder_cashier\": {\n    \"downgradeList\": [\n      \"common_hybrid_cashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\",\n      \"web_cashier\"\n    ],\n    \"decisionType\": \"common_hybrid_cashier\"\n  },\n  \"preorder-guide\": {\n    \"downgradeList\": [\n      \"common_hybrid_cashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\",\n      \"web_cashier\"\n    ],\n    \"decisionType\": \"common_hybrid_cashier\"\n  },\n  \"deduction-precashier\": {\n    \"decisionType\": \"common_hybrid_cashier\",\n    \"downgradeList\": [\n      \"common_hybrid_cashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\",\n      \"web_cashier\"\n    ]\n  },\n  \"pay_defer_sign\": {\n    \"downgradeList\": [\n      \"common_hybrid_cashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\"\n    ],\n    \"decisionType\": \"common_hybrid_cashier\"\n  },\n  \"paydefer-cashier\": {\n    \"downgradeList\": [\n      \"common_hybrid_cashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\"\n    ],\n    \"decisionType\": \"common_hybrid_cashier\"\n  },\n  \"delaypay\": {\n    \"downgradeList\": [\n      \"common_hybrid_cashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\"\n    ],\n    \"decisionType\": \"common_hybrid_cashier\"\n  }\n}");
    }

    /**
     * 降级的入口方法，根据降级数据决策出降级结果并分发
     *
     * @param downgradeData 定制降级策略的数据
     */
    public final void handleDowngrade(DowngradeData downgradeData) {
        c_2.k().reportDowngradeStart(this.getRouterId(), this.decisionData, downgradeData);
        DecisionResult decisionResult;
        // A request with no product type, null included, is invalid, so the fallback is searched
        // from the product currently decided.
        if (!DowngradeData.isValid(downgradeData)) {
            // 根据当前的产品类型来决策降级产品类型
            decisionResult = DecisionResult.getWithDowngradeExtras(findDowngradeResult(null), downgradeData);
        } else {
            // 来自业务自己决策降级的结果
            String destAdapterType = downgradeData.getDestAdapterType();
            String destProductType = downgradeData.getDestProductType();
            // A business-chosen adapter is taken as it is only if it is non-empty and not yet in
            // the trace. Otherwise the product type it named becomes the source for the normal
            // list search, so a used adapter cannot come back.
            if (!TextUtils.isEmpty(destAdapterType) && this.decisionData.hasNotDowngraded(destAdapterType)) {
                // 如果降级适配类型还没有降级过
                decisionResult = DecisionResult.success(destProductType, destAdapterType,
                        downgradeData.getDowngradeExtras());
                // success() does not carry the business flag, so it is copied over here by hand.
                decisionResult.setFromBusiness(downgradeData.isFromBusiness());
            } else {
                // 根据业务方返回的产品类型,决策兜底的降级产品类型
                decisionResult = DecisionResult.getWithDowngradeExtras(findDowngradeResult(destProductType),
                        downgradeData);
            }
        }
        c_2.k().reportDowngradeEnd(this.getRouterId(), this.decisionData, downgradeData, decisionResult);
        // 通知决策的最终结果
        this.dispatchResult(decisionResult);
    }

    /**
     * 执行最终的兜底降级，只会执行一次，再次执行时返回致命错误
     *
     * @return 决策的降级结果
     */
    public final DecisionResult executeFinalDowngrade() {
        DecisionResult decisionResult;
        // The flag is set before the template is asked, so a null answer also uses up the single
        // chance. The first call returns the template's result, or a fatal error if that result is
        // null, and every later call returns a fatal error. Because finalDowngraded is a @Save
        // field, this also holds after restoreState.
        if (!this.finalDowngraded) {
            this.finalDowngraded = true;
            decisionResult = this.template.getFinalDowngradeResult();
            if (decisionResult != null) {
                return decisionResult;
            }
        }
        decisionResult = DecisionResult.fatalError("final downgrade has execute");
        return decisionResult;
    }

    /**
     * 按产品类型的降级列表查找降级结果
     *
     * @param srcProductType 原产品类型，从哪个产品降级
     * @return 降级的结果
     */
    public final DecisionResult findDowngradeResult(String srcProductType) {
        // With no source given, the search starts from the current destination product, set by
        // decideOriginProduct or by an earlier success.
        if (TextUtils.isEmpty(srcProductType)) {
            // 如果为空,则取当前正在决策的产品类型
            srcProductType = this.decisionData.getDestProductType();
        }
        // 获取当前产品的决策数据
        DecisionProductTypeData srcProductTypeData = this.decisionData.getProductTypeData(srcProductType);
        // A product type with no entry in either product table goes straight to the final
        // downgrade.
        if (srcProductTypeData == null) {
            return this.executeFinalDowngrade();
        }
        // 获取当前产品的降级数据
        List<String> downgradeList = srcProductTypeData.getDowngradeList();
        // Worked example: after decideOriginProduct("standard-cashier"), the trace holds
        // hybrid_standard_cashier. The first search skips it and returns native_standard_cashier.
        // Once that result is dispatched, the next search returns web_cashier. After that, with
        // all three used, it falls to executeFinalDowngrade.
        for (String downgradeType : downgradeList) {
            if (this.decisionData.hasNotDowngraded(downgradeType)) {
                // The result keeps the source product type, so only the adapter changes while the
                // destination product stays the same.
                return DecisionResult.success(srcProductType, downgradeType);
            }
        }
        return this.executeFinalDowngrade();
    }

    /**
     * 以原始产品类型直接决策，使用该产品配置的决策类型
     *
     * @param originProductType 原始产品
     */
    public final void decideOriginProduct(String originProductType) {
        // Origin and destination are set before the lookup, so even when this call fails, a later
        // handleDowngrade without a product type searches this product's list.
        this.decisionData.setOriginProductType(originProductType);
        this.decisionData.setDestProductType(originProductType);
        DecisionProductTypeData data = this.decisionData.getProductTypeData(originProductType);
        DecisionResult decisionResult;
        if (data != null) {
            decisionResult = DecisionResult.success(originProductType, data.getDecisionType());
        } else {
            // A failed result has no types, so dispatchResult adds no trace entry and changes no
            // data; only the listener sees it.
            decisionResult = DecisionResult.fail("productData is null");
        }
        c_2.k().reportDecisionEnd(this.getRouterId(), this.decisionData, decisionResult);
        this.dispatchResult(decisionResult);
    }

    /**
     * 分发决策结果，决策成功时会回调{@link DecisionTemplate#onDecisionResult(DecisionResult)}
     *
     * @param decisionResult 决策的结果
     */
    public final void dispatchResult(final DecisionResult decisionResult) {
        // The key is the new adapter and the value is the adapter in use before it. That value is
        // read before the success branch below overwrites destAdapterType, so the first decision
        // stores null as its previous adapter.
        if (DecisionResult.isValid(decisionResult)) {
            // 刷新降级轨迹
            this.decisionData.addDowngradeTrace(decisionResult.getDestAdapterType(),
                    this.decisionData.getDestAdapterType());
        }
        // 决策成功时更新决策数据并回调模板
        if (DecisionResult.isSuccess(decisionResult)) {
            this.decisionData.setDestProductType(decisionResult.getDestProductType());
            this.decisionData.setDestAdapterType(decisionResult.getDestAdapterType());
            // The stored result is what makes startDecision skip a fresh request later, for
            // example after restoreState.
            this.decisionData.setCurrentDecisionResult(decisionResult);
            this.template.onDecisionResult(decisionResult);
        }
        // 通知决策监听
        this.routerContext.getService(DecisionListener.class).get().onDecisionResult(
                decisionResult);
    }

    /**
     * 开始决策，已经有决策结果时只上报重复决策
     */
    public final void startDecision() {
        // Business data is handed to the template on every start, including when a result already
        // exists.
        this.template.setBusinessData(this.businessData);
        // A result is already present when a restored decisionData carries one. In that case the
        // template is not asked again, and only a load report with alreadyDecision set to 1 is
        // made.
        if (this.decisionData.getCurrentDecisionResult() == null) {
            // 如果决策结果为空的话，开始决策
            this.template.requestDecision(this);
            c_2.k().reportDecisionStart(this.getRouterId(), this.decisionData);
        } else {
            //上报重复决策
            HashMap<String, Object> extMap = new HashMap<>();
            extMap.put("alreadyDecision", 1);
            c_2.k().reportLoadStart(this.getRouterId(), this.decisionData.getCurrentDecisionResult(),
                    extMap);
        }
    }

    /**
     * 传入产品类型，是否可用
     *
     * @param productType 产品类型
     * @return true 可用 false 不可用
     */
    public final boolean isProductTypeAvailable(String productType) {
        return this.decisionData.isAvailableProductType(productType);
    }

    /**
     * 保存带{@link Save}注解的字段
     *
     * @param outState 保存的bundle
     */
    public final void saveState(Bundle outState) {
        // Only decisionData, routerType and finalDowngraded carry @Save. The context, template and
        // business data are set by the constructor and are not among the saved fields.
        SaveInstanceHelper.saveFields(outState, this, DecisionManager.class);
    }

    /**
     * 恢复带{@link Save}注解的字段
     *
     * @param savedInstanceState 保存的bundle
     */
    public final void restoreState(Bundle savedInstanceState) {
        SaveInstanceHelper.restoreFields(savedInstanceState, this, DecisionManager.class);
    }

    /**
     * @return Context
     */
    public final RouterContext getRouterContext() {
        return this.routerContext;
    }

    /**
     * @return 路由id
     */
    public final String getRouterId() {
        // The router id used in every report here is the context's trace id.
        return this.routerContext.getTraceId();
    }

    /**
     * 配置兜底的产品类型和降级数据
     *
     * @param productData 产品类型和降级数据的配置
     */
    public final void loadProductData(String productData) {
        // A non-empty parse replaces the product table that takes priority over the router config;
        // an empty one leaves the current table in place.
        this.decisionData.setProductData(RouterConfigCache.parseConfig(productData));
    }
}
