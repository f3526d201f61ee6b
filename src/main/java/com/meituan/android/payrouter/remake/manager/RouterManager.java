/*
 * Hands out one RouterManager per initiator object. Each manager lazily creates one adapter holder
 * per interface class and returns tagged views of it. clearAdapters removes the entries tagged
 * **routerAdapter** from every holder.
 */
package com.meituan.android.payrouter.remake.manager;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * 注册、获取适配器接口管理器
 */
public final class RouterManager {

    /**
     * 按发起者缓存的管理器实例
     */
    public static final WeakHashMap<Object, RouterManager> instances = new WeakHashMap<>();

    /**
     * A null initiator gets a fresh, uncached manager on each call. Other initiators are held as
     * weak keys, so their entry can vanish once the initiator is garbage collected.
     */
    public static RouterManager getInstance(Object initiator) {
        if (initiator == null) {
            return new RouterManager();
        }
        RouterManager manger = instances.get(initiator);
        if (manger == null) {
            manger = new RouterManager();
            instances.put(initiator, manger);
        }
        return manger;
    }

    public final HashMap<Class<?>, RouterAdapterHolder<?>> subscriberMap = new HashMap<>();

    public final <T> RouterSource<T> forClass(Class<T> clazz) {
        RouterAdapterHolder<T> holder = (RouterAdapterHolder<T>) subscriberMap.get(clazz);
        if (holder == null) {
            holder = new RouterAdapterHolder<T>(clazz);
            subscriberMap.put(clazz, holder);
        }
        // The returned view is tagged router, so its put and unsubscribe add and remove only
        // entries under that tag.
        return holder.withTag("router");
    }

    public final void clearAdapters() {
        for (RouterAdapterHolder<?> adapterHolder : subscriberMap.values()) {
            if (adapterHolder != null) {
                adapterHolder.removeByTag("**routerAdapter**");
            }
        }
    }
}
