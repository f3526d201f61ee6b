// Stand-in for the UnionPay SDK's entry points (the SDK is not served): no phone here has an SE
// pay, so the query answers "01" (unsupported) and a pay started anyway never completes (unpaid).
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public final class UPPaySdk {

    private UPPaySdk() {
    }

    public static void getSEPayInfo(Context context, a_2 callback) {
        callback.a(null, null, "01", "SE pay not supported");
    }

    public static void startPay(Activity activity, String payParams) {
    }
}
