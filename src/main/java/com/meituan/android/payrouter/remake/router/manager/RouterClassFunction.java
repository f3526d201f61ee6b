/*
 * Mapper that turns each Router into its service of the class given at construction. It calls
 * getValue with checkFlag, which the constructor always sets to true, and
 * RouterManager.findService applies it over its routers.
 */
package com.meituan.android.payrouter.remake.router.manager;

import com.meituan.android.payrouter.remake.router.Router;
import com.meituan.android.payrouter.utils.ProxyFactory;

public final class RouterClassFunction implements ProxyFactory.Mapper {
    public final Class routerClass;
    public final boolean checkFlag;
    public RouterClassFunction(Class aClass) {
        this.routerClass = aClass;
        this.checkFlag = true;
    }

    @Override
    public final Object map(Object input) {
        return ((Router) input).getService(this.routerClass).getValue(this.checkFlag);
    }
}
