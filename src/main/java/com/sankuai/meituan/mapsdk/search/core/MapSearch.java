/*
 * Holds one process-wide search environment, RELEASE by default, which setMapSearchEnv replaces
 * unless given null.
 */
package com.sankuai.meituan.mapsdk.search.core;

public final class MapSearch {

    private static MapSearchEnv mapSearchEnv = MapSearchEnv.RELEASE;

    public static MapSearchEnv getMapSearchEnv() {
        return mapSearchEnv;
    }

    public static void setMapSearchEnv(MapSearchEnv env) {
        if (env != null) {
            mapSearchEnv = env;
        }
    }

}
