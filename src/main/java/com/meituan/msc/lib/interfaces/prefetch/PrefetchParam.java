package com.meituan.msc.lib.interfaces.prefetch;

/**
 * One source of the values a data-prefetch template names ({{key}}): it says which keys it knows
 * and resolves them. Hosts add their own through ServiceLoader.
 */
public abstract class PrefetchParam {

    public abstract boolean isSupportedKey(String key);

    /** The key's value; null when there is none. */
    public abstract Object resolveValue(String key);

    /**
     * A value worked out with the request's URL config; null (the default) leaves the key to
     * resolveValue.
     */
    public Object resolveCustomValue(String key, PrefetchURLConfig urlConfig) {
        return null;
    }
}
