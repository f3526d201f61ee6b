/*
 * Supplies no-op defaults for subclasses to override: no cached value (null) and a reset that does
 * nothing.
 */
package com.meituan.passport.plugins;

import androidx.annotation.RestrictTo;

public abstract class PluginHook {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public String getCachedValue() {
        return null;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void reset() {}
}
