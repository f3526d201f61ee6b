package com.sankuai.waimai.addrsdk.utils;

import java.math.BigDecimal;

/** Coordinate helpers of the address pages. */
public final class CoordinateUtils {
    private CoordinateUtils() {
    }

    /** Rounds half up to the given number of decimals, e.g. 39.9087654321 to 6 gives 39.908765. */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
