/*
 * Holds one cookie's name, value, expiry and secure flag, copied from a Builder at construction.
 * Its domain list starts null and is assigned later through setDomains. The Builder's setters
 * return the builder for chaining, and build passes the builder to the constructor.
 */
package com.meituan.android.cookiemanager;

import com.meituan.android.cookiemanager.protocol.Cookie;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class CookieData implements Cookie {
    public String name;
    public String value;

    public Date expiry;

    public List<String> domains;

    public boolean secure;

    /**
     * Fields are copied at this point, so later builder calls don't affect this object, though the
     * Date instance is shared.
     */
    public CookieData(final Builder builder) {
        Objects.requireNonNull(builder);
        this.name = builder.name;
        this.value = builder.value;
        this.expiry = builder.expiry;
        // Domains are never taken from the builder; CookieSyncUtils.syncCookies treats a null list
        // as every active domain.
        this.domains = null;
        this.secure = builder.secure;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public Date getExpiry() {
        return this.expiry;
    }

    @Override
    public List<String> getDomains() {
        return this.domains;
    }

    @Override
    public void setDomains(final List<String> domains) {
        this.domains = domains;
    }

    /**
     * Does nothing; all fields keep their values.
     */
    @Override
    public void clear() {

    }

    @Override
    public boolean isSecure() {
        return this.secure;
    }

    public static final class Builder {
        public String name;
        public String value;
        public Date expiry;
        public boolean secure;

        public CookieData build() {
            return new CookieData(this);
        }

        public Builder setExpiry(final Date expiry) {
            this.expiry = expiry;
            return this;
        }

        public Builder setSecure(final boolean secure) {
            this.secure = secure;
            return this;
        }

        public Builder setName(final String name) {
            this.name = name;
            return this;
        }

        public Builder setValue(final String value) {
            this.value = value;
            return this;
        }
    }

}
