package com.meituan.android.cashier.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The product types a cashier is chosen for.
 */
public final class ProductTypeConstant {

    private ProductTypeConstant() {
    }

    /** Marks a string that holds a product type. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
    }
}
