/*
 * Hybrid router adapter limited to the pay_defer_sign product type. When the horn config's isNsf
 * flag is set, it points the pre-guide page at the defer-sign home page and passes the request's
 * data as page params.
 */
package com.meituan.android.cashier.newrouter;

import androidx.annotation.NonNull;

import com.meituan.android.cashier.bean.CashierRouterPreGuideHornConfig;
import com.meituan.android.paybase.utils.PayParams;
import com.meituan.android.paycommon.lib.fragment.HybridPageFragment;
import com.meituan.android.payrouter.remake.router.data.CheckResult;

public class PayDeferSignHybridRouterCashier extends CommonHybridRouterAdapter {
    @Override
    public final CheckResult validate() {
        // Only "pay_defer_sign" reaches the parent's checks; any other productType, null included,
        // fails with that value in the message.
        if ("pay_defer_sign".equals(getCashierParams().getProductType())) {
            return super.validate();
        }
        return CheckResult.fail("001", "productType is:" + getCashierParams().getProductType());
    }

    @Override
    public final void configurePreGuidePage(@NonNull CashierRouterPreGuideHornConfig hornConfig, @NonNull HybridPageFragment.Builder builder) {
        // When isNsf is false, the builder is left exactly as received.
        if (hornConfig.isNsf()) {
            builder.setPagePath("/mtScorepay/payDefer/inPay/homePage");
            PayParams payParams = PayParams.create();
            payParams.addParam("outer_business_data", getCashierParams().getExtraData());
            payParams.addParam("ext_dim_stat", buildStatisticsJson());
            // The extend transmission params built from cif are merged in after the two fixed
            // keys.
            payParams.addParams(getCashierParams().getExtendTransmissionParams());
            builder.setPageParams(payParams.toJsonString());
        }
    }
}
