/*
 * Holds the state of one routing run that PayRouter reads and updates: router type, request input,
 * unique id, the adapter type in use, report data, the last decision result and an analysis map.
 * It is Java-serializable with the request data left out, and PayRouter also saves it as JSON.
 */
package com.meituan.android.payrouter.router;

import static com.meituan.android.common.weaver.impl.NetworkUtils.trace;

import androidx.annotation.Keep;

import com.meituan.android.paybase.payrouter.constants.RouterAdapterConstants;
import com.meituan.android.paybase.payrouter.constants.RouterConstants;
import com.meituan.android.payrouter.data.RouterReportData;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public class RouterData implements Serializable {

    private static final long serialVersionUID = 2234401281904635517L;
    @RouterConstants.RouterType
    private String routerType;
    /**
     * Transient, so Java serialization drops it; getRouterRequestData then creates an empty one on
     * first access.
     */
    private transient RouterRequestData routerRequestData;
    private String routerUniqueId;
    @RouterAdapterConstants.AdapterType
    private String currentAdapterType;
    private RouterReportData routerReportData;
    private RouterDecisionResultData routerDecisionResultData;
    /**
     * PayRouter.onCreate replaces this with a new empty map, including when a run is restored.
     */
    private Map<String, Object> analysisData;

    public RouterData(@RouterConstants.RouterType String routerType, RouterRequestData routerRequestData) {
        trace("RouterData", "constructor");

        this.routerType = routerType;
        this.routerRequestData = routerRequestData;
    }

    public Map<String, Object> getAnalysisData() {
        trace("RouterData", "getAnalysisData");

        // The empty map returned for a null field is not stored, so entries added to it are lost.
        return analysisData == null ? new HashMap<>() : analysisData;
    }

    public String getCurrentAdapterType() {
        trace("RouterData", "getCurrentAdapterType");

        return currentAdapterType;
    }

    public RouterDecisionResultData getRouterDecisionResultData() {
        trace("RouterData", "getRouterDecisionResultData");

        // A missing result yields a fresh failure result on each call, and that result is not
        // stored. Callers such as PayRouter.restoreState therefore always get a non-null object.
        return routerDecisionResultData == null ? new RouterDecisionResultData(null, RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_FAIL, "DecisionResultData is null") : routerDecisionResultData;
    }

    public RouterReportData getRouterReportData() {
        trace("RouterData", "getRouterReportData");

        return routerReportData;
    }

    public RouterRequestData getRouterRequestData() {
        trace("RouterData", "getRouterRequestData");

        // Unlike the other fallbacks, the created request is stored, so later calls see the same
        // instance and its extras.
        if (this.routerRequestData == null) {
            return routerRequestData = new RouterRequestData();
        }
        return routerRequestData;
    }

    public String getRouterType() {
        trace("RouterData", "getRouterType");

        return routerType;
    }

    public String getRouterUniqueId() {
        trace("RouterData", "getRouterUniqueId");

        return routerUniqueId;
    }

    public void setAnalysisData(Map<String, Object> analysisData) {
        trace("RouterData", "setAnalysisData");

        this.analysisData = analysisData;
    }

    public void setCurrentAdapterType(String currentAdapterType) {
        trace("RouterData", "setCurrentAdapterType");

        this.currentAdapterType = currentAdapterType;
    }

    public void setRouterDecisionResultData(RouterDecisionResultData routerDecisionResultData) {
        trace("RouterData", "setRouterDecisionResultData");

        this.routerDecisionResultData = routerDecisionResultData;
    }

    public void setRouterReportData(RouterReportData routerReportData) {
        trace("RouterData", "setRouterReportData");

        this.routerReportData = routerReportData;
    }

    public void setRouterRequestData(RouterRequestData routerRequestData) {
        trace("RouterData", "setRouterRequestData");

        this.routerRequestData = routerRequestData;
    }

    public void setRouterType(String routerType) {
        trace("RouterData", "setRouterType");

        this.routerType = routerType;
    }

    public void setRouterUniqueId(String routerUniqueId) {
        trace("RouterData", "setRouterUniqueId");

        this.routerUniqueId = routerUniqueId;
    }
}
