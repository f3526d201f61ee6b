/*
 * Serves an A/B-test lookup through an asynchronous and a synchronous entry that share one path.
 * handleGetAB checks the key and platform, then fetchABResult asks the A/B-test manager for the
 * strategy key and its extra parameters. Outcomes are reported to the context through onSuccess or
 * onError, and the response is also returned, as an empty object on error.
 */
package com.meituan.msi.api.abtest;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.context.IMsiContext;
import com.sankuai.meituan.abtestv2.ABTestManager;
import com.sankuai.meituan.abtestv2.ABTestFactory;
import com.sankuai.meituan.abtestv2.mode.ABTestStrategyExtraBean;
import com.sankuai.meituan.abtestv2.mode.ABTestResult;

import java.util.HashMap;

public class IABTest implements IMsiABTest {
    @MsiApiDefaultImpl
    @Override
    public final void msiGetAB(GetABParam getABParam, IMsiContext iMsiContext) {
        handleGetAB(getABParam, (MsiContext) iMsiContext);
    }

    @MsiApiDefaultImpl
    @Override
    public final GetABResponse msiGetABSync(GetABParam getABParam, IMsiContext iMsiContext) {
        return handleGetAB(getABParam, (MsiContext) iMsiContext);
    }

    public final GetABResponse handleGetAB(GetABParam getABParam, MsiContext iMsiContext) {
        String key = getABParam.key;

        // A null or empty key reports client error 29999 and returns an empty response without
        // querying, so the sync caller gets an object, not null.
        if (TextUtils.isEmpty(key)) {
            iMsiContext.onError(500, "key is empty!", ApiError.clientError(29999));
            return new GetABResponse();
        }
        String platForm = getABParam.platform;
        // A null platform takes the same path as "arena"; any other value, such as "web", is
        // rejected with the same error.
        if (platForm == null) {
            return fetchABResult(key, iMsiContext);
        } else if (platForm.equals("arena")) {
            return fetchABResult(key, iMsiContext);
        } else {
            iMsiContext.onError(500, "platform not supported!", ApiError.clientError(29999));
            return new GetABResponse();
        }
    }

    public final GetABResponse fetchABResult(@NonNull String key, MsiContext iMsiContext) {
        Context context = MsiEnvironment.getContext();
        String res = ((ABTestManager) ABTestFactory.getInstance(context)).getStrategyKey(key);
        final ABTestResult abTestResult = ((ABTestManager) ABTestFactory.getInstance(context)).getStrategy(key);
        // Entries are copied into a fresh map, so extra is never null and is empty when there is
        // no result or no extra params.
        final HashMap<String, ABTestStrategyExtraBean> extra = new HashMap<>();
        if (abTestResult != null && abTestResult.extraParams != null) {
            extra.putAll(abTestResult.extraParams);
        }
        GetABResponse abResponse = new GetABResponse();
        abResponse.extra = extra;
        // A null strategy key becomes "" so data is never null.
        abResponse.data = res == null ? "" : res;
        iMsiContext.onSuccess(abResponse);
        return abResponse;
    }
}
