/*
 * Standard decision module: it picks a destination adapter from per-product decision data, then
 * picks another adapter on each downgrade until the choices run out. decide reuses data it already
 * holds; otherwise it finds a CommonDecideDataInterface provider through ServiceLoaderHelper, asks
 * it to load data and starts a 30-second timer, and an accepted result flows through
 * onDecideDataResult into executeDecision. Both paths end in chooseAdapter, whose excludedAdapters
 * set grows with every pick, so a non-empty adapter is never returned twice by one instance.
 * Results go to the stored DecisionCallback. decideData is saved to and restored from the Bundle
 * as JSON.
 */
package com.meituan.android.payrouter.decision.common;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.meituan.android.cashier.CashierCallbackListener;
import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.constants.RouterAdapterConstants;
import com.meituan.android.paybase.payrouter.constants.RouterRegisterManager;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.MTPayNeedToPersist;
import com.meituan.android.payrouter.adapter.PayRouterAdapterInterface;
import com.meituan.android.payrouter.data.RouterReportModule;
import com.meituan.android.payrouter.decision.DecisionCallback;
import com.meituan.android.payrouter.decision.RouterDecisionInterface;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;
import com.meituan.android.payrouter.load.RouterDowngradeData;
import com.meituan.android.payrouter.router.RouterData;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 *    desc   : 常规决策模型，在决策与降级时按决策数据选取目标适配器
 * </pre>
 */
public class CommonDecisionModule extends RouterDecisionInterface {

    @MTPayNeedToPersist
    public String productType; // 决策产品线类型
    /**
     * Raw HashSet; it may also hold null, because chooseAdapter adds its result even when no
     * adapter was found.
     */
    @MTPayNeedToPersist
    public final HashSet excludedAdapters = new HashSet(); // 已选取过的适配器
    /**
     * Downgrade order for the product last found in chooseAdapter. It is kept across calls, so a
     * downgrade without a product type reuses it.
     */
    @MTPayNeedToPersist
    public List<String> downgradeList;

    /**
     * Set once a data result is accepted; the timeout check reports failure only while this is
     * false.
     */
    @MTPayNeedToPersist
    public boolean decisionDone = false;
    /**
     * Set by the timeout check so that a late data result is ignored; decide clears both flags
     * before each new load.
     */
    public boolean timedOut = false;

    public RouterData routerData;
    public CommonDecideData decideData; // 请求得到的决策数据
    /**
     * Given to the provider as its DecideDataCallback, and also called by the timeout check with a
     * failure.
     */
    public final CashierCallbackListener timeoutCallback;
    public DecisionCallback decisionCallback;
    /**
     * Found once through ServiceLoaderHelper and reused by later decide calls.
     */
    public CommonDecideDataInterface decideDataProvider = null;
    /**
     * Bound to the looper of the thread that builds the module, so the timeout runs on that
     * thread.
     */
    public final Handler handler = new Handler();

    public CommonDecisionModule() {
        timeoutCallback = new CashierCallbackListener(this, 2);
    }

    // 决策数据返回后执行决策
    public static void onDecideDataResult(CommonDecisionModule module, boolean success, CommonDecideData data) {
        // A result that comes after the timeout already reported failure is dropped.
        if (module.timedOut) {
            return;
        }
        // Completion is marked before deciding, so a timeout that fires later does nothing.
        module.decisionDone = true;
        module.executeDecision(success, data);
    }

    // 超时仍未拿到决策数据时按失败处理
    /** The decision's wait ran out; as checkDecisionTimeout. */
    public static void onTimeout(CommonDecisionModule module) {
        checkDecisionTimeout(module);
    }

    public static void checkDecisionTimeout(CommonDecisionModule module) {
        if (!module.decisionDone) {
            // The failure is delivered before timedOut is set, so anything this call triggers
            // still sees timedOut as false.
            module.timeoutCallback.onDecideDataResult(false, null );
            module.timedOut = true;
        }

    }

