/*
 * Keeps an ordered list of tagged implementations of one interface type and hands them to
 * ProxyFactory to get back a single value of that type. addDefault adds a value unless an earlier
 * override is still in place. replaceAll clears the list first unless the type counts as
 * NoUniquely. Removal goes by tag, and TaggedRouter views bind one tag to these shared operations.
 */
package com.meituan.android.payrouter.remake.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.payrouter.utils.ProxyFactory;
import com.meituan.android.payrouter.utils.TypeUtils;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 适配器动态切换管理器。
 *
 * @see RouterManager
 */
public final class RouterAdapterHolder<T> implements RouterSource<T> {

    public final Class<T> type;
    /**
     * Order of addition is kept; this list itself is passed to ProxyFactory on each getValue.
     */
    public final LinkedList<TaggedValue> subscribers = new LinkedList<>();
    /**
     * Set by replaceAll and cleared by the next addDefault that gets through.
     */
    public boolean hasOverride;

    public RouterAdapterHolder() {
        type = (Class<T>) TypeUtils.getGenericArgument(this, RouterSource.class);
    }

    public RouterAdapterHolder(Class<T> type) {
        this.type = type;
    }

    @Override
    public final void put(T value) {
        addDefault(value, "default");
    }

    @Override
    public final RouterSource<T> withTag(String tag) {
        return new TaggedRouter(tag);
    }

    @Override
    public final void unsubscribe() {
        removeByTag("default");
    }

    @Override
    public final T get() {
        return getValue(false);
    }

    @Override
    public final T getValue(boolean useProxy) {
        // Each TaggedValue is unwrapped to its value through extractValue.
        return ProxyFactory.newCollectionProxy(type, subscribers, useProxy, taggedValue -> (T) extractValue(taggedValue));
    }

    public static Object extractValue(RouterAdapterHolder.TaggedValue taggedValue) {
        return taggedValue.value;
    }

    /**
     * @param newAdapter 新的适配器
     * @param tag        KEY
     */
    public final void addDefault(T newAdapter, String tag) {
        // 已被覆盖且已有订阅者时，不再添加
        if (hasOverride && !subscribers.isEmpty()) {
            return;
        }
        // Example: replace(A) leaves [A] with the flag set, so put(B) is dropped; once A's tag is
        // removed the list is empty, so put(C) gives [C] and clears the flag.
        hasOverride = false;

        subscribers.add(new TaggedValue(tag, newAdapter));
    }

    /**
     * 非 NoUniquely 接口时先清空已有适配器，再添加
     */
    public final void replaceAll(T newAdapter, String tag) {
        // For such types the flag is not set and nothing is cleared, so the new adapter is
        // appended and later addDefault calls still append.
        if (!androidx.core.math.CommonUtils.isNoUniquelyInterface(type)) {
            hasOverride = true;
            subscribers.clear();
        }

        subscribers.add(new TaggedValue(tag, newAdapter));
    }

    public final void removeByTag(String tag) {
        if (CollectionUtils.isEmpty(subscribers)) {
            return;
        }

        Iterator<RouterAdapterHolder<T>.TaggedValue> iterator = subscribers.iterator();
        while (iterator.hasNext()) {
            RouterAdapterHolder<T>.TaggedValue value = iterator.next();
            // Null entries are dropped along with matching ones, and TextUtils.equals also matches
            // a null tag to a null tag.
            if (value == null || TextUtils.equals(value.tag, tag)) {
                iterator.remove();
            }
        }
    }

    /**
     * 适配器唯一标记
     */
    public final class TaggedValue {
        public String tag;
        public T value;

        public TaggedValue(String tag, T value) {
            this.tag = tag;
            this.value = value;
        }

        @Override
        public final boolean equals(@Nullable Object obj) {
            // Two TaggedValues with non-null values are equal when their values are equal,
            // whatever their tags; otherwise identity applies.
            if (!(obj instanceof RouterAdapterHolder.TaggedValue) || value == null) {
                return super.equals(obj);
            }
            else {
                return value.equals(((TaggedValue) obj).value);
            }
        }
    }

    public final class TaggedRouter implements RouterSource<T> {

        public final String tag;

        public TaggedRouter(String tag) {
            this.tag = tag;
        }

        @Override
        public final RouterSource<T> withTag(String tag) {
            // The argument is ignored; the new view is always tagged **routerAdapter**, the tag
            // that RouterManager.clearAdapters removes.
            return new TaggedRouter("**routerAdapter**");
        }

        @Override
        public final void put(T value) {
            addDefault(value, tag);
        }

        @Override
        public final void unsubscribe() {
            removeByTag(tag);
        }

        @Override
        public final T get() {
            return getValue(false);
        }

        @Override
        public final T getValue(boolean useProxy) {
            return RouterAdapterHolder.this.getValue(useProxy);
        }

        public final void replace(T value) {
            replaceAll(value, tag);
        }
    }
}
