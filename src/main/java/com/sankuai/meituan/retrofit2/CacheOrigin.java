package com.sankuai.meituan.retrofit2;

/**
 * How a request uses the response cache: its mode, how long an entry stays fresh and may be
 * served stale, whether a network answer is stored, and the key it is stored under (the URL when
 * no key is given).
 */
public final class CacheOrigin {
    public enum Mode {
        /** Network only. */
        NET,
        /** Cache only. */
        LOCAL,
        /** Network first, the cache when the network fails. */
        NET_PREFERRED,
        /** Cache first, the network when the cache has nothing. */
        LOCAL_PREFERRED
    }

    private final Mode mode;
    private final long expireMillis;
    private final long staleMillis;
    private final boolean shouldCache;
    private final String key;
    private String url;
    private boolean prepared;

    public CacheOrigin(Mode mode, long expireMillis, long staleMillis, boolean shouldCache, String key) {
        this.mode = mode == null ? Mode.NET : mode;
        this.expireMillis = expireMillis;
        this.staleMillis = staleMillis;
        this.shouldCache = shouldCache;
        this.key = key;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Marks the origin as read ahead of the call that will use it. */
    public void prepare() {
        prepared = true;
    }

    public static final class Builder {
        private final CacheOrigin origin;

        public Builder(CacheOrigin origin) {
            this.origin = origin;
        }

        public CacheOrigin build() {
            CacheOrigin copy = new CacheOrigin(origin.mode, origin.expireMillis, origin.staleMillis,
                    origin.shouldCache, origin.key);
            copy.url = origin.url;
            return copy;
        }
    }
}