    @Override
    public final void decide(RouterData routerData, DecisionCallback callback) {
        NetworkUtils.trace("CommonDecisionModule", "decide");
        decisionCallback = callback;
        this.routerData = routerData;
        // Data kept from an earlier decide, or restored from a Bundle, is used straight away with
        // no load and no timer.
        if (!isDecisionDataIllegal(decideData)) {
            executeDecision(true, decideData);
        } else {
            String payProductType = this.routerData.getRouterType();
            NetworkUtils.trace("CommonDecisionModule", "getDecideDataModule");
            CommonDecideDataInterface provider = this.decideDataProvider;
            if (provider == null) {
                // The provider is looked up by the key that RouterRegisterManager maps from the
                // route type; only the first service found is used.
                List list = ServiceLoaderHelper.getServices(CommonDecideDataInterface.class, RouterRegisterManager.getRouterDecisionData(payProductType));
                if (list != null && list.size() != 0 && list.get(0) != null) {
                    this.decideDataProvider = (CommonDecideDataInterface) list.get(0);
                } else {
                    // A missing provider reports a failure, and no timeout is posted.
                    reportDecisionFail("CommonDecideDataInterface is null");
                    return;
                }
                provider = this.decideDataProvider;
            }
            this.decideDataProvider = provider;
            // Resetting both flags and clearing pending messages makes a repeated decide restart
            // the wait, instead of stacking timers or inheriting a finished state.
            this.decisionDone = false;
            this.timedOut = false;
            this.handler.removeCallbacksAndMessages(null);
            if (provider != null) {
                provider.loadDecideData(this.routerData, this.timeoutCallback, getRouterProxy());
            }

            // After 30000 ms without an accepted result, checkDecisionTimeout reports failure
            // through timeoutCallback; if decisionDone is already set, it does nothing.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonDecisionModule.checkDecisionTimeout(CommonDecisionModule.this);
                }
            }, 30000L);
        }

    }

    @Override
    public final void downgrade(RouterDowngradeData downgradeData, RouterData routerData, DecisionCallback callback) {
        NetworkUtils.trace("CommonDecisionModule", "downgrade");
        decisionCallback = callback;
        this.routerData = routerData;
        // Downgrade works only from data already obtained by decide or restore; it never loads
        // data itself.
        if (isDecisionDataIllegal(decideData)) {
            reportDecisionFail("decideData is illegal  by downgrade");
        } else {
            // With null downgradeData both values are null, so chooseAdapter skips the product
            // lookup and falls back on the previous product's downgrade list.
            String payProductType = downgradeData == null ? null : downgradeData.getDestProductType();
            String _destAdapter = downgradeData == null ? null : downgradeData.getDestAdapterType();
            if (!TextUtils.isEmpty(payProductType)) {
                productType = payProductType;
            }
            // Example: decide picked x from the entry {decisionType x, downgradeList [y, z]}, with
            // all three known adapter types. Successive downgrades that request no adapter then
            // return y, then z, then null, and the null reports a failure.
            String adapterType = chooseAdapter(payProductType, _destAdapter);
            if (TextUtils.isEmpty(adapterType)) {
                reportDecisionFail("chooseAdapter is empty  by downgrade");
            } else {
                reportDecisionSuccess(adapterType);
            }
        }
    }

    @Override
    public final void onRestore(Bundle state, RouterActivityProxy proxy, RouterData role, PayRouterAdapterInterface adapter, DecisionCallback callback) {
        NetworkUtils.trace("CommonDecisionModule", "onRestore");
        super.onRestore(state, proxy, role, adapter, callback);
        // Same key that onSaveState writes.
        String json = state.getString("routerDecideInData");
        if (!TextUtils.isEmpty(json)) {
            // Replaces the data only when a saved string is present; otherwise the field keeps its
            // current value.
            decideData = GsonUtils2.getGsonWithAdapter().fromJson(json, CommonDecideData.class);
        }
        // Rebinding the callback and route data lets a later downgrade report to the restored
        // caller.
        decisionCallback = callback;
        routerData = role;
    }

    @Override
    public final void onSaveState(Bundle state) {
        NetworkUtils.trace("CommonDecisionModule", "onSaveState");
        // Nothing is written when no data has been loaded, and onRestore then leaves decideData as
        // it is.
        if (decideData != null) {
            state.putString("routerDecideInData", GsonUtils2.getGsonWithAdapter().toJson(decideData));
        }
        super.onSaveState(state);
    }

    // 决策失败回调
    public final void reportDecisionFail(String msg) {
        NetworkUtils.trace("CommonDecisionModule", "decisionFail");
        // With no callback bound, the failure goes to RouterReportModule as a common error, with
        // msg under errorMsg, instead of being delivered.
        if (decisionCallback == null) {
            NetworkUtils.trace("CommonDecisionModule", "reportCommonError");
            HashMap<String, Object> errorInfo = new HashMap<>();
            if (!TextUtils.isEmpty("errorMsg")) {
                errorInfo.put("errorMsg", msg);
            }
            RouterReportModule.reportRouterCommonError(routerData, errorInfo);
        } else {
            RouterDecisionResultData decisionResultData = new RouterDecisionResultData(null, RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_FAIL, msg);
            // productType holds whatever decide, downgrade or isDecisionDataIllegal last set, and
            // may be null.
            decisionResultData.setProductType(productType);
            decisionCallback.onDecided(decisionResultData);
        }
    }


    // 决策成功回调
    public final void reportDecisionSuccess(String destAdapter) {
        NetworkUtils.trace("CommonDecisionModule", "decisionSuccess");
        // Without a callback a success is dropped, whereas a failure is still reported.
        if (decisionCallback == null) return;
        RouterDecisionResultData decisionResultData = new RouterDecisionResultData(destAdapter, RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_SUCCESS);
        decisionResultData.setProductType(productType);
        decisionCallback.onDecided(decisionResultData);
    }

    /**
     * 执行决策过程，根据产品线类型选取决策结果
     */
    public final void executeDecision(boolean dataRequestSuccess, CommonDecideData decideData) {
        NetworkUtils.trace("CommonDecisionModule", "executeDecision");
        // A failed request fails even when data is present; data is stored only when it is valid
        // and the request succeeded.
        if (isDecisionDataIllegal(decideData) || !dataRequestSuccess) {
            reportDecisionFail("decideData is illegal by decision");
        } else {
            this.decideData = decideData;
            productType = decideData.getProductType();
            // No adapter is requested, so the entry's decisionType is tried first and the
            // downgrade list after it.
            String adapterType = chooseAdapter(decideData.getProductType(), null);
            if (TextUtils.isEmpty(adapterType)) {
                reportDecisionFail("chooseAdapter is empty by decision");
            } else {
                reportDecisionSuccess(adapterType);
            }

        }
    }

    /**
     * 按照不同层路选取目标适配器
     *
     * @return String
     */
    public final String chooseAdapter(String decisionPayProductType, @RouterAdapterConstants.AdapterType String specificAdapter) {
        NetworkUtils.trace("CommonDecisionModule", "getDecisionAdapter");
        String destAdapter = null;
        // This lookup also replaces downgradeList, so later downgrades follow the product chosen
        // most recently.
        if (!TextUtils.isEmpty(decisionPayProductType) && this.decideData != null) {
            CommonDecideData.ProductData productData = this.decideData.getProductData(decisionPayProductType);
            if (productData != null) {
                this.downgradeList = productData.getDowngradeList();
                destAdapter = productData.getDestAdapter();
            }
        }
        // A requested adapter wins unless it is empty or already used; otherwise the product's
        // decisionType is taken, then the first unused downgrade entry.
        if (TextUtils.isEmpty(specificAdapter) || this.excludedAdapters.contains(specificAdapter)) {
            if (!TextUtils.isEmpty(destAdapter) && !this.excludedAdapters.contains(destAdapter)) {
                specificAdapter = destAdapter;
            } else {
                specificAdapter = null;
                if (this.downgradeList != null && this.downgradeList.size() > 0) {
                    Iterator iterator = this.downgradeList.iterator();

                    while (iterator.hasNext()) {
                        destAdapter = (String) iterator.next();
                        if (!TextUtils.isEmpty(destAdapter) && !this.excludedAdapters.contains(destAdapter)) {
                            specificAdapter = destAdapter;
                            break;
                        }
                    }
                }
            }
        }

        // Second pass for an adapter that is empty or unknown to RouterAdapterConstants.contain.
        // The list entry taken here is not itself checked against contain, and if no entry is
        // unused the earlier value stays.
        if (TextUtils.isEmpty(specificAdapter) || !RouterAdapterConstants.contain(specificAdapter)) {
            if (this.downgradeList != null && this.downgradeList.size() > 0) {
                Iterator fallbackIterator = this.downgradeList.iterator();

                while (fallbackIterator.hasNext()) {
                    destAdapter = (String) fallbackIterator.next();
                    if (!TextUtils.isEmpty(destAdapter) && !this.excludedAdapters.contains(destAdapter)) {
                        specificAdapter = destAdapter;
                        break;
                    }
                }
            }
        }

        // Recording the pick, even a null one, makes the next call skip it, and this is what
        // drives the downgrade sequence.
        this.excludedAdapters.add(specificAdapter);
        return specificAdapter;
    }

    public final boolean isDecisionDataIllegal(CommonDecideData decideData) {
        NetworkUtils.trace("CommonDecisionModule", "isDecisionDataIllegal");
        boolean result = true;
        if (decideData == null) {
            result = true;
        } else if (TextUtils.isEmpty(decideData.getProductType())) {
            result = true;
        } else {
            // Side effect: productType is updated whenever the data has a non-empty product type,
            // even if the data turns out to be illegal.
            productType = decideData.getProductType();
            if (decideData.getAllData() == null) {
                result = true;
            } else {
                // Data counts as valid only when the product's own entry parses, so an entry
                // missing decisionType or downgradeList makes the whole data illegal.
                if (decideData.getProductData(decideData.getProductType()) == null)
                    result = true;
                else result = false;
            }
        }
        return result;
    }

}
