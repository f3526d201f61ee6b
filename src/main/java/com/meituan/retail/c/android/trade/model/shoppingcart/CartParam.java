/*
 * Groups two empty, source-retained annotations for marking a cart operation's source and type.
 */
package com.meituan.retail.c.android.trade.model.shoppingcart;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CartParam {

    @Retention(RetentionPolicy.SOURCE)
    @interface OpSourceDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface OpTypeDef {

    }
}
