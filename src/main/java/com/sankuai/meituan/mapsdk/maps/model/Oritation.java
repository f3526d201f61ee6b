/*
 * A package-private set of five values: NONE plus four sides.
 */
package com.sankuai.meituan.mapsdk.maps.model;

enum Oritation {
    NONE,
    TOP,
    LEFT,
    BOTTOM,
    RIGHT,
}
