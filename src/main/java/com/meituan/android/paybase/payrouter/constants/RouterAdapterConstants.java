/*
 * Four string keys name the legacy router's adapter types. They appear twice: in an unmodifiable
 * list used for runtime checks, and in a StringDef annotation that lint uses to restrict String
 * parameters. contain answers at runtime whether a string is one of them.
 */
package com.meituan.android.paybase.payrouter.constants;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The adapter types the legacy pay router loads (PayRouterAdapterInterface keys).
 */
public final class RouterAdapterConstants {
    public static final String ROUTER_ADAPTER_TYPE_HYBRID_SIGN_PAY_KNB = "router_adapter_type_hybrid_sign_pay_knb";
    public static final String ROUTER_ADAPTER_TYPE_HYBRID_SIGN_PAY_NEO = "router_adapter_type_hybrid_sign_pay_neo";
    public static final String ROUTER_ADAPTER_TYPE_NATIVE_SIGN_PAY = "router_adapter_type_native_sign_pay";
    public static final String ROUTER_ADAPTER_TYPE_PAY_RESULT = "router_adapter_type_pay_result";

    /**
     * Must hold the same values as the StringDef below; a new type added to only one of them is
     * accepted by lint but rejected by contain, or the reverse.
     */
    private static final List<String> ALL = Collections.unmodifiableList(Arrays.asList(
            ROUTER_ADAPTER_TYPE_HYBRID_SIGN_PAY_KNB, ROUTER_ADAPTER_TYPE_HYBRID_SIGN_PAY_NEO,
            ROUTER_ADAPTER_TYPE_NATIVE_SIGN_PAY, ROUTER_ADAPTER_TYPE_PAY_RESULT));

    /**
     * SOURCE retention means the annotation is gone at runtime, so values from outside the source,
     * such as server data, need contain.
     */
    @StringDef({ROUTER_ADAPTER_TYPE_HYBRID_SIGN_PAY_KNB, ROUTER_ADAPTER_TYPE_HYBRID_SIGN_PAY_NEO,
            ROUTER_ADAPTER_TYPE_NATIVE_SIGN_PAY, ROUTER_ADAPTER_TYPE_PAY_RESULT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdapterType {
    }

    private RouterAdapterConstants() {
    }

    /**
     * Whether the type is one of the known adapter types.
     */
    public static boolean contain(String adapterType) {
        // Exact, case-sensitive match; null and any unknown string give false.
        return adapterType != null && ALL.contains(adapterType);
    }
}
