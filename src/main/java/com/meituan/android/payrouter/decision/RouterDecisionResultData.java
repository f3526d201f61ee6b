/*
 * Serializable value handed to DecisionCallback.onDecided. It carries a result code, the chosen
 * destination adapter type, the product line the decision was made for, and an optional message
 * explaining a failure. In the modules shown, the destination is null on failure. Decision modules
 * build it with one of the two constructors and then set the product type through its setter.
 */
package com.meituan.android.payrouter.decision;

import androidx.annotation.Keep;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.paybase.payrouter.constants.RouterAdapterConstants;

import java.io.Serializable;

/**
 * <pre>
 *    desc   : 路由决策结果，包括产品线类型和对应的目标适配器
 * </pre>
 */

@Keep
public class RouterDecisionResultData implements Serializable {
    /**
     * Fixed so that serialized instances stay readable while the set of fields is unchanged.
     */
    private static final long serialVersionUID = 7335770257927081037L;
    /**
     * Neither constructor sets this; it stays null unless setProductType is called.
     */
    public String productType;
    @RouterAdapterConstants.AdapterType
    public String destAdapterType;
    /**
     * Only the three-argument constructor or setMsg fill this; CommonDecisionModule uses it for
     * failure reasons such as an empty adapter choice.
     */
    private String msg;
    public DecisionResultCode resultCode;

    public RouterDecisionResultData(String destAdapterType, DecisionResultCode resultCode) {
        NetworkUtils.trace("RouterDecisionResultData", "constructor1");
        this.destAdapterType = destAdapterType;
        this.resultCode = resultCode;
    }

    public String getDestAdapterType() {
        NetworkUtils.trace("RouterDecisionResultData", "getDestAdapterType");
        return destAdapterType;
    }

    public String getMsg() {
        NetworkUtils.trace("RouterDecisionResultData", "getMsg");
        return msg;
    }

    public String getProductType() {
        NetworkUtils.trace("RouterDecisionResultData", "getProductType");
        return productType;
    }

    public DecisionResultCode getResultCode() {
        NetworkUtils.trace("RouterDecisionResultData-DecisionResultCode", "getResultCode");
        return resultCode;
    }

    public boolean isDecisionSuccess() {
        NetworkUtils.trace("RouterDecisionResultData-DecisionResultCode", "isDecisionSuccess");
        // Compares enum identity, so a null resultCode yields false, just like a failure.
        return resultCode == DecisionResultCode.ROUTER_DECISION_SUCCESS;
    }

    public void setDestAdapterType(String destAdapterType) {
        NetworkUtils.trace("RouterDecisionResultData", "setDestAdapterType");
        this.destAdapterType = destAdapterType;
    }

    public void setMsg(String msg) {
        NetworkUtils.trace("RouterDecisionResultData", "setMsg");
        this.msg = msg;
    }

    public void setProductType(String productType) {
        NetworkUtils.trace("RouterDecisionResultData", "setProductType");
        this.productType = productType;
    }

    /**
     * Used for failures that need a reason; destAdapterType is passed as null in that case.
     */
    public RouterDecisionResultData(String destAdapterType, DecisionResultCode resultCode, String msg) {
        NetworkUtils.trace("RouterDecisionResultData", "constructor2");
        this.destAdapterType = destAdapterType;
        this.resultCode = resultCode;
        this.msg = msg;
    }

    @Keep
    public enum DecisionResultCode {
        ROUTER_DECISION_SUCCESS,  //决策成功
        ROUTER_DECISION_FAIL  // 决策失败
    }
}
