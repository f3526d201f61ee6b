/*
 * Turns an AreaOptions into an integer area code by passing it unchanged to
 * AreaResolver.resolveAreaCode and returning that result.
 */
package com.sankuai.meituan.mapsdk.outlinecore.area;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.internal.AreaResolver;

public final class AreaConverter {

    /**
     * @param options AreaOptions
     * @return 区域编码ID
     */
    public static int convert(@NonNull final AreaOptions options) {
        return AreaResolver.resolveAreaCode(options);
    }
}
