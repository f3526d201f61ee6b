package com.meituan.msi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an API class (or method) as the default implementation, used when no host overrides it.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface MsiApiDefaultImpl {
}
