/*
 * Lists the two environments, RELEASE and STAGE, that MapSearch can select.
 */
package com.sankuai.meituan.mapsdk.search.core;

public enum MapSearchEnv {

    RELEASE,

    STAGE
}
