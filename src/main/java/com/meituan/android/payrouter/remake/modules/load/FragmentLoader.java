/*
 * Loader that LoadDispatcher picks when the load type is fragment, built on the shared router
 * context.
 */
package com.meituan.android.payrouter.remake.modules.load;

import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.router.context.RouterContext;

public final class FragmentLoader extends Loader {

    @Override
    public final void load(LoadData loadData) {
    }

    public FragmentLoader(RouterContext context) {
        super(context);
    }
}
