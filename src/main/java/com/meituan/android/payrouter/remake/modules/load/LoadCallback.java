/*
 * Receives each LoadResult that LoadDispatcher reports for a load.
 */
package com.meituan.android.payrouter.remake.modules.load;

import com.meituan.android.payrouter.remake.modules.load.data.LoadResult;

public interface LoadCallback {
    void onLoaded(LoadResult loadResult);
}
