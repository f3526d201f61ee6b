package com.meituan.android.payrouter.remake.modules.load;

import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.router.context.RouterContext;

/**
 * Base of the loaders LoadDispatcher picks by load type: each opens its target for the router of
 * the context it is given.
 */
public abstract class Loader {

    public final RouterContext routerContext;

    public Loader(RouterContext context) {
        this.routerContext = context;
    }

    public abstract void load(LoadData loadData);
}
