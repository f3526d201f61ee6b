/*
 * String keys of the three routes, grouped under a source-retained StringDef so lint can check
 * that an annotated String holds one of them.
 */
package com.meituan.android.paybase.payrouter.constants;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The routes the legacy pay router serves.
 */
public final class RouterConstants {
    public static final String ROUTER_TYPE_PAY_RESULT = "router_type_pay_result";
    public static final String ROUTER_TYPE_SIGN_PAY = "router_type_sign_pay";
    public static final String ROUTER_TYPE_FINANCE_CASHIER = "finance_cashier";

    /**
     * Lint accepts only the values listed here, so a new route constant must be added to this list
     * as well.
     */
    @StringDef({ROUTER_TYPE_PAY_RESULT, ROUTER_TYPE_SIGN_PAY, ROUTER_TYPE_FINANCE_CASHIER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RouterType {
    }

    private RouterConstants() {
    }
}
