package com.sankuai.waimai.alita.core.mlmodel.operator.util;

import java.util.Collection;

public final class OperatorUtils {
    /** True when value is an outer-type collection whose elements are all of the element type. */
    public static boolean isNestedOf(Object value, Class<?> outer, Class<?> element) {
        if (!outer.isInstance(value) || !(value instanceof Collection)) {
            return false;
        }
        for (Object item : (Collection<?>) value) {
            if (!element.isInstance(item)) {
                return false;
            }
        }
        return true;
    }
}
