/*
 * Two String keys of decision data, with a StringDef that lets lint limit annotated Strings to
 * them.
 */
package com.meituan.android.paybase.payrouter.constants;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The decision data the common decision model reads for a route.
 */
public final class RouterDecisionDataConstant {
    public static final String ROUTER_DECISION_DATA_SIGN_PAY = "router_decision_data_sign_pay";
    public static final String ROUTER_DECISION_DATA_CASHIER = "router_decision_data_cashier";

    /**
     * A new decision-data key must also be listed here, or lint flags it wherever DecisionDataType
     * is used.
     */
    @StringDef({ROUTER_DECISION_DATA_SIGN_PAY, ROUTER_DECISION_DATA_CASHIER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DecisionDataType {
    }

    private RouterDecisionDataConstant() {
    }
}
