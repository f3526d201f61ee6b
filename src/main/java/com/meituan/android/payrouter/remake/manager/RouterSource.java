package com.meituan.android.payrouter.remake.manager;

/**
 * Tagged registry of values of type T. get combines all registered values into one instance.
 */
public interface RouterSource<T> {
    /**
     * Adds a value under this source's tag.
     *
     * @param value value
     */
    void put(T value);

    /**
     * Returns a source bound to a tag.
     *
     * @param tag tag for this router
     * @return RouterSource instance
     */
    RouterSource<T> withTag(String tag);

    /**
     * Removes the values registered under this source's tag.
     */
    void unsubscribe();

    /**
     * Same as {@code getValue(false)}.
     *
     * @return value
     */
    T get();

    /**
     * Returns the registered values combined into one instance.
     *
     * @param useProxy passed on to the proxy factory
     * @return value
     */
    T getValue(boolean useProxy);
}
