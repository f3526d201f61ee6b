/*
 * Finds a service of a holder's class registered under a given string key, through
 * ServiceLoaderHelper. It returns the first created service when DiscountCashierUtils.isSingleItem
 * accepts the list, and null otherwise. Each ServiceHolder uses one as the loader for its instance
 * cache.
 */
package com.meituan.android.pay.base.utils.serviceloader;

import com.sankuai.meituan.router.DiscountCashierUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

import rx.functions.Func1;

/**
 * 此类用于根据服务持有者的服务类和指定的键查找第一个服务实现
 */
public final class FirstServiceLookup implements Func1 {

    /**
     * 服务持有者
     */
    public final ServiceLocator.ServiceHolder holder;

    @Override
    public final Object call(Object o) {
        // The argument must be a String; the instance cache it serves is keyed by String.
        String s = (String) o;
        Object result = null;
        Class<?> clazz = holder.serviceClass;
        List<?> services = ServiceLoaderHelper.createAll(clazz, s);
        if (DiscountCashierUtils.isSingleItem(services)) {
            result = services.get(0);
        }
        return result;
    }

    public FirstServiceLookup(ServiceLocator.ServiceHolder holder) {
        this.holder = holder;
    }
}
