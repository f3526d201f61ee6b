/*
 * Callback pair for an adapter load: one method receives the load result and the other the final
 * router result.
 */
package com.meituan.android.payrouter.load;

import com.meituan.android.paybase.payrouter.callback.RouterCallback;

public interface RouterLoadCallback {
    void onLoadFinished(RouterLoadResultData loadResultData);
    void onCompletion(RouterCallback.RouterResult2 result);
}
