/*
 * Finds service implementations through ServiceLoaderHelper using two levels of ComputingCache.
 * The first maps a class to a ServiceHolder, and each holder's own cache maps a string key to the
 * service found by FirstServiceLookup. getService walks both levels with a fixed key.
 * findFirstService asks directly for CashierProcess implementations of a flow type, without any
 * cache.
 */
package com.meituan.android.pay.base.utils.serviceloader;

import com.meituan.android.cashier.process.CashierProcess;
import com.meituan.android.pay.base.utils.cache.ComputingCache;
import com.sankuai.meituan.router.DiscountCashierUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

/**
 * 服务定位器
 * <br/>
 * 根据指定的服务Class查找服务实现
 * <br/>
 * 底层依赖{@link ServiceLoaderHelper}类
 */
public final class ServiceLocator {

    /**
     * The loader ServiceClassMapper.classMapper builds a ServiceHolder for a class.
     */
    public static final ComputingCache<Class<?>, ServiceHolder> serviceCache = ComputingCache.of(ServiceClassMapper.classMapper);

    /**
     * 获取服务
     * <br/>
     * 从服务类对应的实例缓存中以键“test”取得服务
     *
     * @param serviceClass 服务类的运行时Class对象
     * @return 指定类型的服务
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        return (T) serviceCache.get(serviceClass).instanceCache.get("test");
    }

    public static Object findFirstService(String flowType) {
        Object result = null;

        List<?> services = ServiceLoaderHelper.createAll(CashierProcess.class, flowType);
        // The result stays null unless isSingleItem accepts the list.
        if (DiscountCashierUtils.isSingleItem(services)) {
            result = services.get(0);
        }

        return result;
    }

    /**
     * 服务Class对应的实例缓存
     */
    public static final class ServiceHolder {

        /**
         * Hands this holder to the lookup. serviceClass is assigned in the constructor, after this
         * initializer runs, but the lookup only stores the holder and reads serviceClass when it
         * is called.
         */
        public final ComputingCache<String, Object> instanceCache = ComputingCache.of(new FirstServiceLookup(this));
        public final Class<?> serviceClass;

        public ServiceHolder(Class<?> serviceClass) {
            this.serviceClass = serviceClass;
        }
    }
}
