/*
 * Wraps a registration for one request and keeps it paused from construction until
 * releaseRegistration, with chainable setters for the cache flag, tag and reporting.
 */
package com.meituan.android.common.horn2;

import androidx.annotation.NonNull;

public final class HornRequestBuilder {

    @NonNull
    public final HornRegistration registration;

    public boolean cacheFlag;

    public String tag;

    public boolean reportEnabled = true;

    public HornRequestBuilder(@NonNull HornRegistration registration) {
        this.registration = registration;
        registration.setPaused(true);
    }

    public final HornRequestBuilder setCache() {
        this.cacheFlag = true;
        return this;
    }

    /**
     * Depends only on tag being "cache"; the cacheFlag from setCache is a separate field.
     */
    public final boolean isCache() {
        return "cache".equals(tag);
    }

    public final void releaseRegistration() {
        // Unpausing can report a lost callback through setPaused.
        this.registration.setPaused(false);
    }

    public final HornRequestBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public final HornRequestBuilder disableReport() {
        this.reportEnabled = false;
        return this;
    }
}
