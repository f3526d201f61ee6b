/*
 * String keys of the three decision models, with a StringDef that lets lint limit annotated String
 * parameters and fields to these values.
 */
package com.meituan.android.paybase.payrouter.constants;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The decision models a route can be bound to (RouterDecisionInterface keys).
 */
public final class RouterDecisionConstant {
    public static final String ROUTER_COMMON_DECISION_TYPE = "router_common_decision_type";
    public static final String ROUTER_DEFAULT_DECISION_TYPE = "router_default_decision_type";
    public static final String ROUTER_RESULT_DECISION_TYPE = "router_result_decision_type";

    /**
     * SOURCE retention drops the annotation at compile time, so nothing is checked at run time and
     * any String still gets through.
     */
    @StringDef({ROUTER_COMMON_DECISION_TYPE, ROUTER_DEFAULT_DECISION_TYPE, ROUTER_RESULT_DECISION_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DecisionType {
    }

    private RouterDecisionConstant() {
    }
}
