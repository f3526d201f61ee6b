/*
 * Network parameters that always flag requests as shark requests and flag them as MSI requests
 * only when PayKeqingEnv reports debug.
 */
package com.meituan.android.paykeqing.request;

import com.meituan.android.paykeqing.PayKeqingEnv;
import com.sankuai.meituan.kernel.net.NetRequestBase;

public final class KQNetParams extends NetRequestBase {
    @Override
    public boolean isSharkRequest() {
        return true;
    }

    @Override
    public boolean isMsiRequest() {
        return PayKeqingEnv.isDebug();
    }
}
