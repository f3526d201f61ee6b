/*
 * Callback a router gets from RouterContext.request(), which receives downgrade data, load data
 * and the final RouterResult.
 */
package com.meituan.android.payrouter.remake.router.context;

import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.result.RouterResult;

public interface RouterCallback {
    void onDowngrade(DowngradeData downgradeData);
    void onLoad(LoadData loadData);
    void onResult(RouterResult routerResult);
}
